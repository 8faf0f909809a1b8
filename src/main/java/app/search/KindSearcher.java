/*
 * Runs a nearby search for one category around a center point, on top of the inherited local and
 * Baidu stages. The constructor wraps the caller's listener so Baidu results can be filtered by
 * name, then stores the kind and calls begin(). Recommend kinds and recommend queries skip the
 * Baidu stage, and the query decides which local task runs.
 */
package app.search;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Kind;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.LocationTracker;
import app.data.BaidupoiDao;
import app.map2.MapPoint;
import app.map2.PoiLocationQueries;

/**
 * 按分类搜索中心点周边的兴趣点；中心点位于特定区域内时，过滤百度结果中被屏蔽的名称。
 */
public class KindSearcher extends BaiduNearbySearcher {
    public final Kind kind;

    public KindSearcher(MapPoint center, String query, Kind kind, ResultListener resultListener, int mSearchRadiusMeters) {
        super(center, query, resultListener, mSearchRadiusMeters);
        // The wrapper captures the constructor's resultListener parameter; local and final results
        // pass through unchanged, and a null listener is skipped.
        setResultListener(new ResultListener() {
            @Override
            public void onLocalResult(List<SearchItem> items) {
                if (resultListener != null) resultListener.onLocalResult(items);
            }

            @Override
            public void onBdResult(List<SearchItem> items) {
                // Filtering applies only when the center passes isXjLatLon and the kind id is not
                // 103; otherwise the items are forwarded as received.
                if (LocationTracker.isXjLatLon(center.getLat(), center.getLon()) && !isBaiduOnlyKind()) {
                    ArrayList<SearchItem> blocked = new ArrayList<>();
                    BaidupoiDao dao = MapApplication.database().baidupoiDao();
                    for (SearchItem item : items) {
                        String name = item.getMapPoint().getZh().getName();
                        if (PoiLocationQueries.isBlocked(dao, name)) continue;
                        blocked.add(item);
                    }
                    // The kept list replaces both the forwarded items and bdResult, so later
                    // merging works on the same filtered set.
                    items = blocked;
                    KindSearcher.this.bdResult = blocked;
                }
                if (resultListener != null) resultListener.onBdResult(items);
            }

            @Override
            public void onResultFinish(List<SearchItem> items, List<SearchItem> allResults, boolean fromLocal) {
                if (resultListener != null) resultListener.onResultFinish(items, allResults, fromLocal);
            }
        });

        // kind is set before begin(), since the overrides below dereference it.
        this.kind = kind;
        begin();
    }

    public final boolean isBaiduOnlyKind() {
        return kind.id == 103;
    }

    @Override
    public void beginBdSearch() {
        // Recommend kinds return without starting Baidu search or changing isBdSearchFinished.
        if (kind.isRecommend()) return;
        isBdSearchFinished = false;
        initBdSearch();
    }

    @Override
    public void initBdSearch() {
        // A recommend query fetches nothing from Baidu, so the stage is marked finished and
        // combineIfBothReady runs so the merge does not wait on it.
        if (Kind.isRecommendQuery(query)) {
            isBdSearchFinished = true;
            combineIfBothReady();
            return;
        }
        super.initBdSearch();
    }

    @Override
    public boolean shouldBeginLocalSearch() {
        return true;
    }

    public final int searchRadius() {
        return mSearchRadiusMeters;
    }

    @Override
    public Callable<List<SearchItem>> newLocalBaiduSearchTask() {
        int radius = searchRadius();
        // Recommend queries get PoiNearbyTask and other queries get PoiKindTask, with the same
        // pager and radius.
        if (Kind.isRecommendQuery(query)) {
            return new PoiNearbyTask(center, kind, localPager, radius);
        }
        return new PoiKindTask(center, kind, localPager, radius);
    }
}
