/*
 * A saved place with Ughur and Chinese names, coordinates, an area id and a category key. getName
 * picks the name by the application's Ughur flag. find looks for an already stored favorite with
 * the same Chinese name whose distance from this one, measured by DistanceUtil, is under 500; it
 * returns the first such match or null.
 */
package com.jalroza.rawanyol.data;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;

import java.util.List;

import app.data.FavoriteDao;

public class Favorite {

    public int id;
    public String nameUg;
    public String nameZh;
    public double lat;
    public double lon;
    public int areaId;
    public String categoryKey;

    public Favorite() {
    }

    public String getName() {
        return MapApplication.getStatic().isUg() ? nameUg : nameZh;
    }

    public Favorite find(FavoriteDao dao) {
        // Matching uses nameZh only, so a nearby favorite with the same Chinese name counts as the
        // same place even if its Ughur name differs.
        List<Favorite> same_or_similar_zh = dao.findByNameZh(this.nameZh);
        for (Favorite f : same_or_similar_zh) {
            LatLng me = new LatLng(this.lat, this.lon);
            LatLng target = new LatLng(f.lat, f.lon);
            if (DistanceUtil.getDistance(me, target) < 500)
                return f;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Favorite{" +
                "id=" + id +
                ", nameUg='" + nameUg + '\'' +
                ", nameZh='" + nameZh + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", areaId=" + areaId +
                ", categoryKey='" + categoryKey + '\'' +
                '}';
    }
}
