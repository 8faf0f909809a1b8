/*
 * Loads one page of POIs of a single kind near a center point, using the recommend variants of the
 * PoiLocationQueries count and page queries. Each result becomes a POI SearchItem in the order
 * returned. The shared Pager works as in the other kind task: a negative totalCount triggers a
 * one-time count that later pages reuse, and a count of zero gives an empty list.
 */
package app.search;

import com.baidu.mapapi.model.LatLng;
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
import app.map2.PoiMapUtils;
import app.search.SearchTask.Pager;

/**
 * 按分类检索附近的 POI（推荐优先）
 * 
 */
public class PoiNearbyTask implements Callable<List<SearchItem>> {
    public final MapPoint center;
    public LatLng centerLatLng;
    public final int radius;
    public final Kind kind;
    public final Pager paging;

    public PoiNearbyTask(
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
        // The center is converted to a map LatLng once here; call itself reads latitude and
        // longitude from the MapPoint.
        this.centerLatLng = PoiMapUtils.toLatLng(center);
    }

    @Override
    public List<SearchItem> call() throws Exception {
        List<SearchItem> items = new ArrayList<>();
        // 查询附近POI
        Database database = MapApplication.database();
        BaidupoiDao daoPoi = database.baidupoiDao();
        if (this.paging.totalCount < 0) {
            // 第一次查询，初始化数据总量
            int totalCount = PoiLocationQueries.countByKindAndLocationRecommend(
                    daoPoi, kind.id,
                    center.getLat(),
                    center.getLon(),
                    radius);
            this.paging.totalCount = totalCount;
        }
        if (this.paging.totalCount > 0) {
            // 有数据，检索并显示
            List<Baidupoi> points = PoiLocationQueries.byKindAndLocationPagedRecommend(
                    daoPoi, kind.id,
                    center.getLat(),
                    center.getLon(),
                    radius,
                    this.paging);
            // Unlike PoiKindTask, rows are not regrouped by isRecommend here.
            for (Baidupoi p : points) {
                MapPoint data = MapPoint.fromBaidupoi(p);
                items.add(new SearchItem(SearchItem.ItemType.POI, data));
            }
        }
        return items;
    }

}
