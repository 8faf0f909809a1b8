/*
 * A region record with names, a pcas level number, a parent id, coordinates, a city code and a
 * zoom range. getParent loads the parent through MapApplication.database() on first call and
 * caches it in mParent. Equality and hashing use only id.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.MapApplication;

import java.util.Objects;

public class Pcas {

    public int id;
    public String nameZh;
    public String nameUg;
    public int pcas;
    public int parentId;
    public double lat;
    public double lon;
    public int cityCode;
    public int minZoom;
    public int maxZoom;

    public Pcas() {
    }

    public Pcas mParent;

    public Pcas getParent() {
        if (mParent == null) {
            // A null result is not cached, so a missing parent is looked up again on every call.
            mParent = MapApplication.database().pcasDao().findById(parentId);
        }
        return mParent;
    }

    public String getName(boolean isUg) {
        return isUg ? nameUg : nameZh;
    }

    @Override
    public String toString() {
        // Includes mParent, whose own toString includes its parent, so all loaded ancestors print
        // nested.
        return "Pcas{" +
                "id=" + id +
                ", nameZh='" + nameZh + '\'' +
                ", nameUg='" + nameUg + '\'' +
                ", pcas=" + pcas +
                ", parentId=" + parentId +
                ", lat=" + lat +
                ", lon=" + lon +
                ", cityCode=" + cityCode +
                ", minZoom=" + minZoom +
                ", maxZoom=" + maxZoom +
                ", mParent=" + mParent +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pcas pcas = (Pcas) o;
        return id == pcas.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
