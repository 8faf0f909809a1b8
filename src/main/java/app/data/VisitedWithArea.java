/*
 * Pairs a Visited row, embedded column by column, with the Pcas row whose id equals its areaId,
 * which Room loads as a relation. getAddress builds a display string from the area and its parent
 * once, and caches both the string and the parent; getCity reuses that path.
 */
package app.data;

import androidx.room.Embedded;
import androidx.room.Ignore;
import androidx.room.Relation;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Visited;

/** 关联查询对象 */
public class VisitedWithArea {
    @Embedded
    public Visited visited;

    @Relation(parentColumn = "areaId", entityColumn = "id", entity = Pcas.class)
    public Pcas area;

    /** 市区连读 */
    @Ignore
    public String address;

    @Ignore
    public Pcas city;

    public VisitedWithArea() {
    }

    /**
     * The ug flag only matters on the first call, because later calls return the cached string. A
     * parent named "X" and an area named "Y" give "X Y"; no area gives "".
     */
    public String getAddress(boolean ug) {
        if (address == null) {
            if (area != null) {
                String addr = "";
                city = area.getParent();
                if (city != null) {
                    addr = city.getName(ug) + " ";
                }
                addr += area.getName(ug);
                address = addr;
            } else {
                address = "";
            }
        }
        return address;
    }

    /**
     * Fills city through getAddress using the app's isUg setting; city stays null when there is no
     * area or the area has no parent.
     */
    public Pcas getCity() {
        if (city == null) {
            getAddress(MapApplication.getStatic().isUg());
        }
        return city;
    }

    @Override
    public String toString() {
        return "VisitedWithArea{" +
                "visited=" + (visited == null ? null : visited.toString()) +
                ", area=" + (area == null ? null : area.nameUg) +
                ", mCity=" + (city == null ? null : city.nameUg) +
                ", mAreaWithCity='" + address + '\'' +
                '}';
    }
}
