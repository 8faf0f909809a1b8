/*
 * Turns search-box text into place suggestions. Each change or submit is trimmed and normalized,
 * then compared with the last searched text. It is answered from a small cache, from saved history
 * when empty, or by a new PoiSuggestPagedResult. A submit starts that result at once; typing
 * starts it after a delay. Paged results call back through onResultFinish, and every outcome
 * reaches the QueryListener through onQueryFinish. Timer tasks post to the main thread through
 * mHandler, so searchNow runs where the SearchView callbacks run. Call onDestroy to stop timers,
 * results and posted work.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.History;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.BackgroundExecutor;
import app.translate.QueryNormalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class PoiSuggestSearcher implements SearchView.OnQueryTextListener, BasePagedResult.ResultListener {

    private static final String TAG = PoiSuggestSearcher.class.getSimpleName();
    /**
     * Most results kept at once; when it is reached, searchNow drops one entry before adding the
     * new one.
     */
    private static final int MAX_CACHE_SIZE = 10;

    private final Handler mHandler;
    private final QueryListener mQueryListener;
    private final MapPoint mCenter;

    private Timer mTimer;
    private String mLastQuery;
    /**
     * Delay in milliseconds before a typed query is searched; submits skip it.
     */
    private static int sDelay = 1000;
    /**
     * Generation counter: findHistoryItems remembers its value and drops its answer if
     * cancelSearch has changed it meanwhile.
     */
    private int mHistoryRequest;
    /**
     * Keyed by the normalized query text, so hasMore, loadMore and sort must be given that same
     * form.
     */
    private HashMap<String, PoiSuggestPagedResult> mCachedResults = new HashMap<>();

    public PoiSuggestSearcher(MapPoint center, QueryListener queryListener) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mCenter = center;
        this.mQueryListener = queryListener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The listener gets the trimmed text before normalization; query trims it again and
        // normalizes it.
        query = SuggestAdapter.trimQuery(query);
        if (mQueryListener != null) mQueryListener.onQuerySubmit(query);
        query(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        query(newText, false);
        return true;
    }

    private void query(String newText, boolean now) {
        newText = SuggestAdapter.trimQuery(newText);
        newText = QueryNormalizer.normalize(newText);

        // Example: after "a" was searched, typing "ab" schedules a search, and deleting back to
        // "a" lands here, dropping the pending "ab" timer and leaving the results for "a".
        if (TextUtils.equals(newText, mLastQuery)) {
            cancelSchedule();
            return;
        }
        if (mQueryListener != null) mQueryListener.onQueryChange(newText);
        searchFor(newText, now);
    }

    private void searchFor(String query, boolean now) {
        cancelSchedule();
        cancelSearch();
        // Empty text loads history instead of searching, and mLastQuery becomes empty so a
        // repeated empty change is ignored.
        if (TextUtils.isEmpty(query)) {
            mLastQuery = query;
            findHistoryItems();
            return;
        }

        // A cached hit is reported straight from its current items, with no request and no delay.
        PoiSuggestPagedResult result = mCachedResults.get(query);
        if (result != null) {
            if (mQueryListener != null) mQueryListener.onQueryFinish(result.items);
            mLastQuery = query;
            return;
        }
        if (now) {
            searchNow(query);
        } else {
            schedule(query);
        }
    }

    private void schedule(final String query) {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts, so searchNow runs on the main thread; a task
                // already posted is not stopped by cancelSchedule, which is why onDestroy clears
                // the handler.
                mHandler.post(() -> searchNow(query));
            }
        }, sDelay);
    }

    private void searchNow(String query) {
        cancelSearch();
        if (mQueryListener != null) mQueryListener.onQueryRequest(query);
        mLastQuery = query;

        // The removed entry is the first key in HashMap iteration order, not necessarily the
        // oldest, and it is destroyed before being dropped.
        if (mCachedResults.size() >= MAX_CACHE_SIZE) {
            String lastQuery = mCachedResults.keySet().iterator().next();
            PoiSuggestPagedResult lastResult = mCachedResults.remove(lastQuery);
            if (lastResult != null) {
                lastResult.destroy();
            }
        }

        // The new result reports back through this listener, and it is cached at once so
        // cancelSearch can find it under mLastQuery.
        mCachedResults.put(query, new PoiSuggestPagedResult(mCenter, query, this));
    }

    private void cancelSchedule() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The query must be the normalized text used as the cache key; the answer is false when
     * nothing is cached for it.
     */
    public boolean hasMore(String query) {
        PoiSuggestPagedResult result = mCachedResults.get(query);
        return result != null && result.hasMore();
    }

    public void loadMore(String query) {
        PoiSuggestPagedResult result = mCachedResults.get(query);
        if (result != null) {
            result.nextPage();
        }
    }

    @Override
    public void onResultFinish(List<SearchSuggestItem> newResultList, List<SearchSuggestItem> totalResultList) {
        if (mQueryListener != null) mQueryListener.onQueryFinish(totalResultList);
    }

    @Override
    public void onLocalResult(List<SearchSuggestItem> localResultList) {

    }

    @Override
    public void onBdResult(List<SearchSuggestItem> bdResultList) {

    }

    private void cancelSearch() {
        // Bumping the counter makes any history load still running discard its answer.
        mHistoryRequest++;
        PoiSuggestPagedResult result = mCachedResults.get(mLastQuery);
        if (result != null) {
            // An unfinished result is not kept, so the same text is requested again later.
            if (!result.isLocalSearchFinished || !result.isBdSearchFinished) mCachedResults.remove(mLastQuery);
            result.cancel();
        }
    }

    public void findHistoryItems() {
        // Signals a request for empty text, then loads history off the calling thread.
        mQueryListener.onQueryRequest("");
        final int request = mHistoryRequest;
        new BackgroundExecutor().executeAsync(new Callable<List<SearchSuggestItem>>() {
            @Override
            public List<SearchSuggestItem> call() throws Exception {
                return History.findAllAsItems(MapApplication.database().historyDao());
            }
        }, list -> {
            // Skip if a cancel happened since this load began, for example text typed right after
            // the box was cleared.
            if (request != mHistoryRequest) return;
            mQueryListener.onQueryFinish(list);
        });
    }

    public void onDestroy() {
        cancelSchedule();
        cancelSearch();
        for (PoiSuggestPagedResult result : mCachedResults.values()) {
            if (result != null) {
                result.destroy();
            }
        }
        mCachedResults.clear();
        // Drops a search already posted by a timer task that cancelSchedule could not stop.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void sort(String key, double lat, double lng, boolean direction) {
        PoiSuggestPagedResult result = mCachedResults.get(key);
        if (result != null) {
            result.sort(lat, lng, direction);
        }
    }

    @Nullable
    public List<SearchSuggestItem> getLastSearchResults() {
        if (mLastQuery != null) {
            PoiSuggestPagedResult result = mCachedResults.get(mLastQuery);
            return result != null ? result.items : null;
        } else {
            return null;
        }
    }
}
