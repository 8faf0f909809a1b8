/*
 * Runs a search session over up to three sources: a local search on a BackgroundExecutor, a bd
 * search driven by subclasses, and an optional pcas search. Each source sets its finished flag,
 * and combineIfBothReady decides what to publish. By default it waits for local and bd, then
 * publishes them merged as the final batch. In streaming mode (isUg, local search enabled, both
 * pagers on page 1) it sends pcas results first, then local as a partial batch, then bd as the
 * final batch. items gathers every published batch across pages. cancel stops the executors, calls
 * destroyBdSearch and detaches the listener.
 */
package app.search;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import app.translate.Translator3;

import app.core.BackgroundExecutor;
import app.core.MultiMap;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class SearchTask {

    public interface ResultListener {
        void onLocalResult(List<SearchItem> result);

        void onBdResult(List<SearchItem> result);

        void onResultFinish(List<SearchItem> result, List<SearchItem> allResult, boolean finished);
    }

    protected final MapPoint center;

    protected final String query;

    String tempQuery;

    protected ResultListener resultListener;

    /**
     * All three flags start true, so a source that never begins can't block combining. begin and
     * the begin methods reset the ones they start.
     */
    protected boolean isLocalSearchFinished;
    protected boolean isBdSearchFinished;
    protected boolean isPcasSearchFinished;

    protected BackgroundExecutor localBaiduTaskRunner;
    protected List<SearchItem> localResult;
    /**
     * localPublished and pcasPublished record that a streamed partial batch has gone out; begin
     * and nextPage reset them.
     */
    public boolean localPublished;
    protected BackgroundExecutor pcasTaskRunner;
    protected List<SearchItem> pcasResult;
    public boolean pcasPublished;

    // 百度
    protected List<SearchItem> bdResult;

    /**
     * Every published batch accumulates here; it is passed to the listener as the total list.
     */
    protected List<SearchItem> items;

    protected boolean isUg;

    protected Pager bdPager;
    protected Pager localPager;

    public SearchTask(MapPoint center, String query, ResultListener resultListener) {
        this.center = center;
        this.query = query;
        this.resultListener = resultListener;
        this.isUg = Translator3.isUg(query);
        this.isBdSearchFinished = true;
        this.isLocalSearchFinished = true;
        this.isPcasSearchFinished = true;
    }

    public static void ensurePoiUgLayers(List<SearchItem> items) {
        // POI items with a zh layer whose ug name is empty or equal to the zh name get
        // fillUgFromZh. Other item types, such as BOTTOM_SORTER, are left alone.
        if (items == null || items.isEmpty()) {
            return;
        }
        for (SearchItem item : items) {
            if (item == null || item.getType() != SearchItem.ItemType.POI) {
                continue;
            }
            MapPoint point = item.getMapPoint();
            if (point == null || point.getZh() == null) {
                continue;
            }
            MapPoint.PointData ug = point.getUg();
            String ugName = ug != null ? ug.getName() : null;
            String zhName = point.getZh().getName();
            if (TextUtils.isEmpty(ugName) || TextUtils.equals(ugName, zhName)) {
                point.fillUgFromZh();
            }
        }
    }

    public static class Pager {
        public int pageSize;
        public int totalCount;
        public int currentPage;

        public Pager(int pageSize) {
            this.pageSize = pageSize;
            // A totalCount of -1 means unknown: pageCount is then -1 and hasMore stays false.
            this.totalCount = -1;
            this.currentPage = 1;
        }

        public final int pageCount() {
            // For example, 45 results at 20 per page gives 2.25, rounded up to 3 pages; 0 results
            // gives 0 pages.
            double pageCount = totalCount * 1d / pageSize;
            return pageCount < 0 ? -1 : (int) Math.ceil(pageCount);
        }

        public int getOffset() {
            // Page 1 gives offset 0 and page 3 gives offset 40.
            return (currentPage - 1) * pageSize;
        }

        public boolean hasMore() {
            return currentPage < pageCount();
        }

        @Override
        public String toString() {
            return "Pager{" +
                    "pageSize=" + pageSize +
                    ", totalCount=" + totalCount +
                    ", currentPage=" + currentPage +
                    '}';
        }
    }

    public abstract boolean shouldBeginLocalSearch();

    public boolean shouldStreamPcasFirst() {
        return false;
    }

    public Callable<List<SearchItem>> newLocalPcasSearchTask() {
        return null;
    }

    public SearchTask begin() {
        this.localPublished = false;
        this.pcasPublished = false;
        initPagers();
        // The pcas flag is set before any source starts, so combineIfBothReady waits for it even
        // if another source reports first.
        if (shouldStreamPcasFirst()) {
            isPcasSearchFinished = false;
        } else {
            isPcasSearchFinished = true;
        }
        if (shouldBeginLocalSearch()) {
            beginLocalSearch();
        }
        beginBdSearch();
        if (shouldStreamPcasFirst()) {
            beginPcasSearch();
        }
        return this;
    }

    public void beginLocalSearch() {
        isLocalSearchFinished = false;
        SearchTask self = this;
        // A new executor on each call lets nextPage start a new local search after the previous
        // one.
        localBaiduTaskRunner = new BackgroundExecutor();
        localBaiduTaskRunner.executeAsync(newLocalBaiduSearchTask(),
                self::handleLocalResult);
    }

    public abstract void beginBdSearch();

    public void beginPcasSearch() {
        Callable<List<SearchItem>> task = newLocalPcasSearchTask();
        // The default newLocalPcasSearchTask returns null, so the pcas source is marked done and
        // combining continues at once.
        if (task == null) {
            isPcasSearchFinished = true;
            combineIfBothReady();
            return;
        }
        SearchTask self = this;
        pcasTaskRunner = new BackgroundExecutor();
        pcasTaskRunner.executeAsync(task, self::handlePcasResult);
    }

    public abstract void destroyBdSearch();

    public abstract Callable<List<SearchItem>> newLocalBaiduSearchTask();


    private void handleLocalResult(List<SearchItem> result) {
        // The raw result goes to onLocalResult before any combining.
        localResult = result;
        isLocalSearchFinished = true;

        if (resultListener != null) {
            resultListener.onLocalResult(result);
        }
        combineIfBothReady();
    }

    public final ArrayList<SearchItem> copyResults(List<SearchItem> results) {
        // Null input yields an empty list.
        ArrayList<SearchItem> itemArrayList = new ArrayList<>();
        if (results != null) {
            itemArrayList.addAll(results);
        }
        return itemArrayList;
    }

    private void handlePcasResult(List<SearchItem> result) {
        pcasResult = result;
        isPcasSearchFinished = true;
        combineIfBothReady();
    }


    public void cancel() {
        if (pcasTaskRunner != null) {
            pcasTaskRunner.cancel();
            pcasTaskRunner = null;
        }
        if (localBaiduTaskRunner != null) {
            localBaiduTaskRunner.cancel();
            localBaiduTaskRunner = null;
        }
        destroyBdSearch();
        this.resultListener = null;
    }

    public synchronized void combineIfBothReady() {
        // Streaming example: local finishes while bd runs, so local is published as partial; when
        // bd finishes, publishBd sends the final batch. If bd finishes first, nothing is sent
        // until local does.
        if (shouldStreamLocalResultsFirst()) {
            if (isLocalSearchFinished || !isBdSearchFinished) {
                if (shouldStreamPcasFirst()) {
                    // Nothing streams before pcas finishes. publishPcas calls back in, and that
                    // call then finds pcasPublished set and moves on.
                    if (!isPcasSearchFinished) {
                        return;
                    }
                    if (!pcasPublished) {
                        publishPcas();
                        return;
                    }
                }
                if (isLocalSearchFinished && !localPublished) {
                    publishLocal();
                }
                if (isLocalSearchFinished && isBdSearchFinished && localPublished) {
                    publishBd();
                } else if (isLocalSearchFinished && isBdSearchFinished) {
                    publishMerged(true);
                }
                return;
            }
            return;
        }

        // Non-streaming mode waits for both local and bd.
        if (!isLocalSearchFinished || !isBdSearchFinished) {
            return;
        }

        publishMerged(true);
    }

    /**
     * Local results precede bd results. Both buffers are cleared afterwards, so a later call can't
     * send them again.
     */
    public final void publishMerged(boolean finished) {
        if (items == null) {
            items = new ArrayList<>();
        }
        ArrayList<SearchItem> currentResult = new ArrayList<>();
        if (localResult != null) {
            currentResult.addAll(localResult);
        }
        if (bdResult != null) {
            currentResult.addAll(bdResult);
        }
        ensurePoiUgLayers(currentResult);
        appendSorter(currentResult);
        items.addAll(currentResult);
        notifyResults(currentResult, finished);
        localResult = null;
        bdResult = null;
    }

    public final void publishPcas() {
        pcasPublished = true;
        if (items == null) {
            items = new ArrayList<>();
        }
        ArrayList<SearchItem> currentResult = copyResults(pcasResult);
        pcasResult = null;
        ensurePoiUgLayers(currentResult);
        // An empty pcas result sends nothing, but it still counts as published so streaming
        // continues.
        if (!currentResult.isEmpty()) {
            items.addAll(currentResult);
            notifyResults(currentResult, false);
        }
        combineIfBothReady();
    }

    /**
     * The final streamed batch holds only bd results, with the sorter added when it applies.
     */
    public final void publishBd() {
        if (items == null) {
            items = new ArrayList<>();
        }
        ArrayList<SearchItem> currentResult = copyResults(bdResult);
        ensurePoiUgLayers(currentResult);
        appendSorter(currentResult);
        items.addAll(currentResult);
        notifyResults(currentResult, true);
        localResult = null;
        bdResult = null;
    }

    /**
     * A partial batch: no sorter, and the bd buffer is left for publishBd.
     */
    public final void publishLocal() {
        localPublished = true;
        if (items == null) {
            items = new ArrayList<>();
        }
        ArrayList<SearchItem> currentResult = copyResults(localResult);
        ensurePoiUgLayers(currentResult);
        items.addAll(currentResult);
        notifyResults(currentResult, false);
        localResult = null;
    }

    public boolean hasMore() {
        return bdPager.hasMore() || localPager.hasMore();
    }

    public void initPagers() {
        this.items = new ArrayList<>();
        // Both sources page 20 results at a time.
        this.bdPager = new Pager(20);
        this.localPager = new Pager(20);
    }

    public boolean shouldStreamLocalResultsFirst() {
        // Only the first page streams. Once nextPage advances a pager, results use the merged
        // path.
        return isUg
                && shouldBeginLocalSearch()
                && bdPager != null
                && bdPager.currentPage == 1
                && localPager != null
                && localPager.currentPage == 1;
    }

    public final void appendSorter(ArrayList<SearchItem> currentResult) {
        if (!shouldAppendSorter()) {
            return;
        }
        // Adds the sorter only when some result exists and no pager has more pages. items counts
        // earlier batches, so an empty final batch still gets one when earlier batches had
        // results.
        if (items.size() + currentResult.size() > 0 && !hasMore()) {
            MapPoint daBaza = MapPoint.newDaBaza();
            SearchItem sorterItem = new SearchItem(SearchItem.ItemType.BOTTOM_SORTER, daBaza);
            currentResult.add(sorterItem);
        }
    }

    public final void notifyResults(ArrayList<SearchItem> currentResult, boolean finished) {
        if (resultListener != null) {
            resultListener.onResultFinish(currentResult, items, finished);
        }
    }

    public boolean shouldAppendSorter() {
        return true;
    }

    public void nextPage() {
        // A pager with no more pages doesn't restart its source. Its finished flag stays true from
        // before, so combining waits only on the sources that advanced.
        this.localPublished = false;
        this.pcasPublished = false;
        if (bdPager.hasMore()) {
            bdPager.currentPage++;
            beginBdSearch();
        }
        if (localPager.hasMore()) {
            localPager.currentPage++;
            beginLocalSearch();
        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void sort(double latitude, double longitude, boolean asc) {
        if (items.size() == 0) {
            return;
        }
        // The last item is remembered so a BOTTOM_SORTER can be put back at the end after the
        // reorder.
        SearchItem sortItem = items.get(items.size() - 1);
        MultiMap<Integer, SearchItem> multiMap = new MultiMap<>();
        LatLng center = new LatLng(latitude, longitude);
        // Items are rebuilt from the distance-keyed MultiMap, then reversed when asc is false.
        PoiMapUtils.addSuggestItemsWithDistance(center, multiMap, items);
        items.clear();
        ArrayList<SearchItem> sortedItems = multiMap.getValues();
        if (!asc) {
            Collections.reverse(sortedItems);
        }
        items.addAll(sortedItems);
        ensurePoiUgLayers(items);
        if (sortItem.getType() == SearchItem.ItemType.BOTTOM_SORTER) {
            // The sorter's city code records the direction: 1 for ascending, 2 for descending.
            sortItem.getMapPoint().getZh().setCityCode(asc ? 1 : 2);
            items.add(sortItem);
        }
        if (resultListener != null) {
            // The whole sorted list goes out as both the current and total list, marked finished.
            resultListener.onResultFinish(items, items, true);
        }
    }
}
