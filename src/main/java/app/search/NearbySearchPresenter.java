/*
 * Debounces search-box typing for a nearby-place search and turns it into cached searches. Each
 * text change stores the raw text in pendingQuery, stamps lastInputTime and reposts
 * searchRunnable. Once input has been idle long enough, the text is normalized on a background
 * executor, checked again against newer input and the idle window, and handed to startSearch.
 * startSearch serves an empty query from history and a cached query from its stored searcher. Any
 * other query is posted to requestSearch, which starts a new BaiduNearbySearcher and stores it
 * under the normalized text. Results reach the listener through onResultFinish only while
 * isResultCurrentForField still holds.
 */
package app.search;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.History;
import com.jalroza.rawanyol.ui.NearbySuggestActivity;

import app.translate.QueryNormalizer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import app.map2.MapPoint;

import app.core.BackgroundExecutor;

public class NearbySearchPresenter implements SearchView.OnQueryTextListener, SearchTask.ResultListener  {
    public final MapPoint town;
    public final SearchCallback listener;
    /**
     * Searchers keyed by normalized query text, holding at most 10 entries (see requestSearch);
     * unfinished ones are dropped when cancelled.
     */
    public HashMap<String, BaiduNearbySearcher> cache = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BackgroundExecutor executor = new BackgroundExecutor();
    /**
     * Raw text that has not yet been turned into a search. It is null once searchRunnable has
     * handled it or a submitted or voice query replaced it; while it is non-null, requestSearch
     * and isResultCurrentForField both refuse.
     */
    public CharSequence pendingQuery;
    /**
     * Uptime in ms of the last text change, compared against the SearchIdleDelay value in
     * searchRunnable and isResultCurrentForField.
     */
    public long lastInputTime;
    public EditText queryEditor;
    public final NearbySuggestActivity activity;
    public String lastQuery;
    /**
     * Set by applyVoiceQuery so that the next single onQueryTextChange call is ignored.
     */
    public boolean skipNextQuery;
    public final Runnable searchRunnable = new Runnable() {
        @Override public void run() {
            CharSequence q = pendingQuery;
            if (q == null && queryEditor != null) q = queryEditor.getText();
            // Example: if the idle delay for this text is 300 ms and 120 ms have passed since the
            // last change, the runnable reposts itself for the remaining 180 ms instead of
            // searching.
            int idleDelay = SearchIdleDelay.searchIdleMsFor(q);
            long elapsed = SystemClock.uptimeMillis() - lastInputTime;
            if (elapsed < idleDelay) {
                handler.postDelayed(this, idleDelay - elapsed);
                return;
            }
            // Read again after the wait because pendingQuery can have changed; the editor text is
            // used when it is null.
            q = pendingQuery;
            if (q == null && queryEditor != null) q = queryEditor.getText();
            if (q == null) return;
            final CharSequence query = q;
            // Normalization runs on the background executor; doSearch, applyVoiceQuery and
            // onDestroy cancel it through executor.cancel(). A cancel is for good, so the next
            // normalization after one runs on a new executor.
            if (executor.cancelled) executor = new BackgroundExecutor();
            executor.executeAsync(
                    new Callable<String>() {
                        @Override public String call() throws Exception {
                            return normalizeQuery(query);
                        }
                    },
                    result -> {
                        // A null normalization result ends the run without a search.
                        if (result == null) return;
                        // Newer text arrived while normalizing, so this result is stale and the
                        // newer input's own scheduled run handles it.
                        if (pendingQuery != null && !TextUtils.equals(query.toString(), pendingQuery.toString())) {
                            return;
                        }
                        // The idle check is repeated with the normalized text because
                        // normalization took time and the delay may differ from the raw text's.
                        // Inside this lambda, this is the runnable itself, so it reschedules
                        // itself.
                        int idle2 = SearchIdleDelay.searchIdleMsFor(result);
                        long elapsed2 = SystemClock.uptimeMillis() - lastInputTime;
                        if (elapsed2 < idle2) {
                            handler.removeCallbacks(this);
                            handler.postDelayed(this, idle2 - elapsed2);
                            return;
                        }
                        pendingQuery = null;
                        // Text that normalizes to the last searched query makes no new request and
                        // no listener call.
                        if (TextUtils.equals(result, lastQuery)) return;
                        if (listener != null) listener.onQueryChange(result);
                        startSearch(result);
                    });
        }
    };

    public NearbySearchPresenter(NearbySuggestActivity activity,MapPoint town, SearchCallback listener) {
        this.activity = activity;
        this.town = town;
        this.listener = listener;
    }

    /**
     * Runs from the handler post in startSearch; when requestSearch refuses, lastQuery keeps its
     * previous value.
     */
    private void applyQuery(String query) {
        // 只有真正发起了搜索请求才记录 lastQuery
        if (requestSearch(query)) {
            lastQuery = query;
        }
    }

    /**
     * History results pass the same currency check as search results, so they are dropped if the
     * user typed again in the meantime.
     */
    private void notifyFinish(List<SearchItem> r) {
        if (!isResultCurrentForField()) {
            return;
        }
        listener.onQueryFinish(r);
    }

    /** 归一化搜索词 */
    public static String normalizeQuery(CharSequence query) {
        // Null becomes empty text, and trimming happens before QueryNormalizer runs.
        return QueryNormalizer.normalize(ResultAdapter.trimQuery(query != null ? query.toString() : ""));
    }

    /**
     * Voice input bypasses the debounce: the scheduled run and any in-flight normalization are
     * cancelled, and the query is searched at once. The next onQueryTextChange is then skipped a
     * single time.
     */
    public void applyVoiceQuery(String query) {
        handler.removeCallbacks(searchRunnable);
        executor.cancel();
        skipNextQuery = true;
        pendingQuery = null;
        lastInputTime = 0;
        String normalized = normalizeQuery(query);
        if (listener != null) listener.onQueryChange(normalized);
        startSearch(normalized);
    }

    public void bindQueryEditor(EditText editor) {
        this.queryEditor = editor;
    }

    /**
     * Empty text cancels the current search and loads history. Text with a cached searcher reuses
     * its items without a new request. Anything else is posted, so requestSearch runs on a later
     * main-looper turn.
     */
    public final void startSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            //自动完成建议清空，使用空字符搜索取出历史记录
            cancelSearch();
            lastQuery = query;
            findHistoryItems();
        } else {
            SearchTask task = cache.get(query);
            if (task != null) {
                lastQuery = query;
                // A cancelled task lost its listener: sorting and paging the cached list report here again.
                task.setResultListener(this);
                if (listener != null) listener.onQueryFinish(task.items);
            } else {
                // The deferred request can still be rejected if pendingQuery or the editor text
                // changed before it runs.
                handler.post(() -> applyQuery(query));
            }
        }
    }

    public void cancelSearch() {
        // Only the searcher for lastQuery is acted on; other cached searchers are left as they
        // are.
        BaiduNearbySearcher task= cache.get(lastQuery);
        if (task != null) {
            task.cancel();
            // Searchers whose three searches have all finished stay cached after cancel, so
            // repeating their query reuses the results.
            if (!task.isLocalSearchFinished || !task.isBdSearchFinished || !task.isPcasSearchFinished) {
                // An unfinished task is not kept, so the same text is searched again later.
                cache.remove(lastQuery);
                task.destroy();
            }
        }
    }

    /**
     * Every cached searcher is destroyed and lastQuery is forgotten, so the next non-empty query
     * is not served from the cache.
     */
    public void clearCache() {
        cancelSearch();
        for (BaiduNearbySearcher task : cache.values()) {
            task.destroy();
        }
        cache.clear();
        lastQuery = null;
    }

    public void findHistoryItems() {
        //使用空字符搜索取出历史记录
        listener.onQueryRequest("");
        // A fresh executor on each call means doSearch, applyVoiceQuery and onDestroy, which
        // cancel only the executor field, do not stop a history load.
        new BackgroundExecutor().executeAsync(new Callable<List<SearchItem>>() {
            @Override
            public List<SearchItem> call() throws Exception {
                return History.findAllAsItems(MapApplication.database().historyDao());
            }
        }, r -> notifyFinish(r));
    }

    public final void doSearch(String query, boolean immediate) {
        // Scheduled debounce runs and in-flight normalization are always dropped; the query is
        // searched right away only when immediate is true.
        handler.removeCallbacks(searchRunnable);
        executor.cancel();
        if (immediate) {
            pendingQuery = null;
            // A pressed search is final: the idle checks pass at once, as for a voice query.
            lastInputTime = 0;
            // 先归一化，再通知监听者并搜索
            String normalized = normalizeQuery(query);
            if (listener != null) listener.onQueryChange(normalized);
            startSearch(normalized);
        }
    }

    /** 最近一次搜索词 */
    public String getLastQuery() {
        return lastQuery;
    }

    /** 最近一次搜索结果 */
    public List<SearchItem> getLastSearchResults() {
        // Null before any search, after clearCache, for the empty history query, or when the
        // searcher for lastQuery was dropped from the cache.
        if (lastQuery == null) return null;
        SearchTask task = cache.get(lastQuery);
        return task == null ? null : task.items;
    }

    /**
     * 是否真正发起了一次新搜索。
     *
     * 返回 false 的情形：
     * 1. pendingQuery != null：仍有未处理的输入。
     * 2. queryEditor 的内容归一化后跟传入 query 不一致。
     *
     * 缓存满 10 条时先移除并销毁其中一条。
     */
    public final boolean requestSearch(final String query) {
        if (pendingQuery != null) return false;
        if (queryEditor != null && !TextUtils.equals(normalizeQuery(queryEditor.getText()), query)) {
            return false;
        }
        // The previous search is cancelled before the new one is announced and started.
        cancelSearch();
        if(listener != null) listener.onQueryRequest(query);
        // Eviction takes the first key from the HashMap iterator, which follows hash order rather
        // than insertion order.
        if (cache.size() >= 10) {
            Iterator<String> it = cache.keySet().iterator();
            BaiduNearbySearcher t = cache.remove(it.next());
            if (t != null) { t.destroy(); }
        }
        // Without an activity the radius passed is 0.
        int radius = activity != null ? activity.getSearchRadiusMeters() : 0;
        // The value returned by beginSearch is what gets cached, and this presenter becomes the
        // searcher's result listener.
        cache.put(query, new BaiduNearbySearcher(town, query, this, radius).beginSearch());
        return true;
    }

    /** 该查询是否还有更多页 */
    public boolean hasMore(String query) {
        SearchTask task = cache.get(query);
        return task != null && task.hasMore();
    }

    /** 当前结果是否仍对应搜索框里的最终词。 */
    public boolean isResultCurrentForField() {
        return isResultCurrentForField(false);
    }

    /**
     * 当前结果是否仍对应搜索框里的词；ignoreInputIdle 为 true 时不检查输入停顿时间。
     */
    public boolean isResultCurrentForField(boolean ignoreInputIdle) {
        // Example: lastQuery is "cafe", the idle window has passed and the editor text normalizes
        // to "cafe", so the result is true. While the user is still within the idle window, or
        // pendingQuery is set, the result is false.
        if (pendingQuery != null) return false;
        if (!ignoreInputIdle) {
            int idleDelay = SearchIdleDelay.searchIdleMsFor(lastQuery);
            if (SystemClock.uptimeMillis() - lastInputTime < idleDelay) return false;
        }
        // Without a bound editor, only pending input and idle time decide.
        if (queryEditor == null) return true;
        String field = normalizeQuery(queryEditor.getText());
        // A null lastQuery compares as empty text, so it matches an empty field.
        String last = lastQuery == null ? "" : lastQuery;
        return TextUtils.equals(field, last);
    }

    /** 翻页加载下一页 */
    public void loadMore(String query) {
        SearchTask task = cache.get(query);
        if (task != null) {
            task.nextPage();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The skipped change leaves pendingQuery and the timer untouched.
        if (skipNextQuery) {
            skipNextQuery = false;
            return false;
        }
        pendingQuery = newText;
        lastInputTime = SystemClock.uptimeMillis();
        // Each change restarts the debounce: the earlier post is removed and a new one waits the
        // idle delay for this text. Returning false keeps SearchView's default handling.
        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, SearchIdleDelay.searchIdleMsFor(newText));
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The listener gets the trimmed raw text, while doSearch searches the normalized text.
        if (listener != null) listener.onQuerySubmit(ResultAdapter.trimQuery(query));
        doSearch(query, true);
        return false;
    }

    @Override
    public void onLocalResult(List<SearchItem> local) {

    }

    @Override
    public void onBdResult(List<SearchItem> bd) {

    }


    @Override
    public void onResultFinish(List<SearchItem> local, List<SearchItem> result, boolean finished) {
        // Partial results skip the idle-time check, so they can show during a short typing pause;
        // final results must also pass it.
        if (!isResultCurrentForField(!finished)) {
            return;
        }
        if(listener == null)
            return;
        if (finished) {
            listener.onQueryFinish(result);
        } else {
            listener.onQueryPartial(result);
        }
    }

    public void search(String query) {
        // Null or whitespace-only text is ignored here, unlike in onQueryTextSubmit.
        if (query != null && !query.trim().isEmpty()) {
            doSearch(query, true);
        }
    }

    /**
     * 对已缓存的搜索结果排序
     */
    public void sort(String query, double centerLat, double centerLng, boolean distance) {
        // A query with no cached searcher does nothing.
        SearchTask task = cache.get(query);
        if (task != null) {
            task.sort(centerLat, centerLng, distance);
        }
    }

    /**
     * Stops the debounce, normalization and every cached searcher.
     * removeCallbacksAndMessages(null) also drops any applyQuery still posted by startSearch.
     */
    public void onDestroy() {
        handler.removeCallbacks(searchRunnable);
        executor.cancel();
        cancelSearch();
        for (BaiduNearbySearcher task : cache.values()) {
            if (task != null) {
                task.destroy();
            }
        }
        cache.clear();
        handler.removeCallbacksAndMessages(null);
    }

}
