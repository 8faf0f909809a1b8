/*
 * Runs a paged place search for one query around a center point, combining a local search task
 * with a Baidu search. begin creates two 20-item pagers and starts both searches.
 * combineIfBothReady does nothing until both finished flags are true; it then merges the page
 * results, appends them to the accumulated items and notifies the listener. nextPage advances
 * whichever pager has more pages and restarts that search. Subclasses supply the local task and
 * the Baidu search lifecycle, and sort reorders the accumulated items by distance.
 */
package com.jalroza.rawanyol.ui.suggest;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import com.jalroza.rawanyol.util.SimpleTreeMap;
import app.core.BackgroundExecutor;
import com.jalroza.rawanyol.util.translator.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BasePagedResult {
    private static final String TAG = BasePagedResult.class.getSimpleName();

    protected final MapPoint center;

    protected final String query;
    protected ResultListener resultListener;

    String[] keywords;

    String tempQuery;

    protected boolean isUg;

    protected BackgroundExecutor localBaiduTaskRunner;

    protected boolean isBdSearchFinished;

    protected boolean isLocalSearchFinished;

    protected List<SearchSuggestItem> items;

    protected Pager bdPager;

    protected Pager localPager;

    protected List<SearchSuggestItem> localResult;

    protected List<SearchSuggestItem> bdResult;

    public BasePagedResult(MapPoint center, String query, ResultListener resultListener) {
        this.center = center;
        this.query = query;

        this.resultListener = resultListener;
        // Ug queries never start the Baidu search, so isBdSearchFinished stays true and the local
        // result alone completes each page.
        this.isUg = Translator.isUg(query);

        // Both flags start true so that a search which is never started cannot block combining.
        isBdSearchFinished = true;
        isLocalSearchFinished = true;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public BasePagedResult begin() {
        initPagers();

        if (shouldBeginLocalSearch()) {
            beginLocalSearch();
        }

        beginBdSearch();
        return this;
    }

    protected void initPagers() {
        items = new ArrayList<>();

        bdPager = new Pager(20);
        localPager = new Pager(20);
    }

    public boolean hasMore() {
        // Pagers start with totalCount -1, giving a total page count of -1. Until a count is set,
        // hasMore is therefore false.
        return bdPager.hasMore() || localPager.hasMore();
    }

    public void nextPage() {
        // Each pager advances on its own, and a source with no further pages is not searched
        // again.
        if (bdPager.hasMore()) {
            bdPager.currentPage++;
            beginBdSearch();
        }

        if (localPager.hasMore()) {
            localPager.currentPage++;
            beginLocalSearch();
        }
    }

    protected void beginLocalSearch() {
        isLocalSearchFinished = false;
        // A new executor is created per search and stored in the field, so cancel reaches only the
        // most recent local search.
        localBaiduTaskRunner = new BackgroundExecutor();
        localBaiduTaskRunner.executeAsync(newLocalBaiduSearchTask(),
                localResult -> {
                    this.localResult = localResult;

                    isLocalSearchFinished = true;
                    if (resultListener != null) {
                        resultListener.onLocalResult(localResult);
                    }
                    combineIfBothReady();
                });
    }

    protected abstract Callable<List<SearchSuggestItem>> newLocalBaiduSearchTask();

    protected synchronized void combineIfBothReady() {
        // The search that finishes last is the one that performs the merge.
        if (!isLocalSearchFinished || !isBdSearchFinished) { return;}

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        List<SearchSuggestItem> itemsForListener = new ArrayList<>();

        if (this.localResult != null) {
            itemsForListener.addAll(this.localResult);
        }
        if (this.bdResult != null) {
            itemsForListener.addAll(this.bdResult);
        }

        // The sorter row is added only when there is at least one item overall and neither pager
        // has further pages, so it lands after the last page.
        if (shouldAppendSorter()) {
            int originItemsSize = this.items.size();
            if (originItemsSize + itemsForListener.size() > 0) {
                if (!hasMore()) {
                    SearchSuggestItem sorter =
                            new SearchSuggestItem(SearchSuggestItem.Type.BOTTOM_SORTER,
                                    MapPoint.newDaBaza());
                    itemsForListener.add(sorter);
                }
            }
        }
        this.items.addAll(itemsForListener);

        if (resultListener != null) {
            resultListener.onResultFinish(itemsForListener, items);
        }

        // Clearing the per-page results keeps the next combine from adding this page a second
        // time.
        this.localResult = null;
        this.bdResult = null;
    }

    protected boolean shouldAppendSorter() {
        return true;
    }

    protected void beginBdSearch() {
        if (isUg) {
            return;
        }

        isBdSearchFinished = false;

        initBdSearch();
    }

    protected abstract void initBdSearch();

    protected abstract void destroyBdSearch();

    protected boolean shouldBeginLocalSearch() {
        return true;
    }

    public void cancel() {
        if (localBaiduTaskRunner != null) {
            localBaiduTaskRunner.cancel();
            localBaiduTaskRunner = null;
        }

        destroyBdSearch();
    }

    public void sort(double latitude, double longitude, boolean nearToFar) { // just change the
        // order
        if (items.size() == 0) {return;}

        SearchSuggestItem lastItem = items.get(items.size() - 1);
        boolean originHasLastItem = lastItem.getType() == SearchSuggestItem.Type.BOTTOM_SORTER;

        LatLng mapCenter = new LatLng(latitude, longitude);
        SimpleTreeMap<Integer, SearchSuggestItem> source = new SimpleTreeMap<>();
        BDConverter.addSuggestItemsWithDistance(mapCenter, source, this.items);
        items.clear();
        List<SearchSuggestItem> sortedValues = source.getValues();
        if (!nearToFar) { // 反向排序
            Collections.reverse(sortedValues);
        }
        items.addAll(sortedValues);
        // The sorter row is put back at the end, and its city code records the direction: 1 for
        // near to far, 2 for far to near.
        if (originHasLastItem) {
            lastItem.getMapPoint().getZh().setCityCode(nearToFar ? 1 : 2);
            items.add(lastItem);
        }
        if (resultListener != null) {
            // Both arguments are the full list because a sort replaces everything rather than
            // adding a page.
            resultListener.onResultFinish(items, items);
        }
    }

    interface ResultListener {
        void onResultFinish(List<SearchSuggestItem> newsItems, List<SearchSuggestItem> allItems);

        void onLocalResult(List<SearchSuggestItem> localResults);

        void onBdResult(List<SearchSuggestItem> bdResults);
    }

    /**
     * Page numbers start at 1, and a totalCount of -1 means the total is still unknown.
     */
    public static class Pager {
        public int pageSize;
        public int totalCount;
        public int currentPage;

        public Pager(int pageSize) {
            this.pageSize = pageSize;
            this.totalCount = -1;
            this.currentPage = 1;
        }

        public boolean hasMore() {
            return currentPage < getTotalPage();
        }

        private int getTotalPage() {
            // Example: totalCount 45 with pageSize 20 gives 2.25, rounded up to 3 pages. A
            // totalCount of 0 gives 0 pages.
            double maxPage = totalCount * 1.0 / pageSize;
            return maxPage < 0 ? -1 : (int) Math.ceil(maxPage);
        }

        public int getOffset() {
            return (currentPage - 1) * pageSize;
        }

        /**
         * Steps back one page and, if more than one page was known, caps totalCount there so
         * hasMore becomes false. Example: page 3 with totalCount 100 becomes page 2 with
         * totalCount 40.
         */
        public void setPreviousAsLastPage() {
            if (currentPage > 1) {
                currentPage -= 1;
            }

            if (getTotalPage() > 1) {
                totalCount = currentPage * pageSize;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "Pager{" +
                    "pageSize=" + pageSize +
                    ", totalCount=" + totalCount +
                    ", currentPage=" + currentPage +
                    '}';
        }
    }


}
