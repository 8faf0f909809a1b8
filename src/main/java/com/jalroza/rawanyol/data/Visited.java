/*
 * Records places the user has visited. Saving one replaces any stored entry with the same Chinese
 * name within 500 metres, so each place is kept only once.
 */
package com.jalroza.rawanyol.data;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

import app.data.VisitedDao;

public class Visited {
    public int id;
    public String nameUg;
    public String nameZh;
    public double lat;
    public double lon;
    public int areaId;
    public int type;

    public Visited() {
        super();
    }

    public static void saveVisited(VisitedDao dao, Visited visited, VisitType type) {
        // Stored as the enum ordinal, so reordering VisitType changes the meaning of rows already
        // saved.
        visited.type = type.ordinal();
        Visited oldVisited = visited.find(dao);
        if (oldVisited != null) {
            // The old row is deleted and the new one inserted, not updated.
            dao.delete(oldVisited);
        }
        dao.insert(visited);
    }

    public Visited find(VisitedDao dao) {
        List<Visited> possibleVisitedList = dao.findByNameZh(this.nameZh);
        for (Visited visited : possibleVisitedList) {
            LatLng pointA = new LatLng(this.lat, this.lon);
            LatLng pointB = new LatLng(visited.lat, visited.lon);
            // DistanceUtil returns metres; the first candidate closer than 500 m wins.
            if (DistanceUtil.getDistance(pointA, pointB) < 500) {
                return visited;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Visited{" +
                "id=" + id +
                ", nameUg='" + nameUg + '\'' +
                ", nameZh='" + nameZh + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", areaId=" + areaId +
                ", type=" + type +
                '}';
    }

    public enum VisitType {
        ROUTE_FROM, ROUTE_TO, DETAIL, LINE, GUIDE
    }
}
