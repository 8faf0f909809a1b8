/*
 * Runs location-filtered lookups of Baidupoi rows through BaidupoiDao. Each query turns a centre
 * and radius into a RadiusParam and passes its min/max latitude and longitude to the DAO as a box
 * filter. List results are then keyed by truncated distance from the centre through
 * PoiMapUtils.sortBaidupoiByDistance, and single-result lookups take the first entry of that map.
 * The count methods pass the same bounds with no distance step.
 */
package app.map2;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.data.Baidupoi;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.MultiMap;

import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.RadiusParam;

import app.search.SearchTask;

// region db
public class PoiLocationQueries {

    /**
     * The DAO applies the pager offset and page size to the box query, so the distance keying
     * covers only the rows of this page, not rows across pages.
     */
    public static List<Baidupoi> byKindAndLocationPaged(BaidupoiDao dao, int kind, double latitude, double longitude, int radiusMeter, SearchTask.Pager pager) {
        RadiusParam latLonParam = new RadiusParam(latitude, longitude, radiusMeter);
        List<Baidupoi> items = dao.forKindAndRadiusPaged(kind, latLonParam.getMinLat(), latLonParam.getMaxLat(), latLonParam.getMinLon(), latLonParam.getMaxLon(), pager.getOffset(), pager.pageSize);
        return PoiMapUtils.sortBaidupoiByDistance(items, latitude, longitude).getValues();
    }

    /**
     * Same flow as byKindAndLocationPaged but through the DAO's recommend query;
     * countByKindAndLocationRecommend gives the matching total.
     */
    public static List<Baidupoi> byKindAndLocationPagedRecommend(BaidupoiDao dao, int kind, double latitude, double longitude, int radiusMeter, SearchTask.Pager pager) {
        RadiusParam latLonParam = new RadiusParam(latitude, longitude, radiusMeter);
        List<Baidupoi> items = dao.findByKindAndRadiusPagedRecommend(kind, latLonParam.getMinLat(), latLonParam.getMaxLat(), latLonParam.getMinLon(), latLonParam.getMaxLon(), pager.getOffset(), pager.pageSize);
        return PoiMapUtils.sortBaidupoiByDistance(items, latitude, longitude).getValues();
    }

    public static Baidupoi byNameZhAndLocation(BaidupoiDao dao, String nameZh, double latitude, double longitude, int radiusMeter) {
        RadiusParam latLonParam = new RadiusParam(latitude, longitude, radiusMeter);
        MultiMap<Integer, Baidupoi> poiMap = PoiMapUtils.sortBaidupoiByDistance(dao.findByNameZhAndRadius(nameZh, latLonParam.getMinLat(), latLonParam.getMaxLat(), latLonParam.getMinLon(), latLonParam.getMaxLon()), latitude, longitude);
        // The loop returns on its first pass, so this yields the first value the distance map
        // iterates, or null when the DAO found nothing; unlike findByLocation there is no check
        // against radiusMeter.
        for (Map.Entry<Integer, Baidupoi> entry : poiMap.entrySet()) {
            return entry.getValue();
        }
        return null;
    }

    /**
     * Counts rows inside the RadiusParam bounds only, with no per-row distance computation.
     */
    public static int countByKindAndLocation(BaidupoiDao dao, int kind, double latitude, double longitude, int radiusMeter) {
        RadiusParam latLonParam = new RadiusParam(latitude, longitude, radiusMeter);
        return dao.countForKindAndRadius(kind, latLonParam.getMinLat(), latLonParam.getMaxLat(), latLonParam.getMinLon(), latLonParam.getMaxLon());
    }

    public static int countByKindAndLocationRecommend(BaidupoiDao dao, int kind, double latitude, double longitude, int radiusMeter) {
        RadiusParam latLonParam = new RadiusParam(latitude, longitude, radiusMeter);
        return dao.countByKindAndRadiusRecommend(kind, latLonParam.getMinLat(), latLonParam.getMaxLat(), latLonParam.getMinLon(), latLonParam.getMaxLon());
    }

    public static Baidupoi findByLocation(BaidupoiDao db, LatLng latLng, int maxRadius) {
        RadiusParam latLonParam = new RadiusParam(latLng.latitude, latLng.longitude, maxRadius);
        MultiMap<Integer, Baidupoi> poiMap = PoiMapUtils.sortBaidupoiByDistance(db.findByRadius(latLonParam.getMinLat(), latLonParam.getMaxLat(), latLonParam.getMinLon(), latLonParam.getMaxLon()), latLng.latitude, latLng.longitude);
        // 只看距离最近的一项
        Iterator<Map.Entry<Integer, Baidupoi>> iterator = poiMap.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<Integer, Baidupoi> entry = iterator.next();
            // Keys are whole metres from a truncating cast, so a point 150.7 m away has key 150
            // and passes a maxRadius of 150.
            if (entry.getKey() <= maxRadius) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * True whenever the DAO returns any row for the given nameUg.
     */
    public static boolean isBlocked(BaidupoiDao db, String nameUg) {
        return db.findBlocked(nameUg) != null;
    }
}
// endregion
