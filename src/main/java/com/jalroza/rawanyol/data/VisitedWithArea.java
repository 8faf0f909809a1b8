/*
 * Pairs a Visited with the Pcas whose id equals its areaId, both filled by Room, and lazily builds
 * and caches an address from that area and its parent.
 */
package com.jalroza.rawanyol.data;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Relation;

import com.jalroza.rawanyol.MapApplication;

public class VisitedWithArea {
    @Embedded
    public Visited visited;

    @Relation(
        parentColumn = "areaId",
        entityColumn = "id"
    )
    public Pcas area;

    private Pcas mCity;
    private String mAreaWithCity;

    /**
     * A null mCity triggers getAddress with the application's language flag, which sets mCity to
     * the area's parent.
     */
    public Pcas getCity() {
        if (mCity == null) {
            getAddress(MapApplication.getStatic().isUg());
        }
        return mCity;
    }


    //return city and area names, separated by a space
    public String getAddress(boolean isUG) {
        // The first call's isUG is cached; parent A and area B give "A B", no parent gives "B",
        // and no area gives "".
        if (mAreaWithCity == null) {
            if (area != null) {
                mAreaWithCity = "";
                mCity = area.getParent();
                if (mCity != null) {
                    mAreaWithCity += mCity.getName(isUG) + " ";
                }
                mAreaWithCity += area.getName(isUG);
            } else {
                mAreaWithCity = "";
            }
        }

        return mAreaWithCity;
    }

    @NonNull
    @Override
    public String toString() {
        return "VisitedWithArea{" +
                "visited=" + (visited == null ? null : visited.toString()) +
                ", area=" + (area == null ? null : area.nameUg) +
                ", mCity=" + (mCity == null ? null : mCity.nameUg) +
                ", mAreaWithCity='" + mAreaWithCity + '\'' +
                '}';
    }
}
