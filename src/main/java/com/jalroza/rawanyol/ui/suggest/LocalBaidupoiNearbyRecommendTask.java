/*
 * Loads one page of recommended baidupoi rows of a given kind near a center point from the local
 * database and wraps each row as a POI suggestion. The Pager passed in carries state between
 * calls: its total is counted once, while it is negative, and each call then reads the page the
 * pager currently points to. A total of zero returns an empty list without a page query.
 */
package com.jalroza.rawanyol.ui.suggest;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.map.PoiDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 查询附近标记有推荐的数据
 */

public class LocalBaidupoiNearbyRecommendTask implements Callable<List<SearchSuggestItem>> {

    private final static String TAG = "LocalBaidupoiNearbyRecommendTask";

    private final MapPoint center;
    private final Kind kind;
    private final BasePagedResult.Pager pager;
    private LatLng latLon;

    /**
     * @param kind Shouldn't be null.
     */
    public LocalBaidupoiNearbyRecommendTask(MapPoint center, Kind kind, BasePagedResult.Pager pager) {
        this.center = center;
        this.kind = kind;
        this.pager = pager;
        this.latLon = BDConverter.toLatLng(center);
    }

    @Override
    public List<SearchSuggestItem> call() throws Exception {

        List<SearchSuggestItem> items = new ArrayList<>();

        final BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();

        // A negative total marks a search that has not been counted yet, and later pages reuse the
        // stored count. The count and the page query get the same kind, center and 30000.
        if (pager.totalCount < 0) {
            pager.totalCount = PoiDAO.countByKindAndLocationRecommend(
                    baidupoiDao, kind.id, center.getLat(), center.getLon(), 30000);
        }

        if (pager.totalCount > 0) {

            List<Baidupoi> baidupois = PoiDAO.byKindAndLocationPagedRecommend(
                    baidupoiDao, kind.id, center.getLat(), center.getLon(), 30000, pager);

            for (Baidupoi p : baidupois) {
                MapPoint point = MapPoint.fromBaidupoi(p);

                items.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
            }
        }

        return items;
    }
}
