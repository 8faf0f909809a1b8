/*
 * Runs a keyword search around a center point through the Baidu nearby POI API and feeds the
 * outcome into the SearchTask flow it extends. For Uyghur queries it searches with a Chinese
 * keyword when one is known. It looks first in its own field, then in KeywordResolver's cache,
 * then in the PCAS lookup. Failing those, it searches with the raw text and resolves a Chinese
 * keyword in the background for the next call. One listener converts the POIs, stores them in
 * bdResult, sets isBdSearchFinished, notifies resultListener and calls combineIfBothReady.
 */
package app.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.translate.Translator3;

import app.map.PoiRecord;

import app.services.AppServices;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalroza.rawanyol.MapApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;

import app.core.BackgroundExecutor;
import app.core.MultiMap;

public class BaiduNearbySearcher extends SearchTask {
	/**
	 * Radius for the nearby search; a non-positive constructor value becomes 120000 m, and no
	 * upper limit is applied here.
	 */
	protected final int mSearchRadiusMeters;
	/**
	 * Main-looper handler, so the timeout runnable runs on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public PoiSearch poiSearch;
	public BackgroundExecutor suggestionSearchTask;
    /**
     * Installed on poiSearch when the search is stopped, replacing the handler set by
     * searchNearbyBaidu so later SDK callbacks no longer run it.
     */
    public PoiResultListener defaultListener = new PoiResultListener();
	public Runnable timeoutTask;
	/**
	 * Chinese keyword found for a Uyghur query; once set, startSearch uses it directly for the
	 * rest of this object's life.
	 */
	public String cachedZhKeyword;

	public BaiduNearbySearcher(MapPoint location,
                               String query,
                               ResultListener resultListener,
                               int searchRadius) {
		super(location, query, resultListener);
		mSearchRadiusMeters = searchRadius <= 0 ? 120000 : searchRadius;
	}

	/**
	 * Calls SearchTask.begin and returns this so construction and start can be chained.
	 */
	public BaiduNearbySearcher beginSearch() {
		begin();
		return this;
	}

	@Override
	public void beginBdSearch() {
		// Cleared first because the result handler and both finish paths return early while it is
		// set.
		isBdSearchFinished = false;
		startSearch();
	}

	@Override
	public void initPagers() {
		items = new ArrayList<>();
		// Baidu pages hold 20 items in Uyghur mode and 10 otherwise; local pages always hold 20.
		bdPager = new Pager(isUg ? 20 : 10);
		localPager = new Pager(20);
	}

	public void initBdSearch() {
		startSearch();
	}

	@Override
	public void destroyBdSearch() {
		if (suggestionSearchTask != null) {
			suggestionSearchTask.cancel();
			suggestionSearchTask = null;
		}
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		if (poiSearch != null) {
			poiSearch.setOnGetPoiSearchResultListener(defaultListener);
		}
	}

	public void destroy() {
		destroyBdSearch();
		if (poiSearch != null) {
			try {
				poiSearch.setOnGetPoiSearchResultListener(defaultListener);
				poiSearch.destroy();
			} catch (Throwable ignored) {
			}
			poiSearch = null;
		}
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

	@Override
	public boolean shouldBeginLocalSearch() {
		return isUg;
	}

	@Override
	public Callable<List<SearchItem>> newLocalBaiduSearchTask() {
		return new UgSearchTask(center, query, localPager, mSearchRadiusMeters);
	}

	/**
	 * Picks the search keyword in order: the instance cache, then the resolver cache, then the
	 * PCAS lookup. The first non-empty one is stored in cachedZhKeyword and searched. Example: on
	 * a first Uyghur query with nothing cached, resolution starts in the background and the raw
	 * text is searched; a later call then finds the keyword set by cacheZhKeyword.
	 */
	public final void startSearch() {
		String keyword = query != null ? query.trim() : "";
		if (isUg && Translator3.isUg(keyword)) {
			if (cachedZhKeyword != null) {
				searchNearbyBaidu(cachedZhKeyword);
				return;
			}
			String cached = KeywordResolver.getCachedZhKeyword(keyword);
			if (!TextUtils.isEmpty(cached)) {
				cachedZhKeyword = cached;
				searchNearbyBaidu(cached);
				return;
			}
			String pcas = KeywordResolver.lookupPcasZhKeyword(keyword);
			if (!TextUtils.isEmpty(pcas)) {
				cachedZhKeyword = pcas;
				searchNearbyBaidu(pcas);
				return;
			}
			// The resolved keyword only reaches cachedZhKeyword later, so this search still uses
			// the raw keyword.
			resolveQueryThenSearch(keyword);
			searchNearbyBaidu(keyword);
		} else {
			searchNearbyBaidu(keyword);
		}
	}

	public final String resolveQuery(String keyword) {
		// Null or blank input returns "" without calling the resolver.
		if (keyword == null || keyword.trim().isEmpty()) {
			return "";
		}
		if (isUg && Translator3.isUg(keyword)) {
			String zhKeyword = KeywordResolver.resolveUgQueryToZhKeyword(
					com.jalroza.rawanyol.MapApplication.getStatic() != null
							? com.jalroza.rawanyol.MapApplication.getStatic().getApplicationContext()
							: null,
					center,
					keyword
			);
			// Falls back to the trimmed input when resolution gives null or blank text.
			return zhKeyword != null && !zhKeyword.trim().isEmpty() ? zhKeyword.trim() : keyword.trim();
		}
		return keyword.trim();
	}

	public final void resolveQueryThenSearch(String keyword) {
		// One executor is reused across calls so destroyBdSearch can cancel it.
		if (suggestionSearchTask == null) {
			suggestionSearchTask = new BackgroundExecutor();
		}
		suggestionSearchTask.executeAsync(() -> resolveQueryInBackground(keyword), this::cacheZhKeyword);
	}

	private String resolveQueryInBackground(String keyword) throws Exception {
		return resolveQuery(keyword);
	}

	private void cacheZhKeyword(String zhKeyword) {
		// An empty resolution keeps any keyword cached earlier.
		if (TextUtils.isEmpty(zhKeyword)) {
			return;
		}
		cachedZhKeyword = zhKeyword;
	}

	public final void searchNearbyBaidu(final String keyword) {
		MapApplication myApp = MapApplication.getStatic();
		// Without Baidu LBS the search ends empty before any SDK object is created.
		if (myApp == null || !myApp.canUseBaiduLbs()) {
			finishWithEmptyResult();
			return;
		}
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
		}
		if (poiSearch == null) {
			finishWithEmptyResult();
			return;
		}
		poiSearch.setOnGetPoiSearchResultListener(new PoiResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				if (timeoutTask != null) {
					handler.removeCallbacks(timeoutTask);
					timeoutTask = null;
				}
				// Results arriving after a timeout or empty finish are dropped.
				if (isBdSearchFinished) {
					return;
				}
				bdPager.totalCount = poiResult.getTotalPoiNum();
				ArrayList<SearchItem> result = new ArrayList<>();
				// A zero total skips getAllPoi; entries without a location are skipped, and each
				// kept POI is queued under the original query.
				if (bdPager.totalCount > 0) {
					for (PoiInfo item : poiResult.getAllPoi()) {
						if (item == null || item.location == null) {
							continue;
						}
						SearchItem location = new SearchItem(
								SearchItem.ItemType.POI,
								PoiMapUtils.toMapPoint(item)
						);
						location.getMapPoint().fillUgFromZh();
						result.add(location);
						AppServices.getInstance().poi.queue(item, query, PoiRecord.SearchKind.NEARBY);
					}
				}
				MultiMap<Integer, SearchItem> suggest = new MultiMap<>();
				PoiMapUtils.addSuggestItemsWithDistance(PoiMapUtils.toLatLng(center), suggest, result);
				bdResult = suggest.getValues();
				isBdSearchFinished = true;
				if (resultListener != null) {
					resultListener.onBdResult(bdResult);
				}
				combineIfBothReady();
			}
		});
		// The 4000 ms timeout is armed only outside Uyghur mode.
		if (!isUg) {
			timeoutTask = () -> finishOnTimeout();
			handler.postDelayed(timeoutTask, 4000);
		}
		// currentPage counts from 1 and the SDK counts from 0, so page 1 is requested as page 0.
		poiSearch.searchNearby(new PoiNearbySearchOption()
				.location(PoiMapUtils.toLatLng(center))
				.pageCapacity(bdPager.pageSize)
				.pageNum(bdPager.currentPage - 1)
				.radius(mSearchRadiusMeters)
				.keyword(keyword));
	}

	/**
	 * Does nothing further once the search is finished, so repeated calls report only once.
	 */
	public final void finishWithEmptyResult() {
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		if (isBdSearchFinished) {
			return;
		}
		bdResult = new ArrayList<>();
		bdPager.totalCount = 0;
		isBdSearchFinished = true;
		if (resultListener != null) {
			resultListener.onBdResult(bdResult);
		}
		combineIfBothReady();
	}

	/**
	 * Ends an unanswered search with an empty bdResult, leaving bdPager.totalCount as it was, and
	 * reports only through combineIfBothReady.
	 */
	private void finishOnTimeout() {
		if (!isBdSearchFinished) {
			bdResult = new ArrayList<>();
			isBdSearchFinished = true;
			combineIfBothReady();
		}
		timeoutTask = null;
	}

}
