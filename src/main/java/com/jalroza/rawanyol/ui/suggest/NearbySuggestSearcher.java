/*
 * Drives search-as-you-type suggestions for a SearchView. Each text is trimmed, normalized and
 * compared with mLastQuery, then answered in one of four ways: history for empty text, a cached
 * paged result, an immediate search on submit, or a search delayed by a Timer and posted back to
 * the main looper. mCachedResults, mFinishedQueries and mLastQuery are shared by every path, and
 * cancelSearch relies on mLastQuery to find the result that is in flight. Callers of hasMore,
 * loadMore and sort must pass the normalized query as the key, and should call onDestroy to stop
 * timers, posts and cached results.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.History;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.BackgroundExecutor;
import app.translate.QueryNormalizer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class NearbySuggestSearcher implements SearchView.OnQueryTextListener, BasePagedResult.ResultListener {
	private static final String TAG = "NearbySuggestSearcher";

	/**
	 * Caps the cache at ten entries. searchNow evicts one entry before it adds a new one once the
	 * cap is reached.
	 */
	private static final int MAX_CACHE_SIZE = 10;

	/**
	 * Debounce delay in milliseconds for typed text. A submit bypasses it.
	 */
	private static int sDelay = 1000;

	private final MapPoint mCenter;
	private final QueryListener mQueryListener;
	private Timer mTimer;
	private HashMap<String, NearbySuggestPagedResult> mCachedResults = new HashMap<>();
	/**
	 * Queries whose result has reported onResultFinish. cancelSearch keeps only these in the
	 * cache.
	 */
	private final HashSet<String> mFinishedQueries = new HashSet<>();
	/**
	 * Only searchNow, a cache hit or empty text set this, so a search that is still scheduled
	 * leaves the older value here.
	 */
	private String mLastQuery;
	/**
	 * Lets the Timer thread hand searchNow back to the main thread, where the cache maps are
	 * touched.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public NearbySuggestSearcher(MapPoint center, QueryListener queryListener) {
		mCenter = center;
		mQueryListener = queryListener;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		query = SuggestAdapter.trimQuery(query);
		if (mQueryListener != null) {
			mQueryListener.onQuerySubmit(query);
		}
		// Passing true skips the debounce. query() trims again and also normalizes, so the
		// listener receives the text before normalization.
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

		// A scheduled search does not update mLastQuery. If the user types "ab" and submits "ab"
		// before the delay ends, the texts still differ, so the timer is cancelled and the search
		// runs at once.
		if (TextUtils.equals(newText, mLastQuery)) {
			return;
		}

		if (mQueryListener != null) {
			mQueryListener.onQueryChange(newText);
		}

		searchFor(newText, now);
	}

	private void searchFor(final String query, boolean now) {
		// Cancelling first stops a stale delayed search or an unfinished result from delivering
		// after the text has changed.
		cancelSchedule();
		cancelSearch();

		if (TextUtils.isEmpty(query)) {
			mLastQuery = query;
			findHistoryItems();
			return;
		}

		// A cache hit is reported at once with the items loaded so far, and no request is made.
		NearbySuggestPagedResult cachedResult = mCachedResults.get(query);
		if (cachedResult != null) {
			if (mQueryListener != null) {
				mQueryListener.onQueryFinish(cachedResult.items);
			}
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
				mHandler.post(() -> searchNow(query));
			}
		}, sDelay);
	}

	private void searchNow(final String query) {
		cancelSearch();

		if (mQueryListener != null) {
			mQueryListener.onQueryRequest(query);
		}
		mLastQuery = query;

		if (mCachedResults.size() >= MAX_CACHE_SIZE) {
			// 超过缓存上限时移除任意一项（HashMap 顺序不固定）并销毁
			String key = mCachedResults.keySet().iterator().next();
			NearbySuggestPagedResult result = mCachedResults.remove(key);
			if (result != null) {
				result.destroy();
			}
		}

		// The new result starts unfinished. onResultFinish adds the query back when it completes.
		mFinishedQueries.remove(query);
		NearbySuggestPagedResult localPagedResult = new NearbySuggestPagedResult(mCenter, query, this);
		// The map stores the value returned by begin(), so lookups use that object.
		mCachedResults.put(query, localPagedResult.begin());
	}

	private void cancelSchedule() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 指定关键字的缓存结果是否还有更多页可以加载。
	 */
	public boolean hasMore(String query) {
		NearbySuggestPagedResult pagedResult = mCachedResults.get(query);
		return pagedResult != null && pagedResult.hasMore();
	}

	/**
	 * 加载指定关键字结果的下一页
	 */
	public void loadMore(String query) {
		NearbySuggestPagedResult pagedResult = mCachedResults.get(query);
		if (pagedResult != null) {
			pagedResult.nextPage();
		}
	}

	/*
		ResultListener
	 */

	@Override
	public void onResultFinish(List<SearchSuggestItem> newResultList, List<SearchSuggestItem> totalResultList) {
		// Completion is recorded against mLastQuery, the query that searchNow started most
		// recently.
		mFinishedQueries.add(mLastQuery);
		if (mQueryListener != null) {
			mQueryListener.onQueryFinish(totalResultList);
		}
	}

	public void cancelSearch() {
		// A finished result stays cached after it is cancelled. Only an unfinished one is removed
		// and destroyed.
		NearbySuggestPagedResult result = mCachedResults.get(mLastQuery);
		if (result != null) {
			result.cancel();
			if (!mFinishedQueries.contains(mLastQuery)) {
				// An unfinished result is not kept, so the same text is requested again later.
				mCachedResults.remove(mLastQuery);
				result.destroy();
			}
		}
	}

	public void findHistoryItems() {
		// 空关键字表示查询历史
		mQueryListener.onQueryRequest("");
		new BackgroundExecutor().executeAsync(new Callable<List<SearchSuggestItem>>() {
			@Override
			public List<SearchSuggestItem> call() throws Exception {
				return History.findAllAsItems(MapApplication.database().historyDao());
			}
		}, searchSuggestItems -> mQueryListener.onQueryFinish(searchSuggestItems));
	}

	public void onDestroy() {

		// The order matters: the timer and the current search stop before every cached result is
		// destroyed.
		cancelSchedule();
		cancelSearch();

		for (NearbySuggestPagedResult pagedResult : mCachedResults.values()) {
			if (pagedResult != null) {
				pagedResult.destroy();
			}
		}

		mCachedResults.clear();
		// Drops searchNow posts from a timer that had already fired before it was cancelled.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 根据距离对指定搜索词的结果进行排序，如果没有该搜索词的结果则不进行任何操作。
	 * @param lat 参考点纬度
	 * @param lon 参考点经度
	 * @param isNearToFar true为近到远排，false相反
	 */

	public void sort(String query, double lat, double lon, boolean isNearToFar) {
		NearbySuggestPagedResult pagedResult = mCachedResults.get(query);
		if (pagedResult != null) {
			pagedResult.sort(lat, lon, isNearToFar);
		}
	}

	/**
	 * 得到当前的搜索结果
	 */
	public List<SearchSuggestItem> getLastSearchResults() {
		// Returns null before any search, after clearCache, or when the last query was empty text.
		if (mLastQuery != null) {
			NearbySuggestPagedResult pagedResult = mCachedResults.get(mLastQuery);
			if (pagedResult != null) {
				return pagedResult.items;
			}
		}

		return null;
	}

	public String getLastQuery() {
		return mLastQuery;
	}

	public void search(String query) {
		if (query == null || query.trim().isEmpty()) // 严禁query为空
			return;
		query(query, true);
	}

	public void clearCache() {
		cancelSearch();
		for (NearbySuggestPagedResult pagedResult : mCachedResults.values()) {
			if (pagedResult != null) {
				pagedResult.destroy();
			}
		}
		mCachedResults.clear();
		// Resetting mLastQuery makes the next identical text trigger a new search instead of being
		// ignored.
		mLastQuery = null;
	}

	/**
	 * Partial results are not forwarded; the listener receives only the combined list through
	 * onResultFinish.
	 */
	@Override
	public void onBdResult(List<SearchSuggestItem> bdResultList) {
	}

	@Override
	public void onLocalResult(List<SearchSuggestItem> localResultList) {
	}
}
