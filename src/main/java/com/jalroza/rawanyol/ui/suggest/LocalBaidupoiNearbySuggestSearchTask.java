/*
 * Builds one page of suggestions for a typed query near a center point, using the local database.
 * On page 1, a query of two or more characters also looks up kinds by ug name. Up to three kinds
 * that are not exact matches become keyword items, and a kind whose ug or zh name equals the query
 * adds up to 20 nearby rows of that kind, recommended rows first. Every page then adds
 * nearbyUgPaged rows from a box around the center, ordered through a SimpleTreeMap. The Pager
 * total serves as a first-call flag.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.map.PoiDAO;
import com.jalroza.rawanyol.util.SimpleTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalBaidupoiNearbySuggestSearchTask implements Callable<List<SearchSuggestItem>> {

    private final static String TAG = "LocalBaidupoiNearbySuggestSearchTask";

    private final MapPoint center;
    private final String query;
    private final BasePagedResult.Pager pager;
    private LatLng latLon;

    public LocalBaidupoiNearbySuggestSearchTask(MapPoint center, String query, BasePagedResult.Pager pager) {
        this.center = center;
        this.query = query;
        this.pager = pager;
        this.latLon = BDConverter.toLatLng(center);
    }

    @Override
    public List<SearchSuggestItem> call() throws Exception {
        List<SearchSuggestItem> items = new ArrayList<>();

        Kind kind = null;
        // The kind lookup runs only on page 1, so keyword items appear once, at the top of the
        // list.
        if (pager.currentPage == 1 && query.length() >= 2) {
            int maxSize = 3;
            List<Kind> kinds = MapApplication.database().kindDao().findByUg(query);
            if (kinds != null) {
                for (Kind k : kinds) {
                    if (! (TextUtils.equals(k.nameUg, query) || TextUtils.equals(k.nameZh, query))) {
                        // The post-decrement lets exactly three keyword items through: with five
                        // non-matching kinds, the fourth and fifth are dropped. If several kinds
                        // match exactly, the last one wins.
                        if (maxSize-- > 0) {
                            items.add(new SearchSuggestItem(SearchSuggestItem.Type.KEYWORD, MapPoint.fromKind(k)));
                        }
                    } else { // 查询语句和分类完全相同，就指定分析
                        kind = k;
                    }
                }
            }
        }

        final BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();

        if (pager.totalCount < 0) {
            List<Baidupoi> baidupois = new ArrayList<>();

            if (kind != null) {
                // 匹配到分类就查询附近数据，后面再进行排序
                BasePagedResult.Pager p = new BasePagedResult.Pager(20); // 只获取 20 条数据进行分析
                p.currentPage = 1;
                baidupois = PoiDAO.byKindAndLocationPaged(
                        baidupoiDao, kind.id, center.getLat(), center.getLon(), 30000, p);
            }

            // 排序
            SimpleTreeMap<Integer, Baidupoi> baidupoiTreeMap = BDConverter.sortBaidupoiByDistance(baidupois, center.getLat(), center.getLon());
            baidupois.clear();

            // 把有推荐的放到前面去
            List<SearchSuggestItem> recommendItems = new ArrayList<>();
            List<SearchSuggestItem> noRecommendItems = new ArrayList<>();

            for (Baidupoi p : baidupoiTreeMap.getValues()) {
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

            recommendItems.clear();
            noRecommendItems.clear();

            // A fixed 200 takes the place of a real count; it marks the first call as done and
            // keeps the box query below running on later pages.
            pager.totalCount = 200;
        }

        if (pager.totalCount > 0) {
            try {
                // The box reaches 0.5 on each side of the center in both latitude and longitude,
                // and the query, the center and the pager's offset and size go to the DAO.
                List<Baidupoi> baidupois = baidupoiDao.nearbyUgPaged(
                        query, center.getLat(), center.getLon()
                        , center.getLat() - 0.5
                        , center.getLat() + 0.5
                        , center.getLon() - 0.5
                        , center.getLon() + 0.5
                        , pager.getOffset(), pager.pageSize);

                SimpleTreeMap<Integer, Baidupoi> baidupoiTreeMap = new SimpleTreeMap<>();
                BDConverter.addBaidupoisToMapWithDistance(latLon, baidupoiTreeMap, baidupois);

                for (Baidupoi p : baidupoiTreeMap.getValues()) {
                    MapPoint point = MapPoint.fromBaidupoi(p);

                    items.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            } catch (Exception e) {

                // 使用近似查询，再按距离排序
                List<Baidupoi> baidupois = baidupoiDao.findByRadius(
                        center.getLat() - 0.5, center.getLat() + 0.5
                        , center.getLon() - 0.5, center.getLon() + 0.5);

                // When nearbyUgPaged throws, rows come from findByRadius over the same box
                // instead; that call takes no query text or paging, and its rows are ordered the
                // same way.
                SimpleTreeMap<Integer, Baidupoi> baidupoiTreeMap = new SimpleTreeMap<>();
                BDConverter.addBaidupoisToMapWithDistance(latLon, baidupoiTreeMap, baidupois);

                for (Baidupoi p : baidupoiTreeMap.getValues()) {
                    MapPoint point = MapPoint.fromBaidupoi(p);

                    items.add(new SearchSuggestItem(SearchSuggestItem.Type.POI, point));
                }
            }
        }

        return items;
    }
}
