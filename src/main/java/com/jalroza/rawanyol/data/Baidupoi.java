/*
 * Models a point of interest with Chinese and Ughur names, coordinates, ids for its city and area,
 * and status numbers. getArea and getCity load their Pcas records through
 * MapApplication.database() only on first use and keep them in the city and area fields. When a
 * record cannot be found, they keep a placeholder named "-" so later calls do not query again.
 * equals is fuzzy: two records match when they are near each other and share a name, which is why
 * hashCode is constant.
 */
package com.jalroza.rawanyol.data;

import com.jalroza.rawanyol.MapApplication;

import java.util.Objects;

public class Baidupoi {

    public int id;
    public String name;
    public String nameUg;
    public int cityId;
    public int areaId;

    public double lat;
    public double lon;
    
    public String tag;

    public String tel;

    public int state;
    public int kindId;
    public int isRecommend;

    public Pcas city;
    public Pcas area;

    public Baidupoi() { }

    /**
     * Loads the area on first call. If it is found and city is still unset, it also caches the
     * area's parent as city, which spares getCity a lookup.
     */
    public Pcas getArea() {
        if (area == null) {
            area = MapApplication.database().pcasDao().findById(areaId);
            // A missing area becomes a "-" placeholder with pcas set to 2. The placeholder is
            // cached, so findById is not repeated for this areaId.
            if (area == null) {
                area = new Pcas();
                area.nameUg = "-";
                area.nameZh = "-";
                area.pcas = 2;
            } else if (city == null) {
                city = this.area.getParent();
            }
        }
        return area;
    }

    public String getAreaNameUg() {
        return getArea().nameUg;
    }

    public String getAreaNameZh() {
        return getArea().nameZh;
    }

    /**
     * Tries, in order, the parent of an already loaded area, a lookup by cityId, and a "-"
     * placeholder with pcas 1. It never loads the area itself, so whether getArea was called first
     * can change which record becomes the city.
     */
    public Pcas getCity() {
        if (city == null) {
            if (area != null) {
                city = area.getParent();
            }
            if (city == null) {
                city = MapApplication.database().pcasDao().findById(cityId);
                if (city == null) {
                    city = new Pcas();
                    city.nameUg = "-";
                    city.nameZh = "-";
                    city.pcas = 1;
                }
            }
        }
        return city;
    }

    public int getCityCode() {
        return getCity().cityCode;
    }

    public String getCityNameUg() {
        return getCity().nameUg;
    }

    public String getCityNameZh() {
        return getCity().nameZh;
    }

    @Override
    public String toString() {
        return "Baidupoi{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", nameUg='" + nameUg + '\'' +
                ", cityId=" + cityId +
                ", areaId=" + areaId +
                ", lat=" + lat +
                ", lon=" + lon +
                ", tag='" + tag + '\'' +
                ", tel='" + tel + '\'' +
                ", state=" + state +
                ", kindId=" + kindId +
                ", isRecommend=" + isRecommend +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Baidupoi poi = (Baidupoi) o;
        // Records are equal when Poi.isCloserThan with 50 holds for their positions and either the
        // Ughur or the Chinese names match. Objects.equals counts two null names as a match.
        return Poi.isCloserThan(poi.lat, poi.lon, lat, lon, 50) &&
                (Objects.equals(nameUg, poi.nameUg) || Objects.equals(name, poi.name));
    }

    @Override
    public int hashCode() {
        // equals matches by nearby position and either name, so no field hashes consistently
        return 0;
    }
}
