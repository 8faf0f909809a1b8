/*
 * Turns SearchView text and kind selections into searches and forwards each search's results to a
 * SearchCallback. Each query gets one KindSearcher stored in searchTasks, and lastQuery marks the
 * one that is currently active. cancelSearch acts only on that entry, so every new search, reuse
 * and teardown cancels it first. Results arrive through the ResultListener methods below.
 * localShown stops Baidu results from replacing local results that are already shown, until the
 * final result arrives.
 */
package app.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.ui.NearbyActivity;

import app.map2.MapPoint;
import app.translate.QueryNormalizer;
import app.translate.Translator3;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 维护各搜索词的 {@link KindSearcher} 缓存；结果对外经 {@link SearchCallback} 转发。
 */
public class NearbySearchController implements SearchView.OnQueryTextListener, app.search.SearchTask.ResultListener {
    public Kind parentKind, childKind;

    public final MapPoint center;
    public final NearbyActivity activity;
    /**
     * Keyed by query. Entries are removed only when their search is cancelled before it finished;
     * otherwise a repeated query reuses the first searcher's items.
     */
    public HashMap<String, KindSearcher> searchTasks = new HashMap<>();
    public String lastQuery;
    public Kind searchKind;
    public final SearchCallback listener;
    public Timer timer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once non-empty local results have been shown; cleared by a new search or a final local
     * result.
     */
    public boolean localShown;

    public NearbySearchController(NearbyActivity activity, MapPoint center, SearchCallback listener) {
        this.activity = activity;
        this.center = center;
        this.listener = listener;
    }

    /**
     * Clears the field, so repeated calls are harmless.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void cancelSearch() {
        // Only the searcher for lastQuery is cancelled; an unfinished one is dropped from the cache.
        KindSearcher task = searchTasks.get(lastQuery);
        if (task == null) return;
        // A searcher is kept when all three of its stages have finished, so a later identical
        // query can reuse its items.
        if (!task.isLocalSearchFinished || !task.isBdSearchFinished || !task.isPcasSearchFinished) searchTasks.remove(lastQuery);
        task.cancel();
    }

    public final void searchNow(final String query) {
        startSearch(query);
    }

    public final void searchQuiet(final String query) {
        startSearch(query);
    }

    public final boolean hasUgQuery() {
        // A query accepted by Translator3.isUg drops intermediate local and Baidu results; only
        // onResultFinish forwards for it.
        return lastQuery != null && Translator3.isUg(lastQuery);
    }

    public final void searchOrReuse(final String query) {
        // Clearing parentKind means a later forKind with the previous kind is not skipped as a
        // repeat.
        parentKind = null;
        cancelTimer();
        cancelSearch();
        // An empty query cancels the active search, records itself as lastQuery and starts
        // nothing.
        if (TextUtils.isEmpty(query)) {
            lastQuery = query;
            return;
        }
        KindSearcher task = searchTasks.get(query);
        if (task != null) {
            // 该查询词已有任务：直接复用其结果。
            if (listener != null) listener.onQueryFinish(task.items);
            lastQuery = query;
            return;
        }
        searchNow(query);
    }

    public final void startSearch(String query) {
        cancelSearch();
        if (listener != null) listener.onQueryRequest(query);
        lastQuery = query;
        localShown = false;
        // Falls back to 30000 metres when there is no activity; the KindSearcher begins searching
        // in its constructor, using the kind last stored by forKind.
        int radius = activity != null ? activity.getSearchRadiusMeters() : 30000;
        searchTasks.put(query, new KindSearcher(center, query, searchKind, this, radius));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text is trimmed and then normalized; if it equals lastQuery, nothing is cancelled or
        // restarted.
        String query = QueryNormalizer.normalize(ResultAdapter.trimQuery(newText));
        if (TextUtils.equals(query, lastQuery)) return true;
        if (listener != null) listener.onQueryChange(query);
        searchOrReuse(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The submit listener sees the trimmed text, and onQueryTextChange then normalizes it
        // again.
        query = ResultAdapter.trimQuery(query);
        if (listener != null) listener.onQuerySubmit(query);
        onQueryTextChange(query);
        return true;
    }

    public void onDestroy() {
        cancelTimer();
        cancelSearch();
    }

    public void forKind(Kind kind, Kind parentKind) {
        // A repeated kind returns before the running search is cancelled.
        // Note the fields store the arguments crosswise: this.parentKind holds kind,
        // this.childKind holds parentKind.
        if (this.parentKind != null && kind.id == this.parentKind.id) return;
        cancelTimer();
        cancelSearch();

        // isRecommend is decided before the other-kind fallback below, e.g. forKind(P, P) is a
        // recommend search for P.
        boolean isRecommend = (kind.id == parentKind.id);
        this.parentKind = kind;
        this.childKind = parentKind;
        // An other-type kind under a non-other parent searches as the parent.
        if (kind.isOther() && !parentKind.isOther()) kind = parentKind;

        final String query;
        if (isRecommend) {
            query = kind.recommendQuery();
        } else if (!kind.isOther()) {
            query = kind.nameZh;
        } else {
            // When both kinds are other-type, a fixed query of several terms joined by "$" is
            // used.
            query = "美食$旅游$商业$交通$医疗$娱乐$服务$教育";
        }
        searchKind = kind;

        // 该查询词已有结果则即时复用，否则开始新的搜索。
        KindSearcher task = searchTasks.get(query);
        if (task != null) {
            if (listener != null) listener.onQueryFinish(task.items);
            lastQuery = query;
        } else {
            searchQuiet(query);
        }
    }

    @Override
    public void onBdResult(List<SearchItem> dataset) {
        if (hasUgQuery()) return;
        // Baidu results show only while no local results are on screen, and only when they are
        // non-empty.
        if (!localShown && listener != null && dataset != null && !dataset.isEmpty()) {
            listener.onQueryFinish(dataset);
        }
    }

    public boolean hasMore(String query) {
        KindSearcher task = searchTasks.get(query);
        return task != null && task.hasMore();
    }

    public void loadMore(String query) {
        KindSearcher task = searchTasks.get(query);
        if (task != null) task.nextPage();
    }

    @Override
    public void onLocalResult(List<SearchItem> items) {
        if (hasUgQuery()) return;
        if (items != null && !items.isEmpty()) {
            localShown = true;
            if (listener != null) listener.onQueryFinish(items);
        }
    }

    @Override
    public void onResultFinish(List<SearchItem> dataset, List<SearchItem> mResults, boolean isLocalFinish) {
        if (listener == null) return;
        // A final local result resets localShown and delivers the merged list as finished;
        // otherwise it goes out as partial.
        if (isLocalFinish) {
            localShown = false;
            listener.onQueryFinish(mResults);
        } else {
            listener.onQueryPartial(mResults);
        }
    }

    public String getLastQuery() {
        return lastQuery;
    }

    /**
     * A no-op when no searcher is cached for the query.
     */
    public void sort(String query, double dist, double kind, boolean isKm) {
        KindSearcher task = searchTasks.get(query);
        if (task != null) task.sort(dist, kind, isKm);
    }

}
