/*
 * Turns typed queries and kind clicks into NearbyPagedResult searches around a fixed center and
 * caches one result per query string. Both entry points cancel the pending timer and the current
 * search, then either answer from the cache or schedule a new search. A scheduled search starts
 * after 100 ms on a Timer thread and is posted back to the main thread. Finished results reach the
 * QueryListener through onResultFinish. mLastQuery names the cache entry that cancelSearch acts
 * on.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.map.MapPoint;
import app.translate.QueryNormalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NearbySearcher implements SearchView.OnQueryTextListener, BasePagedResult.ResultListener {
    private static final String TAG = "NearbySearcher";
    private static final int MIN_KEYWORD_LENGTH = 1;
    /**
     * Radius passed to the Baidu nearby search in NearbySuggestPagedResult.
     */
    public static final int NEARBY_RADIUS = 30000;
    private static final long DELAY = 100L;

    /**
     * Keyed by the query string that was searched; finished entries stay, so repeating a query
     * reuses its result and pages.
     */
    private HashMap<String, NearbyPagedResult> mCachedResults = new HashMap<>();
    private String mLastQuery;
    private final MapPoint mCenter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Timer mTimer;
    private final QueryListener mQueryListener;
    private Kind mLastSearchedKind;

    public NearbySearcher(MapPoint center, QueryListener queryListener) {
        mCenter = center;
        mQueryListener = queryListener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // The listener's submit callback gets the trimmed but not yet normalized text; the search
        // then follows the same path as typing.
        query = SuggestAdapter.trimQuery(query);
        if (mQueryListener != null) {
            mQueryListener.onQuerySubmit(query);
        }
        onQueryTextChange(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        newText = SuggestAdapter.trimQuery(newText);
        newText = QueryNormalizer.normalize(newText);


        // An unchanged query returns early, so the same text arriving twice does not restart a
        // running search.
        if (TextUtils.equals(newText, mLastQuery)) {
            return true;
        }
        if (mQueryListener != null) {
            mQueryListener.onQueryChange(newText);
        }

        searchFor(newText);
        return true;
    }

    /**
     * Eight keywords joined by "$", searched when the chosen kind is an "other" kind and was not
     * the parent itself.
     */
    private static final String DEFAULT_NEARBY_KEYWORD_ZH = "美食" + "$"
            + "旅游" + "$"
            + "商业" + "$"
            + "交通" + "$"
            + "医疗" + "$"
            + "娱乐" + "$"
            + "服务" + "$"
            + "教育";

    /**
     * Kind used by the next scheduled search. Only forKind sets it, so a typed query searches with
     * the kind chosen last.
     */
    private Kind mKindToSearch;

    private void searchFor(@NonNull String query) {
        // Clearing mLastSearchedKind lets the next kind click search again, even for the same
        // kind. An empty query cancels everything and only records itself as the last query.
        mLastSearchedKind = null;
        cancelSchedule();
        cancelSearch();
        if (TextUtils.isEmpty(query)) {
            mLastQuery = query;
            return;
        }
        NearbyPagedResult result = mCachedResults.get(query);
        if (result != null) {
            if (mQueryListener != null) {
                mQueryListener.onQueryFinish(result.items);
            }
            mLastQuery = query;
            return;
        }
        schedule(query);
    }

    private void schedule(@NonNull final String query) {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs off the main thread, so the search is created on the main
                // thread through mHandler. cancelSearch runs again here so that the search current
                // at that moment stops before mLastQuery is replaced.
                mHandler.post(() -> {
                    cancelSearch();
                    if (mQueryListener != null) {
                        mQueryListener.onQueryRequest(query);
                    }
                    mLastQuery = query;

                    // The NearbyPagedResult constructor starts the search; this searcher receives
                    // its results.
                    mCachedResults.put(query, new NearbyPagedResult(mCenter, query, mKindToSearch,
                            NearbySearcher.this));
                });
            }
        }, DELAY);
    }

    private void cancelSchedule() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean hasMore(String query) {
        NearbyPagedResult pagedResult = mCachedResults.get(query);
        return pagedResult != null && pagedResult.hasMore();
    }

    public void loadMore(String query) {
        NearbyPagedResult pagedResult = mCachedResults.get(query);
        if (pagedResult != null) {
            // Does nothing for a query that has no cached result.
            pagedResult. nextPage();
        }
    }

    @Override
    public void onLocalResult(List<SearchSuggestItem> newResult) {
    }

    @Override
    public void onBdResult(List<SearchSuggestItem> newResult) {
    }

    /**
     * Reports the total list rather than only the newest page.
     */
    @Override
    public void onResultFinish(List<SearchSuggestItem> newResult, List<SearchSuggestItem> totalResult) {
        if (mQueryListener != null) {
            mQueryListener.onQueryFinish(totalResult);
        }
    }

    public void cancelSearch() {
        // Only the result of the last query is cancelled; an unfinished one is dropped from the cache.
        NearbyPagedResult result = mCachedResults.get(mLastQuery);
        if (result != null) {
            if (!result.isLocalSearchFinished || !result.isBdSearchFinished) mCachedResults.remove(mLastQuery);
            result.cancel();
        }
    }

    /**
     * Stops the pending timer and the current search; cache entries for other queries stay as they
     * are.
     */
    public void onDestroy() {
        cancelSchedule();
        cancelSearch();
    }

    public void forKind(@NonNull final Kind kindToSearch, final Kind parentKind) {
        // Clicking a kind with the same id as the last searched kind starts no new search and
        // keeps the running one.
        if (mLastSearchedKind != null && kindToSearch.id == mLastSearchedKind.id) {
            return;
        }
        cancelSchedule();
        cancelSearch();
        // Clicking the parent kind itself gives equal ids, and that case searches the parent's
        // recommend query.
        boolean clickOnParentKind = kindToSearch.id == parentKind.id;

        mLastSearchedKind = kindToSearch;
        // An "other" child under a parent that is not "other" searches as the parent, so the query
        // is the parent's nameZh. When both are "other", the child is kept and the default keyword
        // list is searched.
        Kind realKindToSearch = kindToSearch.isOther() && !parentKind.isOther()
                ? parentKind : kindToSearch;
        String query = clickOnParentKind
                ? realKindToSearch.recommendQuery()
                : (realKindToSearch.isOther()
                ? DEFAULT_NEARBY_KEYWORD_ZH
                : realKindToSearch.nameZh);
        // mLastSearchedKind keeps the clicked kind, while mKindToSearch keeps the kind that will
        // actually be searched.
        mKindToSearch = realKindToSearch;
        NearbyPagedResult pagedResult = mCachedResults.get(query);
        if (pagedResult != null) {
            QueryListener queryListener = mQueryListener;
            if (queryListener != null) {
                queryListener.onQueryFinish(pagedResult.items);
            }
            mLastQuery = query;
            return;
        }
        schedule(query);
    }

    @Nullable
    public String getLastQuery() {
        return mLastQuery;
    }

    public void sort(String query, double referenceLat, double referenceLon, boolean isFromNearToFar) {
        // Does nothing unless the query has a cached result.
        NearbyPagedResult pagedResult = mCachedResults.get(query);
        if (pagedResult != null) {
            pagedResult. sort(referenceLat, referenceLon, isFromNearToFar);
        }
    }

}
