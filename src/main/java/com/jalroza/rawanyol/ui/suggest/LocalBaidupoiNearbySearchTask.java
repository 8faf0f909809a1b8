/*
 * Loads one page of baidupoi rows of a given kind near a center point from the local database and
 * returns them as POI suggestions, recommended rows first. The shared Pager is counted once, while
 * its total is negative, and each call then fetches the page it points to.
 */
package com.jalroza.rawanyol.ui.suggest;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.map.PoiDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 查询附近数据
 */

public class LocalBaidupoiNearbySearchTask implements Callable<List<SearchSuggestItem>> {

    private final static String TAG = "LocalBaidupoiNearbySearchTask";

    private final MapPoint center;
    private final Kind kind;
    private final BasePagedResult.Pager pager;

    /**
     * @param kind Shouldn't be null.
     */
    public LocalBaidupoiNearbySearchTask(MapPoint center, Kind kind, BasePagedResult.Pager pager) {
        this.center = center;
        this.kind = kind;
        this.pager = pager;
    }

    @Override
    public List<SearchSuggestItem> call() throws Exception {

        List<SearchSuggestItem> items = new ArrayList<>();

        final BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();

        // Counting runs once per search; a zero total leaves the list empty and skips the page
        // query.
        if (pager.totalCount < 0) {
            pager.totalCount = PoiDAO.countByKindAndLocation(
                    baidupoiDao, kind.id, center.getLat(), center.getLon(), 30000);
        }

        if (pager.totalCount > 0) {

            List<Baidupoi> baidupois = PoiDAO.byKindAndLocationPaged(
                    baidupoiDao, kind.id, center.getLat(), center.getLon(), 30000, pager);

            // Splitting the rows into two lists keeps the DAO's order within each group and
            // reorders only inside this page, so a recommended row on page 2 still comes after
            // every row of page 1.
            List<SearchSuggestItem> recommendItems = new ArrayList<>();
            List<SearchSuggestItem> noRecommendItems = new ArrayList<>();

            for (Baidupoi p : baidupois) {
                MapPoint point = MapPoint.fromBaidupoi(p);

                SearchSuggestItem suggestItem = new SearchSuggestItem(SearchSuggestItem.Type.POI, point);

                if (p.isRecommend == 1) { // 有推荐的放到前面去
                    recommendItems.add(suggestItem);
                } else {
                    noRecommendItems.add(suggestItem);
                }
            }

            // 先添加有推荐的数据，后添加没有推荐的数据
            items.addAll(recommendItems);
            items.addAll(noRecommendItems);
        }

        return items;
    }
}
