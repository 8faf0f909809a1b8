/*
 * Runs a nearby keyword search with Baidu's POI service around the center, and runs a local task
 * only when isUg is set. The Baidu callback turns each POI that has a location into a
 * SearchSuggestItem and queues it for reporting. It collects the items through a SimpleTreeMap via
 * BDConverter.addSuggestItemsWithDistance, marks the Baidu side finished, then tries to combine
 * with the local side. destroyBdSearch switches the PoiSearch to an empty listener before
 * destroying it, so a later callback reaches that listener instead.
 */
package com.jalroza.rawanyol.ui.suggest;

import androidx.annotation.NonNull;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.util.SimpleTreeMap;
import com.jalroza.rawanyol.util.server.ReportablePoi;
import app.search.PoiResultListener;
import com.jalroza.rawanyol.util.server.reporter.Reporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NearbySuggestPagedResult extends BasePagedResult {
    private static final String TAG = "NearbySuggestPagedResult";

    private PoiSearch bdSearch;

    public NearbySuggestPagedResult(final MapPoint center,
                                    final @NonNull String query,
                                    ResultListener resultListener) {
        super(center, query, resultListener);
    }

    /**
     * Returns this so a caller can start the search and keep the reference in one expression.
     */
    @Override
    public NearbySuggestPagedResult begin() {
        super.begin();
        return this;
    }

    @Override
    protected boolean shouldBeginLocalSearch() {
        return isUg;
    }

    @Override
    protected Callable<List<SearchSuggestItem>> newLocalBaiduSearchTask() {
        return new LocalBaidupoiNearbySuggestSearchTask(center, query, localPager);
    }

    private PoiResultListener mEmptyBdListener = new PoiResultListener();

    @Override
    protected void initBdSearch() {
        bdSearch = PoiSearch.newInstance();
        bdSearch.setOnGetPoiSearchResultListener(new PoiResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // totalCount is taken from the reported total. When it is zero or less no POIs are
                // read and bdResult becomes an empty list.
                bdPager.totalCount = poiResult.getTotalPoiNum();
                final List<SearchSuggestItem> newBdResult = new ArrayList<>();
                if (bdPager.totalCount > 0) {
                    for (PoiInfo info : poiResult.getAllPoi()) {
                        // POIs without a location are neither added nor reported.
                        if (info != null && info.location != null) {
                            newBdResult.add(new SearchSuggestItem(SearchSuggestItem.Type.POI,
                                    BDConverter.toMapPoint(info)));
                            Reporter.getInstance()
                                    .poi.queue(info, query, ReportablePoi.Type.NEARBY);
                        }
                    }
                }
                final SimpleTreeMap<Integer, SearchSuggestItem> map = new SimpleTreeMap<>();
                BDConverter.addSuggestItemsWithDistance(BDConverter.toLatLng(center), map, newBdResult);
                bdResult = map.getValues();
                isBdSearchFinished = true;
                if (resultListener != null) {
                    resultListener.onBdResult(bdResult);
                }
                combineIfBothReady();
            }
        });
        // Page size and page number come from bdPager; for example, currentPage 2 requests pageNum
        // 1.
        bdSearch.searchNearby(new PoiNearbySearchOption()
                .location(BDConverter.toLatLng(center))
                .pageCapacity(bdPager.pageSize)
                .pageNum(bdPager.currentPage - 1) // this param starts from 0
                .radius(NearbySearcher.NEARBY_RADIUS)
                .keyword(query));
    }

    @Override
    protected void destroyBdSearch() {
        if (bdSearch != null) {
            bdSearch.setOnGetPoiSearchResultListener(mEmptyBdListener);
            bdSearch.destroy();
            bdSearch = null;
        }
    }

    /**
     * Releases the Baidu search and empties all three lists; afterwards bdResult, localResult and
     * items are null.
     */
    public void destroy() {
        destroyBdSearch();
        if (bdResult != null) {
            bdResult.clear();
            bdResult = null;
        }
        if (localResult != null) {
            localResult.clear();
            localResult = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }

}
