/*
 * Connects a SearchView to cached search sessions held in sessions, keyed by normalized query.
 * onQueryTextChange stores pendingQuery and the input time, then reposts searchRunnable. That
 * runnable waits until input has been idle for SearchIdleDelay's delay and normalizes the text on
 * a BackgroundExecutor. dispatchQuery then either shows history for empty text, replays a cached
 * session's items, or posts commitQuery to start a new BaiduPoiSearcher. Submit, voice and radius
 * changes skip the debounce by clearing pendingQuery and zeroing lastInputTime. Results from
 * sessions and from the history load reach the SearchCallback only while isResultCurrentForField
 * holds.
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

import app.translate.QueryNormalizer;

import app.core.BackgroundExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.IntSupplier;

import app.map2.MapPoint;

/**
 * 搜索框回调
 */
public class SearchPresenter implements SearchView.OnQueryTextListener, SearchTask.ResultListener {

    public final MapPoint mapPoint;
    public final SearchCallback listener;

    /**
     * Read at each session start, so a radius change affects only sessions created afterwards.
     */
    public final IntSupplier radiusSupplier;

    /**
     * Holds at most 10 entries: startSearch evicts one before adding the eleventh. A finished
     * session stays here and is replayed when the same query returns.
     */
    public HashMap<String, BaiduPoiSearcher> sessions = new HashMap<>();

    /**
     * Normalized query whose results are shown. It is set on an empty dispatch, on a cache hit, or
     * when startSearch succeeds.
     */
    public String lastQuery;
    public EditText queryEditor;

    /**
     * When set, swallows the next text change. applyVoiceQuery clears it, since the text change
     * from writing the voice result into the editor has already fired.
     */
    public boolean skipNextQuery;

    /**
     * Debounce runs and committed queries are both posted here, so they run in order on the main
     * looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public BackgroundExecutor taskRunner = new BackgroundExecutor();

    /** 待处理的输入，输入暂停后才发起搜索 */
    public CharSequence pendingQuery;
    /**
     * Uptime of the last keystroke. The value 0, set by forced queries, makes every idle check
     * pass immediately.
     */
    public long lastInputTime;

    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The delay depends on the text, so it is recomputed on each run.
            int idleMs = SearchIdleDelay.searchIdleMsFor(
                    pendingQuery != null ? pendingQuery : (queryEditor != null ? queryEditor.getText() : null));
            long idle = SystemClock.uptimeMillis() - lastInputTime;
            if (idle < idleMs) {
                // Reschedules for the remaining time. For example, with a 300 ms delay and 120 ms
                // since the last key, it runs again in 180 ms.
                mainHandler.postDelayed(this, idleMs - idle);
                return;
            }
            CharSequence raw = pendingQuery;
            if (raw == null && queryEditor != null) {
                raw = queryEditor.getText();
            }
            if (raw == null) {
                return;
            }
            // Kept so applyResult can compare it with whatever is pending when normalization ends.
            CharSequence captured = raw;
            // A cancel is for good, so the next normalization after one runs on a new runner.
            if (taskRunner.cancelled) taskRunner = new BackgroundExecutor();
            taskRunner.executeAsync(
                    () -> normalizeQuery(captured),
                    result -> applyResult(captured, result));
        }

        // Drops the result when normalization gave null, when newer text is pending, when typing
        // resumed within the delay for the normalized text, or when it equals lastQuery.
        private void applyResult(CharSequence raw, String result) {
            if (result == null) {
                return;
            }
            if (pendingQuery != null && !TextUtils.equals(raw.toString(), pendingQuery.toString())) {
                return;
            }
            long idle = SystemClock.uptimeMillis() - lastInputTime;
            if (idle < SearchIdleDelay.searchIdleMsFor(result)) {
                return;
            }
            // Cleared before the lastQuery check, so a repeated query still ends the pending state
            // that blocks startSearch and result delivery.
            pendingQuery = null;
            if (TextUtils.equals(result, lastQuery)) {
                return;
            }
            if (listener != null) {
                listener.onQueryChange(result);
            }
            dispatchQuery(result);
        }
    };

    public SearchPresenter(MapPoint mapPoint, SearchCallback listener,
                           IntSupplier radiusSupplier) {
        this.mapPoint = mapPoint;
        this.listener = listener;
        // A null supplier falls back to defaultRadius, which returns 0.
        this.radiusSupplier = radiusSupplier != null
                ? radiusSupplier
                : SearchPresenter::defaultRadius;
    }

    public static int defaultRadius() {
        return 0;
    }

    /** 绑定输入框，用于核对结果是否对应当前输入 */
    public void bindQueryEditor(EditText editor) {
        queryEditor = editor;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (listener != null) {
            listener.onQuerySubmit(ResultAdapter.trimQuery(query));
        }
        submitQuery(query, true);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (skipNextQuery) {
            skipNextQuery = false;
            return false;
        }
        pendingQuery = newText;
        lastInputTime = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(searchRunnable);
        mainHandler.postDelayed(searchRunnable, SearchIdleDelay.searchIdleMsFor(newText));
        return false;
    }

    /**
     * 语音识别结果写入编辑框后调用，立即提交搜索（不经过输入防抖）。
     */
    public void applyVoiceQuery(String text) {
        // Stops any debounce run and normalization in flight, so they can't overwrite the voice
        // query.
        mainHandler.removeCallbacks(searchRunnable);
        taskRunner.cancel();
        skipNextQuery = false;
        pendingQuery = null;
        // Zero makes the idle checks pass at once, so the voice query's results are shown without
        // waiting.
        lastInputTime = 0L;
        String query = normalizeQuery(text);
        if (listener != null) {
            listener.onQueryChange(query);
        }
        dispatchQuery(query);
    }

    public final void submitQuery(String newText, boolean fromSubmit) {
        // With fromSubmit false, this only cancels pending debounce and normalization work.
        mainHandler.removeCallbacks(searchRunnable);
        taskRunner.cancel();
        if (!fromSubmit) {
            return;
        }
        pendingQuery = null;
        // A pressed search is final: the idle check passes at once, as for a voice query.
        lastInputTime = 0L;
        String query = normalizeQuery(newText);
        if (listener != null) {
            listener.onQueryChange(query);
        }
        dispatchQuery(query);
    }

    public static String normalizeQuery(CharSequence text) {
        // Null becomes an empty string before trimming, so the result passed to dispatchQuery is
        // never built from null.
        return QueryNormalizer.normalize(
                ResultAdapter.trimQuery(text != null ? text.toString() : ""));
    }

    public final void dispatchQuery(String query) {
        // For empty text, the shown session is cancelled and lastQuery is set to empty, so
        // isResultCurrentForField accepts the history list while the field is empty.
        if (TextUtils.isEmpty(query)) {
            cancelSession();
            lastQuery = query;
            findHistoryItems();
            return;
        }
        BaiduPoiSearcher searcher = sessions.get(query);
        // A cached session replays its stored items without a new request.
        if (searcher != null) {
            if (listener != null) {
                listener.onQueryFinish(searcher.items);
            }
            lastQuery = query;
            return;
        }
        // Posted rather than called, so startSearch rechecks pending input and the editor after
        // the current handler message.
        mainHandler.post(() -> commitQuery(query));
    }

    public final boolean startSearch(String query) {
        // Returns false without touching lastQuery while input is pending or the editor's
        // normalized text differs from the query.
        if (pendingQuery != null) {
            return false;
        }
        if (queryEditor != null && !TextUtils.equals(normalizeQuery(queryEditor.getText()), query)) {
            return false;
        }

        // Runs against the previous lastQuery, which commitQuery updates only after this returns
        // true.
        cancelSession();
        if (listener != null) {
            listener.onQueryRequest(query);
        }

        if (sessions.size() >= 10) {
            // The evicted session is the first key in HashMap iteration order, which is not
            // necessarily the oldest.
            String first = sessions.keySet().iterator().next();
            BaiduPoiSearcher toRemove = sessions.remove(first);
            if (toRemove != null) {
                toRemove.destroy();
            }
        }

        int radius = radiusSupplier.getAsInt();
        // Registers this presenter as the new session's ResultListener.
        sessions.put(query, new BaiduPoiSearcher(mapPoint, query, this, radius));
        return true;
    }

    /**
     * 丢弃当前关键词的会话，并按当前关键词重新发起搜索。
     */
    public void refreshForRadiusChange(String keyword) {
        // Clears the debounce state like a submit, so the refreshed results pass the idle check at
        // once.
        mainHandler.removeCallbacks(searchRunnable);
        taskRunner.cancel();
        pendingQuery = null;
        lastInputTime = 0L;
        String normalized = keyword != null
                ? QueryNormalizer.normalize(ResultAdapter.trimQuery(keyword.trim()))
                : "";
        // A null or blank keyword ends here, after cancelling pending work.
        if (TextUtils.isEmpty(normalized)) {
            return;
        }
        // Dropping the cached session stops dispatchQuery from replaying results found with the
        // old radius. The old session is cancelled here and destroyed off the main thread.
        BaiduPoiSearcher old = sessions.remove(normalized);
        if (old != null) {
            old.cancel();
            destroySessionAsync(old);
        }
        if (listener != null) {
            listener.onQueryRequest(normalized);
        }
        mainHandler.post(() -> commitRadiusQuery(normalized));
    }

    /** 在后台线程销毁会话 */
    public static void destroySessionAsync(BaiduPoiSearcher searcher) {
        // The destroy result is discarded through ignoreResult.
        if (searcher == null) {
            return;
        }
        new BackgroundExecutor().executeAsync(
                () -> {
                    searcher.destroy();
                    return null;
                }, SearchPresenter::ignoreResult);
    }

    private static void ignoreResult(Object r) {
    }

    private void commitRadiusQuery(String query) {
        if (startSearch(query)) {
            lastQuery = query;
        }
    }

    private void commitQuery(String query) {
        // lastQuery changes only when a session actually starts.
        if (startSearch(query)) {
            lastQuery = query;
        }
    }

    public final void cancelSession() {
        // A finished session stays cached so dispatchQuery can reuse it.
        BaiduPoiSearcher oriSearcher = sessions.get(lastQuery);
        if (oriSearcher != null) {
            oriSearcher.cancel();
            if (!oriSearcher.isLocalSearchFinished || !oriSearcher.isBdSearchFinished || !oriSearcher.isPcasSearchFinished) {
                // An unfinished session is not kept, so the same text is searched again later.
                sessions.remove(lastQuery);
                oriSearcher.destroy();
            }
        }
    }

    public void findHistoryItems() {
        // The empty request is sent before history loads. The list arrives through
        // notifyQueryFinish, which drops it if the field is no longer current.
        listener.onQueryRequest("");
        new BackgroundExecutor()
                .executeAsync(
                        new Callable<List<SearchItem>>() {
                            @Override
                            public List<SearchItem> call() throws Exception {
                                return History.findAllAsItems(MapApplication.database().historyDao());
                            }
                        },
                        this::notifyQueryFinish);
    }

    @Override
    public void onLocalResult(List<SearchItem> result) {
    }

    @Override
    public void onBdResult(List<SearchItem> result) {
    }

    private void notifyQueryFinish(List<SearchItem> result) {
        if (!isResultCurrentForField()) {
            return;
        }
        listener.onQueryFinish(result);
    }

    @Override
    public void onResultFinish(List<SearchItem> curList, List<SearchItem> totalList, boolean finished) {
        // Partial batches skip the idle check, so streamed results can show soon after input
        // settles. Final batches also need the field idle for lastQuery's delay.
        if (!isResultCurrentForField(!finished)) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (finished) {
            listener.onQueryFinish(totalList);
        } else {
            listener.onQueryPartial(totalList);
        }
    }

    public void sort(String query, double centerLat, double centerLng, boolean asc) {
        // sort, hasMore and loadMore act only on the cached session for the given query and do
        // nothing when there is none.
        BaiduPoiSearcher searcher = sessions.get(query);
        if (searcher != null) {
            searcher.sort(centerLat, centerLng, asc);
        }
    }

    public boolean hasMore(String query) {
        BaiduPoiSearcher searcher = sessions.get(query);
        return searcher != null && searcher.hasMore();
    }

    public void loadMore(String query) {
        BaiduPoiSearcher searcher = sessions.get(query);
        if (searcher != null) {
            searcher.nextPage();
        }
    }

    public String getLastQuery() {
        return lastQuery != null ? lastQuery : "";
    }

    /**
     * Returns the cached session's own items list, or null when nothing was dispatched or no
     * session exists for lastQuery.
     */
    public List<SearchItem> getLastSearchResults() {
        if (lastQuery == null) {
            return null;
        }
        BaiduPoiSearcher searcher = sessions.get(lastQuery);
        return searcher != null ? searcher.items : null;
    }

    public void onDestroy() {
        mainHandler.removeCallbacks(searchRunnable);
        taskRunner.cancel();
        // The shown session is cancelled before every cached session is destroyed and the cache is
        // emptied.
        cancelSession();
        for (BaiduPoiSearcher searcher : sessions.values()) {
            if (searcher != null) {
                searcher.destroy();
            }
        }
        sessions.clear();
        // Also drops any posted commitQuery or commitRadiusQuery.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isResultCurrentForField() {
        return isResultCurrentForField(false);
    }

    /** 防抖期间不采纳结果；完整结果需再等与关键字匹配的输入停稳 */
    public boolean isResultCurrentForField(boolean partial) {
        // For example, after a submit lastInputTime is 0, so the idle check passes and only the
        // editor comparison remains. With no editor bound, the pending and idle checks are all
        // that apply.
        if (pendingQuery != null) {
            return false;
        }
        if (!partial) {
            int idleMs = SearchIdleDelay.searchIdleMsFor(lastQuery);
            long idle = SystemClock.uptimeMillis() - lastInputTime;
            if (idle < idleMs) {
                return false;
            }
        }
        if (queryEditor == null) {
            return true;
        }
        String current = normalizeQuery(queryEditor.getText());
        String last = lastQuery != null ? lastQuery : "";
        return TextUtils.equals(current, last);
    }
}
