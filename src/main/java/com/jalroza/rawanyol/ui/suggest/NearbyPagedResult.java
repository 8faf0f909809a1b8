/*
 * Runs a nearby search for one Kind and wraps the caller's listener so Baidu results can be
 * filtered before they are reported. The local search always runs, with a recommend task or a
 * plain search task chosen by whether the query is a recommend query. The Baidu search is skipped
 * for recommend kinds, and for recommend queries it is marked finished without a request. The
 * constructor starts the search through begin().
 */
package com.jalroza.rawanyol.ui.suggest;

import androidx.annotation.NonNull;

import com.jalroza.rawanyol.MapApplication;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.map.PoiDAO;
import com.jalroza.rawanyol.util.QuickLatLon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NearbyPagedResult extends NearbySuggestPagedResult {
    private static final String TAG = "NearbyPagedResult";

    private final Kind mKind;

    public NearbyPagedResult(final MapPoint center,
                             final @NonNull String query,
                             final @NonNull Kind kindToSearch,
                             ResultListener resultListener) {
        super(center, query, resultListener);
        // Replaces the listener given to super with a wrapper; local and finish results pass
        // through to the caller unchanged.
        this.setResultListener(new ResultListener() {
            @Override
            public void onLocalResult(List<SearchSuggestItem> result) {
                if (resultListener != null) {
                    resultListener.onLocalResult(result);
                }
            }

            @Override
            public void onBdResult(List<SearchSuggestItem> result) {
                // When the center passes isXjLatLon and the kind is not isChFoodKind, items whose
                // Chinese name PoiDAO.isBlocked reports are dropped. bdResult is overwritten as
                // well, so the combine step that follows uses the filtered list too.
                if (QuickLatLon.isXjLatLon(center.getLat(), center.getLon()) && !isChFoodKind()) {
                    List<SearchSuggestItem> filteredBdResult = new ArrayList<>();
                    BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();
                    for (SearchSuggestItem item : result) {
                        if (!PoiDAO.isBlocked(baidupoiDao, item.getMapPoint().getZh().getName())) {
                            filteredBdResult.add(item);
                        }
                    }
                    bdResult = filteredBdResult;
                    result = filteredBdResult;
                }
                if (resultListener != null) {
                    resultListener.onBdResult(result);
                }
            }

            @Override
            public void onResultFinish(List<SearchSuggestItem> newResult, List<SearchSuggestItem> totalResult) {
                if (resultListener != null) {
                    resultListener.onResultFinish(newResult, totalResult);
                }
            }
        });
        // mKind has to be assigned before begin(), because the search steps that begin() starts
        // read it.
        mKind = kindToSearch;
        begin();
    }

    @Override
    protected void beginBdSearch() {
        // Recommend kinds start no Baidu search, and isBdSearchFinished is not changed here.
        if (!mKind.isRecommend()) {
            isBdSearchFinished = false;
            initBdSearch();
        }
    }

    private boolean isChFoodKind() {
        return mKind.id == 103;
    }

    @Override
    protected void initBdSearch() {
        // A recommend query sends no Baidu request but marks that side finished and tries to
        // combine, so the local result alone can complete the search.
        if (Kind.isRecommendQuery(query)) {
            isBdSearchFinished = true;
            combineIfBothReady();
        } else {
            super.initBdSearch();
        }
    }

    @Override
    protected Callable<List<SearchSuggestItem>> newLocalBaiduSearchTask() {
        return Kind.isRecommendQuery(query)
                ? new LocalBaidupoiNearbyRecommendTask(center, mKind, localPager)
                : new LocalBaidupoiNearbySearchTask(center, mKind, localPager);
    }

    /**
     * Unlike the parent class, which runs the local search only when isUg is set, this always runs
     * it.
     */
    @Override
    protected boolean shouldBeginLocalSearch() {
        return true;
    }
}
