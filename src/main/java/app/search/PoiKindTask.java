/*
 * Loads one page of POIs of a single kind within a radius of a center point from the local
 * database. The shared Pager carries state between pages. A negative totalCount marks the first
 * call, which counts the matches once and stores the count, and later calls reuse it. The rows of
 * each page are regrouped so recommended POIs come before the rest, each group keeping query
 * order.
 */
package app.search;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Kind;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.BaidupoiDao;
import app.map2.MapPoint;
import app.map2.PoiLocationQueries;
import app.search.SearchTask.Pager;

/**
 * 二级分类检索
 */
public class PoiKindTask implements Callable<List<SearchItem>> {
    public final MapPoint center;
    public final int radius;
    public final Kind kind;
    public final Pager paging;

    public PoiKindTask(
            MapPoint center,
            Kind kind,
            Pager paging,
            int radius) {
        this.center = center;
        this.kind = kind;
        this.paging = paging;
        // 默认检索半径（米）
        this.radius = radius <= 0
                ? 120000
                : radius;
    }

    @Override
    public List<SearchItem> call() throws Exception {
        List<SearchItem> items = new ArrayList<>();
        // 查询附近POI
        Database database = MapApplication.database();
        BaidupoiDao daoPoi = database.baidupoiDao();

        if (this.paging.totalCount < 0) {
            // 第一次查询，初始化数据总量
            int totalCount = PoiLocationQueries.countByKindAndLocation(
                    daoPoi, kind.id,
                    center.getLat(),
                    center.getLon(),
                    radius);
            this.paging.totalCount = totalCount;
        }
        // A stored count of zero skips the page query, and the list comes back empty.
        if (this.paging.totalCount > 0) {
            // 有数据，检索并显示（推荐项在前）
            List<Baidupoi> points = PoiLocationQueries.byKindAndLocationPaged(
                    daoPoi, kind.id,
                    center.getLat(),
                    center.getLon(),
                    radius,
                    this.paging);

            List<SearchItem> recommendKindItems = new ArrayList<>();
            List<SearchItem> generalKindItems = new ArrayList<>();

            for (Baidupoi p : points) {
                MapPoint data = MapPoint.fromBaidupoi(p);
                SearchItem item = new SearchItem(SearchItem.ItemType.POI, data);
                // Only isRecommend == 1 counts as recommended, and any other value goes to the
                // general group; the regrouping works within this page only, so general A followed
                // by recommended B comes out as B, A.
                if (p.isRecommend == 1) {
                    recommendKindItems.add(item);
                } else {
                    generalKindItems.add(item);
                }
            }
            items.addAll(recommendKindItems);
            items.addAll(generalKindItems);
        }
        return items;
    }
}
