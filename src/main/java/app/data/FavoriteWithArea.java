/*
 * Pairs a Favorite with its Pcas area and builds, on first request, a display string of the area's
 * parent name, a space and the area name. The parent is cached in city as a side effect, and
 * getCity depends on this.
 */
package app.data;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Favorite;
import com.jalroza.rawanyol.data.Pcas;

public class FavoriteWithArea {

    public Favorite favorite;

    public Pcas area; // 收藏点的地址

    public Pcas city; // 收藏点所在市

    public String address; // 收藏点的地址, "市 区"

    /**
     * Computed once and cached: a parent named "A" and an area named "B" give "A B". A missing
     * parent gives just "B", and a missing area caches "". Names use the isUg flag read at that
     * moment.
     */
    public String getAddress() {
        if (address == null) {
            if (area != null) {
                boolean isUg = MapApplication.getStatic().isUg();
                String result = "";
                this.city = area.getParent();
                if (this.city != null) {
                    result += this.city.getName(isUg) + " ";
                }
                address = result + area.getName(isUg);
            } else {
                address = "";
            }
        }
        return address;
    }

    /**
     * Runs getAddress to fill city. Stays null when area or its parent is null.
     */
    public Pcas getCity() {
        if (city == null) {
            getAddress();
        }
        return city;
    }

    @Override
    public String toString() {
        return "FavoriteWithArea{" +
                "favorite=" + (favorite == null ? null : favorite.toString()) +
                ", area=" + (area == null ? null : area.nameUg) +
                ", mCity=" + (city == null ? null : city.nameUg) +
                ", mAreaWithCity='" + address + '\'' +
                '}';
    }
}
