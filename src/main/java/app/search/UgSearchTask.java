/*
 * Searches POIs by zh or ug text around a center point, one page per call. On page 1, a query of
 * at least two characters is also checked against kind names. Up to three partial matches become
 * KEYWORD rows, and an exact match pulls up to 20 POIs of that kind, with recommended ones first.
 * Each page with a positive total then adds a text match inside the radius's bounding box, ordered
 * by distance. If that query throws, it falls back to all POIs within half a degree of the center.
 */
package app.search;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Kind;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.MultiMap;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.RadiusParam;
import app.map2.MapPoint;
import app.map2.PoiLocationQueries;
import app.map2.PoiMapUtils;
import app.search.SearchTask.Pager;

/**
 * 汉语/维语检索
 * 
 */
public class UgSearchTask implements Callable<List<SearchItem>> {

    /** 查询条件|检索条件 */
    public final String query;
    /** 半径距离 (米meter) */
    public final int radius;
    /** (分页) 查询总数及当前页索引 */
    public final Pager paging;
    /** (圆心) 坐标位置 */
    public final MapPoint center;
    /** 百度地图 LatLng 对象*/
    public LatLng centerLatLng;

    public UgSearchTask(
            MapPoint center,
            String query,
            Pager paging,
            int radius) {
        this.center = center;
        this.query = query;
        this.paging = paging;
        // 默认检索半径（米）
        this.radius = radius <= 0
                ? 120000
                : radius;
        this.centerLatLng = PoiMapUtils.toLatLng(center);
    }

    @Override
    public List<SearchItem> call() throws Exception {

        Database database = MapApplication.database();
        List<SearchItem> items = new ArrayList<>();

        Kind targetKind = null;
        // Kind matching happens only on page 1, so later pages hold POI rows only.
        if (this.paging.currentPage == 1 && query.length() >= 2) {
            // 1. 在Kind表中查询: 是否是分类名称
            List<Kind> matchKinds = database.kindDao().findByUg(query);
            if (matchKinds != null) {
                int addedKindCount = 0;
                for (Kind k : matchKinds) {
                    // A kind whose ug or zh name equals the query exactly becomes targetKind, and
                    // the last such kind wins; the other kinds are listed as KEYWORD rows, at most
                    // three of them.
                    if (!TextUtils.equals(k.nameUg, query)
                            && !TextUtils.equals(k.nameZh, query)) {
                        if (addedKindCount < 3) { // Max 3 kinds
                            items.add(new SearchItem(SearchItem.ItemType.KEYWORD,
                                    MapPoint.fromKind(k)));
                        }
                        addedKindCount++;
                    } else {
                        // Exact match, use for POI search
                        targetKind = k;
                    }
                }
            }
        }

        // 2. 按匹配的分类获取中心位置周围的点
        List<Baidupoi> centerPois = new ArrayList<>();

        BaidupoiDao daoPoi = database.baidupoiDao();
        // Runs only while the pager has no total yet; with no exact kind match, centerPois stays
        // empty and this block only sets the total.
        if (this.paging.totalCount < 0) {
            if (targetKind != null) {
                // 明确搜索分类
                Pager kindPager = new Pager(20);
                kindPager.currentPage = 1; // 简单起见，搜索分类先只显示第一页 (20条)
                centerPois = PoiLocationQueries.byKindAndLocationPaged(
                        daoPoi, targetKind.id,
                        center.getLat(), center.getLon(), radius,
                        kindPager);
            }
            // 按距离排序
            MultiMap<Integer, Baidupoi> sortedMap = PoiMapUtils
                    .sortBaidupoiByDistance(
                            centerPois,
                            center.getLat(),
                            center.getLon());
            centerPois.clear();

            List<SearchItem> recommendItems = new ArrayList<>();
            List<SearchItem> generalItems = new ArrayList<>();

            for (Baidupoi p : sortedMap.getValues()) {
                MapPoint data = MapPoint.fromBaidupoi(p);
                SearchItem item = new SearchItem(SearchItem.ItemType.POI, data);
                if (p.isRecommend == 1) {
                    recommendItems.add(item);
                } else {
                    generalItems.add(item);
                }
            }

            items.addAll(recommendItems);
            items.addAll(generalItems);
            recommendItems.clear();
            generalItems.clear();

            // A fixed total of 200 is stored instead of a counted one, so later pages keep running
            // the text query below.
            this.paging.totalCount = 200;
        }

        // 根据查询条件执行查询 (汉语/维语语句)
        if (this.paging.totalCount > 0) {
            try {
                // RadiusParam turns the center and radius into minimum and maximum latitude and
                // longitude, which serve as the text query's bounding box together with the
                // pager's offset and size.
                RadiusParam param = new RadiusParam(
                        center.getLat(),
                        center.getLon(),
                        radius);

                List<Baidupoi> subset = daoPoi.nearbyUgPaged(
                        query,
                        center.getLat(), center.getLon(),
                        param.getMinLat(), param.getMaxLat(),
                        param.getMinLon(), param.getMaxLon(),
                        this.paging.getOffset(),
                        this.paging.pageSize);

                // The page is reordered by distance from centerLatLng before rows are added, so
                // the distance order holds within this page only.
                MultiMap<Integer, Baidupoi> sortedMap = new MultiMap<>();
                PoiMapUtils.addBaidupoisToMapWithDistance(
                        this.centerLatLng,
                        sortedMap,
                        subset);

                for (Baidupoi p : sortedMap.getValues()) {
                    MapPoint data = MapPoint.fromBaidupoi(p);
                    items.add(new SearchItem(SearchItem.ItemType.POI, data));
                }
            } catch (Exception e) {
                // 查询失败时，退回到查询中心附近范围内的所有点，按距离排序
                List<Baidupoi> candidates = daoPoi.findByRadius(
                        center.getLat() - 0.5, center.getLat() + 0.5,
                        center.getLon() - 0.5, center.getLon() + 0.5);

                MultiMap<Integer, Baidupoi> sortedMap = new MultiMap<>();
                PoiMapUtils.addBaidupoisToMapWithDistance(this.centerLatLng, sortedMap, candidates);

                for (Baidupoi p : sortedMap.getValues()) {
                    MapPoint data = MapPoint.fromBaidupoi(p);
                    items.add(new SearchItem(SearchItem.ItemType.POI, data));
                }
            }
        }
        return items;
    }

}
