/*
 * Builds POI suggestions for text in the search box, near a center point, one page at a time. call
 * shortens the query through ResultAdapter, records the shortened form on the shared SearchTask,
 * resets the Pager total and fetches a page through appendSuggestions. No count query is made, so
 * appendSuggestions estimates the total from the size of the first page it gets in each call.
 */
package app.search;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;

import app.data.BaidupoiDao;
import app.map2.MapPoint;
import app.search.SearchTask.Pager;
import app.translate.Translator3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 检索建议 (检索框有内容)
 * 
 */
public class SuggestTask implements Callable<List<SearchItem>> {
    public final boolean isUgQuery;
    public final String query;
    public final MapPoint center;
    public final Pager paging;
    public final SearchTask task;

    public SuggestTask(
            MapPoint center,
            String query,
            Pager paging,
            SearchTask task) {
        this.center = center;
        this.query = query;
        this.paging = paging;
        this.task = task;
        this.isUgQuery = Translator3.isUg(query);
    }

    /**
     * 为指定检索词追加 POI 检索建议。
     *
     * @param query 待匹配的检索词
     * @param items 追加结果的目标列表（原地添加）
     */
    public final void appendSuggestions(String query, List<SearchItem> items) {
        Database database = MapApplication.database();
        BaidupoiDao daoPoi = database.baidupoiDao();
        // The match string comes from ResultAdapter.forMatch; the offset and page size come from
        // the Pager, and the center's coordinates are passed along.
        List<Baidupoi> subset = daoPoi.suggestUg(
                ResultAdapter.forMatch(query),
                this.paging.getOffset(),
                this.paging.pageSize,
                center.getLat(),
                center.getLon());
        if (this.paging.totalCount < 0) {
            // A short page fixes the exact total, so offset 20 with 7 rows gives 27; a full page
            // of 20 at offset 20 gives 41, so the pager expects at least one more page.
            if (subset.size() < this.paging.pageSize) {
                this.paging.totalCount = this.paging.getOffset() + subset.size();
            } else {
                // 满页时总数多记 1 条，表示还有更多
                this.paging.totalCount = this.paging.getOffset() + subset.size() + 1;
            }
        }
        for (Baidupoi p : subset) {
            MapPoint data = MapPoint.fromBaidupoi(p);
            items.add(new SearchItem(SearchItem.ItemType.POI, data));
        }
    }

    @Override
    public List<SearchItem> call() {
        List<SearchItem> items = new ArrayList<>();
        String baseQuery = ResultAdapter.shortenQuery(this.query);
        this.task.tempQuery = baseQuery;
        // Resetting to -1 makes each call estimate the total again from the page it fetches.
        this.paging.totalCount = -1;
        appendSuggestions(baseQuery, items);
        // On later pages a second pass uses task.tempQuery when it differs from the query just
        // searched. It appends to the same list and keeps the total already set.
        if (this.paging.currentPage > 1 && !TextUtils.isEmpty(this.task.tempQuery)
                && !TextUtils.equals(this.task.tempQuery, baseQuery)) {
            appendSuggestions(this.task.tempQuery, items);
        }
        return items;
    }
}
