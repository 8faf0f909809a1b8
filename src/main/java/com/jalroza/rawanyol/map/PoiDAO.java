package com.jalroza.rawanyol.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.RadiusParam;
import com.jalroza.rawanyol.ui.suggest.BasePagedResult;

import java.util.List;

import app.data.BaidupoiDao;

/**
 * Local POI lookups around a point, given in metres: the box of radius metres around the point is
 * what the DAO queries (bounds in the order minLat, maxLat, minLon, maxLon, then offset, limit).
 */
public final class PoiDAO {
    private PoiDAO() {
    }

    public static int countByKindAndLocation(BaidupoiDao dao, int kindId, double lat, double lon, int radius) {
        RadiusParam box = new RadiusParam(lat, lon, radius);
        return dao.countForKindAndRadius(kindId, box.getMinLat(), box.getMaxLat(), box.getMinLon(), box.getMaxLon());
    }

    public static List<Baidupoi> byKindAndLocationPaged(BaidupoiDao dao, int kindId, double lat, double lon, int radius,
                                                        BasePagedResult.Pager pager) {
        RadiusParam box = new RadiusParam(lat, lon, radius);
        return dao.forKindAndRadiusPaged(kindId, box.getMinLat(), box.getMaxLat(), box.getMinLon(), box.getMaxLon(),
                offset(pager), pager.pageSize);
    }

    public static int countByKindAndLocationRecommend(BaidupoiDao dao, int kindId, double lat, double lon, int radius) {
        RadiusParam box = new RadiusParam(lat, lon, radius);
        return dao.countByKindAndRadiusRecommend(kindId, box.getMinLat(), box.getMaxLat(), box.getMinLon(), box.getMaxLon());
    }

    public static List<Baidupoi> byKindAndLocationPagedRecommend(BaidupoiDao dao, int kindId, double lat, double lon, int radius,
                                                                 BasePagedResult.Pager pager) {
        RadiusParam box = new RadiusParam(lat, lon, radius);
        return dao.findByKindAndRadiusPagedRecommend(kindId, box.getMinLat(), box.getMaxLat(), box.getMinLon(), box.getMaxLon(),
                offset(pager), pager.pageSize);
    }

    /** Whether a POI of this Chinese name is marked blocked. */
    public static boolean isBlocked(BaidupoiDao dao, String nameZh) {
        return nameZh != null && dao.findBlocked(nameZh) != null;
    }

    /**
     * The nearest local POI at most radius metres from loc, or null.
     */
    public static Baidupoi findByLocation(BaidupoiDao dao, LatLng loc, int radius) {
        RadiusParam box = new RadiusParam(loc.latitude, loc.longitude, radius);
        List<Baidupoi> candidates = dao.findByRadius(box.getMinLat(), box.getMaxLat(), box.getMinLon(), box.getMaxLon());
        Baidupoi nearest = null;
        double best = radius;
        if (candidates != null) {
            for (Baidupoi poi : candidates) {
                double d = DistanceUtil.getDistance(loc, new LatLng(poi.lat, poi.lon));
                if (d <= best) {
                    best = d;
                    nearest = poi;
                }
            }
        }
        return nearest;
    }

    private static int offset(BasePagedResult.Pager pager) {
        return Math.max(0, pager.currentPage - 1) * pager.pageSize;
    }
}
