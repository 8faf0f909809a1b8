/*
 * Searches Baidu for points of interest and delivers one page at a time into the SearchTask flow.
 * searchBaidu chooses the route. A positive radius, a center without a known city, or an
 * unresolved Uyghur query goes to a nearby search. Otherwise page 1 uses city-scoped suggestions
 * and later pages use a city POI search. Each SDK callback cancels the 3 s timeout, filters
 * blocked names on a background thread, and posts the page back to the main thread. The deliver
 * methods then set bdPager.totalCount and bdResult, mark the search finished, notify
 * resultListener and call combineIfBothReady.
 */
package app.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.services.AppServices;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.translate.Translator3;
import app.map.PoiRecord;
import app.map2.MapPoint;
import app.map2.PoiLocationQueries;
import app.map2.PoiMapUtils;
import app.data.BaidupoiDao;
import app.core.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BaiduPoiSearcher extends SearchTask {
    /**
     * Main-looper handler that runs timeouts, toasts and page delivery on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final int radiusMeters;
    public PoiSearch poiSearch;
    public SuggestionSearch suggestionSearch;
    /**
     * Swapped onto poiSearch when stopping, so pending SDK results no longer reach this searcher's
     * handlers.
     */
    public PoiResultListener defaultListener = new PoiResultListener();
    public Runnable timeoutTask;
    public BaiduPoiSearcher(MapPoint center, String query, ResultListener resultListener, int rm) {
        super(center, query, resultListener);
        // Clamps the radius to 0..120000 m; 0 selects the city-based route in searchBaidu.
        if (rm <= 0) {
			rm = 0;
		} else if (rm > 120000) {
			rm = 120000;
		}
		this.radiusMeters = rm;
        // Called after radiusMeters is assigned, so any search started from begin sees the clamped
        // value.
        begin();
    }
	/**
	 * Any failure, including a missing context or service, counts as offline.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			// From API 23 any active network counts as available; older releases also require
			// NetworkInfo.isConnected.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return connectivityManager.getActiveNetwork() != null;
			} else {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				return networkInfo != null && networkInfo.isConnected();
			}
		} catch (Throwable ignored) {
			return false;
		}
	}
	/**
	 * Toasts must be shown on a looper thread, which is why searchBaidu posts this through the
	 * handler.
	 */
	public static void showNoNetworkToast(Context context) {
		Toast.makeText(context, context.getString(R.string.search_no_network_toast), Toast.LENGTH_SHORT).show();
	}
	private void onSuggestionResult(BaidupoiDao database, SuggestionResult suggestionResult) {
        try {
            // Cancelled first so the timeout cannot empty the search while filtering runs.
            cancelTimeout();
            if (isBdSearchFinished) {
                return;
            }
            if (suggestionResult == null) {
                finishWithEmptyBdResult();
                return;
            }
            List<SuggestionResult.SuggestionInfo> allSuggestions = suggestionResult.getAllSuggestions();
            if (allSuggestions == null) {
                allSuggestions = new ArrayList<>();
            }
            // The total is the raw suggestion count, taken before blocked entries are removed.
            int total = allSuggestions.size();
            // Copies the SDK list so the background filter works on its own list.
            List<SuggestionResult.SuggestionInfo> snapshot = new ArrayList<>(allSuggestions);
            new BackgroundExecutor().executeAsync(
                    () -> filterSuggestions(snapshot, database),
                    list -> handler.post(() -> deliverSuggestions(total, list))
            );
        } catch (Throwable ignored) {
            finishWithEmptyBdResult();
        }
	}
    /**
     * Runs on a background thread and skips null and blocked keys. Entries with a point become
     * POIs with coordinates, filled Uyghur text and a queued record. Entries without a point
     * become KEYWORD items at 0,0.
     */
    public final ArrayList<SearchItem> filterSuggestions(List<SuggestionResult.SuggestionInfo> suggestions, BaidupoiDao database) {
        ArrayList<SearchItem> result = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo item : suggestions) {
            if (item == null) {
                continue;
            }
            if (PoiLocationQueries.isBlocked(database, item.key)) {
                continue;
            }
            SearchItem location = new SearchItem(
                    item.pt != null ? SearchItem.ItemType.POI : SearchItem.ItemType.KEYWORD,
                    new MapPoint(
                            item.key,
                            item.pt == null ? 0 : item.pt.latitude,
                            item.pt == null ? 0 : item.pt.longitude,
                            item.address, item.city, null,
                            item.district,
                            "0"
                    )
            );
            if (location.getType() == SearchItem.ItemType.POI) {
                location.getMapPoint().fillUgFromZh();
                AppServices.getInstance().poi.queue(item, this.query);
            }
            result.add(location);
        }
        return result;
    }
    private void deliverSuggestions(int total, ArrayList<SearchItem> list) {
        deliverPageResult(total, list);
    }
    /**
     * Removes the pending timeout runnable if one is armed.
     */
    public final void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }
    /**
     * Does nothing further once finished, so the timeout and an error can both call it safely.
     */
    public final void finishWithEmptyBdResult() {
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
     * rawQuery must be non-null; it is the trimmed user text, and keyword may be its Chinese
     * replacement. The checks run in order: LBS availability, network, empty query, positive
     * radius, known city, then an unresolved Uyghur query.
     */
    public final void searchBaidu(String keyword, final String rawQuery) {
        MapApplication myApp = MapApplication.getStatic();
        if (myApp == null || !myApp.canUseBaiduLbs()) {
            finishWithEmptyBdResult();
            return;
        }
        Context appCtx = null;
        if (MapApplication.getStatic() != null) {
            appCtx = MapApplication.getStatic().getApplicationContext();
        }
        // When offline, the toast is posted to the main thread and the search ends empty.
        if (!isNetworkAvailable(appCtx)) {
            if (appCtx != null) {
                final Context toastCtx = appCtx;
                handler.post(() -> showNoNetworkToast(toastCtx));
            }
            finishWithEmptyBdResult();
            return;
        }
        if (rawQuery.isEmpty()) {
            finishWithEmptyBdResult();
            return;
        }
        // A positive radius always uses the nearby search, whatever city is known.
        if (radiusMeters > 0) {
            searchNearbyDefault(keyword);
            return;
        }
        String city = null;
        if (center != null && center.getZh() != null && center.getZh().getCity() != null) {
            city = center.getZh().getCity().trim();
        }
        // Without a city, a center still allows a 120 km nearby search; with neither, the search
        // ends empty.
        if (city == null || city.isEmpty()) {
            if (center != null) {
                searchNearby(keyword, 120000);
            } else {
                finishWithEmptyBdResult();
            }
            return;
        }
        // A Uyghur query left untranslated (keyword equals rawQuery) goes to a 120 km nearby
        // search instead of a city search.
        if (isUg && keyword.equals(rawQuery) && Translator3.isUg(rawQuery) && center != null) {
            searchNearby(keyword, 120000);
            return;
        }
        final BaidupoiDao database = MapApplication.database().baidupoiDao();
        // Armed before the SDK instance is checked; if creation fails, finishWithEmptyBdResult
        // removes it again.
        timeoutTask = () -> {
            finishWithEmptyBdResult();
        };
        handler.postDelayed(timeoutTask, 3000);
        if (bdPager.currentPage == 1) {
            if (suggestionSearch == null) {
                suggestionSearch = SuggestionSearch.newInstance();
            }
            if (suggestionSearch == null) {
                finishWithEmptyBdResult();
                return;
            }
            // Replaces any earlier suggestion listener, so only this request's handler runs.
            suggestionSearch.setOnGetSuggestionResultListener(
                    sugresult -> onSuggestionResult(database, sugresult));
            suggestionSearch.requestSuggestion(
                    new SuggestionSearchOption()
                        .citylimit(false)
                        .city(city)
                        .keyword(keyword)
            );
        } else {
            if (poiSearch == null) {
                poiSearch = PoiSearch.newInstance();
            }
            if (poiSearch == null) {
                finishWithEmptyBdResult();
                return;
            }
            poiSearch.setOnGetPoiSearchResultListener(
                new PoiResultListener() {
                    @Override
                    public void onGetPoiResult(PoiResult poiResult) {
                        try {
                            cancelTimeout();
                            if (isBdSearchFinished) {
                                return;
                            }
                            if (poiResult == null) {
                                finishWithEmptyBdResult();
                                return;
                            }
                            // Total and list are read on the callback thread; only filtering moves
                            // to the background.
                            int total = poiResult.getTotalPoiNum();
                            List<PoiInfo> infos = poiResult.getAllPoi();
                            new BackgroundExecutor().executeAsync(
                                    () -> filterCityPois(infos, database),
                                    list -> handler.post(() -> deliverPoiPage(total, list))
                            );
                        } catch (Throwable ignored) {
                            finishWithEmptyBdResult();
                        }
                    }
                }
            );
            // Page 1 is served by suggestions, so page 2 maps to the first city search page.
            poiSearch.searchInCity(
                new PoiCitySearchOption()
                    .pageCapacity(bdPager.pageSize)
                    .pageNum(bdPager.currentPage - 2)
                    .city(city)
                    .cityLimit(false)
                    .keyword(keyword));
        }
    }
    public final void searchNearbyDefault(String keyword) {
        searchNearby(keyword, radiusMeters);
    }
    /**
     * A non-positive radius falls back to 120000 m.
     */
    public final void searchNearby(String keyword, int radius) {
        if (radius <= 0) {
			radius = 120000;
		}
        final BaidupoiDao database = MapApplication.database().baidupoiDao();
        // Ends the search empty if the SDK has not answered within 3000 ms.
        timeoutTask = () -> {
            finishWithEmptyBdResult();
        };
        handler.postDelayed(timeoutTask, 3000);
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
        }
        if (poiSearch == null) {
            finishWithEmptyBdResult();
            return;
        }
        // Replaces the listener on the shared poiSearch, so a city-search handler set earlier no
        // longer runs.
        poiSearch.setOnGetPoiSearchResultListener(
            new PoiResultListener() {
                @Override
                public void onGetPoiResult(PoiResult result) {
                    try {
                        cancelTimeout();
                        if (isBdSearchFinished) {
                            return;
                        }
                        if (result == null) {
                            finishWithEmptyBdResult();
                            return;
                        }
                        int total = result.getTotalPoiNum();
                        List<PoiInfo> infos = result.getAllPoi();
                        new BackgroundExecutor().executeAsync(
                                () -> filterNearbyPois(infos, database),
                                list -> handler.post(() -> deliverNearbyPage(total, list))
                        );
                    } catch (Throwable ignored) {
                        finishWithEmptyBdResult();
                    }
                }
            }
        );
        // Nearby pages count from 0 on the SDK side, so currentPage 1 is requested as page 0.
        poiSearch.searchNearby(
            new PoiNearbySearchOption()
                .location(PoiMapUtils.toLatLng(center))
                .pageCapacity(bdPager.pageSize)
                .pageNum(bdPager.currentPage - 1)
                .radius(radius)
                .keyword(keyword));
    }
    /**
     * Does nothing without a listener. The total is raised to at least one page size: with a page
     * size of 10, a total of 3 becomes 10 and a total of 40 stays 40.
     */
    public final void deliverNearbyPage(int total, ArrayList<SearchItem> list) {
        if (resultListener == null) {
            return;
        }
        bdPager.totalCount = total;
        bdPager.totalCount = Math.max(total, bdPager.pageSize);
        if (list == null) {
            list = new ArrayList<>();
        }
        bdResult = list;
        isBdSearchFinished = true;
        resultListener.onBdResult(bdResult);
        combineIfBothReady();
    }
    /**
     * Adds one page size to the city total. With a page size of 10, a total of 25 becomes 35. A
     * total of 0 becomes 10, which is not above one page, so the list is replaced with an empty
     * one.
     */
    public final void deliverPoiPage(int total, ArrayList<SearchItem> list) {
        if (resultListener == null) {
            return;
        }
        bdPager.totalCount = total;
        bdPager.totalCount += bdPager.pageSize;
        if (bdPager.totalCount <= bdPager.pageSize || list == null) {
            list = new ArrayList<>();
        }
        bdResult = list;
        isBdSearchFinished = true;
        resultListener.onBdResult(bdResult);
        combineIfBothReady();
    }
    /**
     * Runs on a background thread; skips null entries, entries without a location and blocked
     * names, and queues each kept POI as a NEARBY record.
     */
    public final ArrayList<SearchItem> filterCityPois(List<PoiInfo> pois, BaidupoiDao database) {
        ArrayList<SearchItem> result = new ArrayList<>();
        if (pois == null) {
            return result;
        }
        for (PoiInfo item : pois) {
            if (item == null || item.location == null) {
                continue;
            }
            if (PoiLocationQueries.isBlocked(database, item.name)) {
                continue;
            }
            result.add(new SearchItem(SearchItem.ItemType.POI, PoiMapUtils.toMapPoint(item)));
            AppServices.getInstance().poi.queue(item, query, PoiRecord.SearchKind.NEARBY);
        }
        return result;
    }
    /**
     * Same filtering as filterCityPois, applied to nearby-search results.
     */
    public final ArrayList<SearchItem> filterNearbyPois(List<PoiInfo> pois, BaidupoiDao database) {
        ArrayList<SearchItem> result = new ArrayList<>();
        if (pois == null) {
            return result;
        }
        for (PoiInfo item : pois) {
            if (item == null || item.location == null) {
                continue;
            }
            if (PoiLocationQueries.isBlocked(database, item.name)) {
                continue;
            }
            result.add(new SearchItem(SearchItem.ItemType.POI, PoiMapUtils.toMapPoint(item)));
            AppServices.getInstance().poi.queue(item, query, PoiRecord.SearchKind.NEARBY);
        }
        return result;
    }
    /**
     * Handles suggestion pages. A total below pageSize + 1 is raised to pageSize + 1, so the count
     * always exceeds one page; with a page size of 10, 4 suggestions give a count of 11.
     */
    public final void deliverPageResult(int total, ArrayList<SearchItem> list) {
        if (resultListener == null) {
            return;
        }
        bdPager.totalCount = total;
        if (total < (bdPager.pageSize + 1)) {
            bdPager.totalCount = bdPager.pageSize + 1;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        bdResult = list;
        isBdSearchFinished = true;
        resultListener.onBdResult(bdResult);
        combineIfBothReady();
    }
    /**
     * Empty callback that receives the background resolution result without using it.
     */
    public static void ignoreUgQuery(String zhKeyword) {
    }
    /**
     * Empty callback installed before destroying the suggestion search, so late results are
     * ignored.
     */
    public static void ignoreSuggestionOnDestroy(SuggestionResult r) {
    }
    public static void ignoreSuggestionOnCancel(SuggestionResult r) {
    }
    /**
     * Returns "" for null or empty input. Only a Uyghur query in Uyghur mode goes through the
     * resolver, with its trimmed input as fallback.
     */
    public final String resolveQuery(String keyword) {
        String result = "";
        if (!TextUtils.isEmpty(keyword)) {
            if (isUg && Translator3.isUg(keyword)) {
                String zhKeyword = KeywordResolver.resolveUgQueryToZhKeyword(
                        MapApplication.getStatic() != null ? MapApplication.getStatic().getApplicationContext() : null,
                        center,
                        keyword
                );
                result = !TextUtils.isEmpty(zhKeyword) ? zhKeyword.trim() : keyword.trim();
            } else {
                result = keyword.trim();
            }
        }
        return result;
    }
    /**
     * Runs resolveQuery in the background; its result goes to ignoreUgQuery, so this search keeps
     * the keyword chosen in beginBdSearch.
     */
    public final void resolveQueryAsync(String keyword) {
        new BackgroundExecutor().executeAsync(
                () -> resolveQuery(keyword),
                BaiduPoiSearcher::ignoreUgQuery
        );
    }
    /**
     * Clears the finished flag, then uses a cached or PCAS Chinese keyword in Uyghur mode if one
     * is found. Otherwise background resolution starts and keyword stays equal to rawQuery. Unlike
     * the other searcher, no Translator3.isUg check guards these lookups.
     */
    @Override
    public void beginBdSearch() {
        isBdSearchFinished = false;
        String rawQuery = query != null ? query.trim() : "";
        String keyword = rawQuery;
        if (isUg) {
            String cached = KeywordResolver.getCachedZhKeyword(keyword);
            if (TextUtils.isEmpty(cached)) {
                cached = KeywordResolver.lookupPcasZhKeyword(keyword);
            }
            if (TextUtils.isEmpty(cached)) {
                resolveQueryAsync(keyword);
            } else {
                keyword = cached;
            }
        }
        searchBaidu(keyword, rawQuery);
    }
    /**
     * Detaches listeners through destroyBdSearch before destroying the SDK objects. Errors from
     * destroy are swallowed, and the fields and result lists are cleared and nulled.
     */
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
        if (suggestionSearch != null) {
            try {
                suggestionSearch.setOnGetSuggestionResultListener(
                    BaiduPoiSearcher::ignoreSuggestionOnDestroy);
                suggestionSearch.destroy();
            } catch (Throwable ignored) {
            }
            suggestionSearch = null;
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
    /**
     * Only cancels the timeout and swaps in no-op listeners; the SDK objects stay alive for reuse.
     */
    @Override
    public void destroyBdSearch() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
        if (poiSearch != null) {
            poiSearch.setOnGetPoiSearchResultListener(defaultListener);
        }
        if (suggestionSearch != null) {
            suggestionSearch.setOnGetSuggestionResultListener(
                BaiduPoiSearcher::ignoreSuggestionOnCancel);
        }
    }
    /**
     * A positive radius uses the radius-bound UgSearchTask; otherwise a SuggestTask is built with
     * this searcher.
     */
    @Override
    public Callable<List<SearchItem>> newLocalBaiduSearchTask() {
        if (radiusMeters > 0) {
            return new UgSearchTask(center, query, localPager, radiusMeters);
        }
        return new SuggestTask(center, query, localPager, this);
    }
    /**
     * Returns null unless PCAS results should be streamed first.
     */
    @Override
    public Callable<List<SearchItem>> newLocalPcasSearchTask() {
        if (!shouldStreamPcasFirst()) {
            return null;
        }
        return new CityAreaSearchTask(query);
    }
    @Override
    public boolean shouldBeginLocalSearch() {
        return isUg;
    }
    /**
     * Also requires a query of at least two UTF-16 chars.
     */
    @Override
    public boolean shouldStreamPcasFirst() {
        return shouldStreamLocalResultsFirst() && query != null && query.length() >= 2;
    }
}
