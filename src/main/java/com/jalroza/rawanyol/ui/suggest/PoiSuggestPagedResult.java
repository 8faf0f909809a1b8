/*
 * Runs the remote half of a paged suggestion search on top of BasePagedResult, with local search
 * enabled only when isUg is true. Page 1 asks SuggestionSearch for keyword suggestions, and later
 * pages ask PoiSearch.searchInCity. Each attempt ends once, through its callback, a timeout,
 * missing network, an empty keyword or city, or an exception. Ending it sets isBdSearchFinished,
 * reports onBdResult and calls combineIfBothReady. destroyBdSearch removes the pending timeout and
 * installs no-op listeners so that late callbacks do nothing.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import app.data.BaidupoiDao;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.map.PoiDAO;
import com.jalroza.rawanyol.util.server.ReportablePoi;
import app.search.PoiResultListener;
import com.jalroza.rawanyol.util.server.reporter.Reporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PoiSuggestPagedResult extends BasePagedResult {
	private static final String TAG = "PoiSuggestPagedResult";
	private static final int BD_SEARCH_TIMEOUT_MS = 6000;
	private PoiSearch bdSearch;
	private SuggestionSearch bdSuggestSearch;
	/**
	 * A plain PoiResultListener that replaces the live callback when the search is destroyed.
	 */
	private PoiResultListener mEmptyBdListener = new PoiResultListener();
	private final Handler mBdTimeoutHandler = new Handler(Looper.getMainLooper());
	/**
	 * Not null only while a request is waiting for its answer. Each finishing path removes it.
	 */
	private Runnable mBdTimeoutRunnable;

	public PoiSuggestPagedResult(MapPoint center, String query, ResultListener resultListener) {
		super(center, query, resultListener);
		// Construction starts the search. The handler and listener fields are initialized before
		// begin() runs.
		begin();
	}

	@Override
	protected boolean shouldBeginLocalSearch() {
		return isUg;
	}

	@Override
	protected Callable<List<SearchSuggestItem>> newLocalBaiduSearchTask() {
		return new LocalBaidupoiSearchTask(center, query, localPager, this);
	}

	private void finishBdSearchWithEmpty() {
		// 取消超时，并以空结果结束百度搜索
		if (mBdTimeoutRunnable != null) {
			mBdTimeoutHandler.removeCallbacks(mBdTimeoutRunnable);
			mBdTimeoutRunnable = null;
		}

		// This guard makes finishing idempotent. A timeout after the callback, or a callback after
		// the timeout, causes no second onBdResult.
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

	private static boolean isNetworkAvailable(Context context) {
		if (context == null) return false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) return false;
			// On API 23 and later, an active network counts as available. Older versions also
			// require NetworkInfo to report connected, and any exception counts as offline.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return cm.getActiveNetwork() != null;
			}
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} catch (Throwable ignored) {
			return false;
		}
	}

	@Override
	protected void initBdSearch() {
		final MapApplication app = MapApplication.getStatic();
		final Context appCtx = (app != null) ? MapApplication.getStatic().getApplicationContext() : null;
		if (!isNetworkAvailable(appCtx)) {
			// 无网：不发起百度搜索，并给用户提示
			if (appCtx != null) {
				// The toast is posted to the main looper, so it shows from whatever thread
				// initBdSearch runs on.
				mBdTimeoutHandler.post(() -> Toast.makeText(appCtx, appCtx.getString(R.string.search_no_network_toast), Toast.LENGTH_SHORT).show());
			}
			finishBdSearchWithEmpty();
			return;
		}
		// For example, "  cafe " becomes "cafe". A city that is null or blank ends the attempt
		// empty, and no request is sent.
		String q = (query != null) ? query.trim() : "";
		String c = (center != null && center.getZh() != null && center.getZh().getCity() != null)
				? center.getZh().getCity().trim()
				: null;

		// 关键字或城市为空时直接以空结果结束
		if (q.isEmpty() || c == null || c.isEmpty()) {
			finishBdSearchWithEmpty();
			return;
		}

		final BaidupoiDao baidupoiDao = MapApplication.database().baidupoiDao();

		// 超时后以空结果结束
		mBdTimeoutRunnable = () -> finishBdSearchWithEmpty();
		mBdTimeoutHandler.postDelayed(mBdTimeoutRunnable, BD_SEARCH_TIMEOUT_MS);

		if (bdPager.currentPage == 1) {//suggestion
			bdSuggestSearch = SuggestionSearch.newInstance();
			bdSuggestSearch.setOnGetSuggestionResultListener(suggestionResult -> {
				try {
					// 取消超时
					if (mBdTimeoutRunnable != null) {
						mBdTimeoutHandler.removeCallbacks(mBdTimeoutRunnable);
						mBdTimeoutRunnable = null;
					}

					if (isBdSearchFinished) {
						return;
					}

					if (suggestionResult == null) {
						finishBdSearchWithEmpty();
						return;
					}

					List<SuggestionResult.SuggestionInfo> infoList = suggestionResult.getAllSuggestions();
					if (infoList == null) {
						infoList = new ArrayList<>();
					}
					bdPager.totalCount = infoList.size();
					// For example, with pageSize 10 and 3 suggestions, totalCount becomes 11.
					if (bdPager.totalCount < bdPager.pageSize + 1) {
						// 保证总数大于一页，以便继续加载下一页
						bdPager.totalCount = bdPager.pageSize + 1;
					}
					bdResult = new ArrayList<>();

					if (bdPager.totalCount > 0) {
						for (SuggestionResult.SuggestionInfo info : infoList) {
							if (PoiDAO.isBlocked(baidupoiDao, info.key)) {
								continue;
							}

							// A suggestion with a point becomes a POI item. One without a point
							// becomes a KEYWORD item at 0,0. Blocked keys are skipped.
							SearchSuggestItem.Type type = (info.pt != null) ? SearchSuggestItem.Type.POI : SearchSuggestItem.Type.KEYWORD;
							MapPoint mp = new MapPoint(
									info.key,
									info.pt == null ? 0 : info.pt.latitude,
									info.pt == null ? 0 : info.pt.longitude,
									info.address, info.city, null, info.district, "0");
							SearchSuggestItem item = new SearchSuggestItem(type, mp);
							if (item.getType() == SearchSuggestItem.Type.POI) {
								// 用中文信息填充 ug 信息
								item.getMapPoint().fillUgFromZh();
								Reporter.getInstance().poi.queue(info, query);
							}
							bdResult.add(item);
						}
					}

					isBdSearchFinished = true;
					if (resultListener != null) {
						resultListener.onBdResult(bdResult);
					}
					combineIfBothReady();
				} catch (Throwable ignored) {
					finishBdSearchWithEmpty();
				}
			});

			SuggestionSearchOption option = new SuggestionSearchOption()
					.citylimit(false)
					.city(c)
					.keyword(q);
			bdSuggestSearch.requestSuggestion(option);
			return;
		}

		bdSearch = PoiSearch.newInstance();
		bdSearch.setOnGetPoiSearchResultListener(new PoiResultListener() {
			@Override
			public void onGetPoiResult(PoiResult poiResult) {
				try {
					// 取消超时
					if (mBdTimeoutRunnable != null) {
						mBdTimeoutHandler.removeCallbacks(mBdTimeoutRunnable);
						mBdTimeoutRunnable = null;
					}

					if (isBdSearchFinished) {
						return;
					}

					if (poiResult == null) {
						finishBdSearchWithEmpty();
						return;
					}

					bdPager.totalCount = poiResult.getTotalPoiNum();
					// For example, 25 POIs with pageSize 10 give a totalCount of 35.
					bdPager.totalCount += bdPager.pageSize; // 多加一页，以便继续加载下一页
					bdResult = new ArrayList<>();

					// True whenever getTotalPoiNum is above 0. Entries with no location or with a
					// blocked name are skipped.
					if (bdPager.totalCount > bdPager.pageSize) {
						List<PoiInfo> poiInfoList = poiResult.getAllPoi();
						if (poiInfoList != null) {
							for (PoiInfo info : poiInfoList) {
								if (info != null && info.location != null
										&& !PoiDAO.isBlocked(baidupoiDao, info.name)) {
									SearchSuggestItem item = new SearchSuggestItem(SearchSuggestItem.Type.POI, BDConverter.toMapPoint(info));
									bdResult.add(item);
									Reporter.getInstance().poi.queue(info, query, ReportablePoi.Type.NEARBY);
								}
							}
						}
					}

					isBdSearchFinished = true;
					if (resultListener != null) {
						resultListener.onBdResult(bdResult);
					}
					combineIfBothReady();
				} catch (Throwable ignored) {
					finishBdSearchWithEmpty();
				}
			}
		});
		PoiCitySearchOption poiSearchOption = new PoiCitySearchOption()
				.pageCapacity(bdPager.pageSize)
				.pageNum(bdPager.currentPage - 2)
				.city(c)
				.cityLimit(false)
				.keyword(q); // 检索关键字q
		bdSearch.searchInCity(poiSearchOption);
	} // end initBdSearch

	@Override
	protected void destroyBdSearch() {
		// 先去掉超时，防止销毁后又被回调执行 finishBdSearchWithEmpty
		if (mBdTimeoutRunnable != null) {
			mBdTimeoutHandler.removeCallbacks(mBdTimeoutRunnable);
			mBdTimeoutRunnable = null;
		}
		if (bdSearch != null) {
			// 解绑真实回调，设置一个空的监听
			bdSearch.setOnGetPoiSearchResultListener(mEmptyBdListener);
			bdSearch.destroy();
			bdSearch = null;
		}
		if (bdSuggestSearch != null) {
			bdSuggestSearch.setOnGetSuggestionResultListener(r -> { });
			bdSuggestSearch.destroy();
			bdSuggestSearch = null;
		}
	}

	public void destroy() {
		destroyBdSearch();
		// onBdResult received this same list, so clear() also empties it for any listener that
		// kept it.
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
