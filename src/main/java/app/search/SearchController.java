/*
 * Keeps at most one BaiduNearbySearcher at a time, and sends paging calls to the current one.
 * Starting a search first cancels and destroys the previous searcher. Of the task callbacks, only
 * onResultFinish reaches the caller; it passes the local list and ignores both the Baidu list and
 * the auto-search flag.
 */
package app.search;

import java.util.List;

import app.map2.MapPoint;

/**
 * 负责一次搜索的生命周期：启动、收集结果、分页、取消。
 */
public final class SearchController implements SearchTask.ResultListener {

    /**
     * 搜索结果回调接口。
     */
    public interface ResultCallback {
        void onResultFinish(List<SearchItem> items);
    }

    public BaiduNearbySearcher request;
    public ResultCallback callback;

    /**
     * 发起一次搜索。会自动取消上一次未完成的搜索。
     */
    public void search(MapPoint location, String query, int minPeriod, ResultCallback callback) {
        // cancel also sets callback to null, so it must run before the new callback is assigned.
        cancel(); // 取消旧请求
        this.callback = callback;
        request = new BaiduNearbySearcher(location, query, this, minPeriod).beginSearch();
    }

    /** 取消当前搜索 */
    public void cancel() {
        if (request != null) {
            request.cancel();
            request.destroy();
            request = null;
        }
        // After a cancel with no new search, a late onResultFinish from the old searcher is
        // dropped.
        callback = null;
    }

    /** 是否还能加载更多 */
    public boolean hasMore() { return request != null && request.hasMore(); }

    /** 加载下一页 */
    public void loadMore() { if (request != null) request.nextPage(); }

    @Override
    public void onLocalResult(List<SearchItem> items) {
        // 本地结果在 onResultFinish 中统一处理
    }

    @Override
    public void onBdResult(List<SearchItem> items) {
        // 百度结果在 onResultFinish 中统一处理
    }

    @Override
    public void onResultFinish(List<SearchItem> bd, List<SearchItem> local, boolean fromAutoSearch) {
        // A null callback means no search is active, so the results are discarded.
        if (callback != null) {
            List<SearchItem> merged = local; // 使用本地结果
            callback.onResultFinish(merged);
        }
    }
}
