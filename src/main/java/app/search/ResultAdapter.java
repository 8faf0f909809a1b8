/*
 * Backs the search result list: it filters, scores and orders search items, then binds each row
 * according to its type, which is one of suggestion, bottom sorter, city area chips or inline
 * region header. initFor wires the adapter to a RecyclerView and keeps static references to that
 * view and to the newest adapter. updateItemList clears any remembered area or town selection and
 * then takes one of three paths: region header lists keep a reserved block in place, lists of up
 * to eight items are filtered and sorted at once, and longer lists show filtered rows first and
 * are replaced when the background sort finishes. Taps on rows, sort buttons, area chips and
 * inline buttons are all passed back through the single RegionListener.
 */
package app.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Pcas;

import app.translate.PoiNameTranslator;

import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.PcasDao;

import app.map2.MapPoint;
import app.map2.PoiMapUtils;

import app.core.AppUtils;
import app.core.BackgroundExecutor;
import app.core.BaseListAdapter;
import app.core.FontSizeApplier;
import app.core.FontSizePrefs;
import app.core.LocaleManager;
import app.core.PoiFilters;

/**
 * Rows get their data from getItemViewType and convert, and getItemLayoutId picks each row's
 * layout from the same view type number, so those three methods must stay in step.
 */
public class ResultAdapter extends BaseListAdapter<SearchItem> {

    /**
     * Static, so it is shared by every instance; each initFor call overwrites it, and scrollToTop
     * always works on the view passed most recently.
     */
    public static RecyclerView recyclerView;
    /**
     * Start point for row distances. When it is null, convert uses the current location fresh on
     * each bind, while getFrom stores that location here the first time it runs.
     */
    public MapPoint from;
    /**
     * The raw query text. Keyword sorting and red highlighting both read it, so updateKeyword has
     * to be called before updateItemList for the order and highlighting to match the new query.
     */
    public String keyword;
    /**
     * Weak, so the static field does not keep an adapter alive after its screen is gone.
     * refreshRegionLabels does nothing once the referent has been collected.
     */
    public static WeakReference<ResultAdapter> currentInstance;
    /**
     * When false, the navigation button, distance, action button and POI row background are hidden
     * for every row.
     */
    public boolean showNavigationInfo = true;
    /**
     * Chinese names of the area, town and village chosen in the area chips. updateItemList resets
     * all four, bindCityAreas seeds the first two from the item, and bindCityTowns overwrites
     * them.
     */
    public String selectedCityName;
    public String selectedAreaName;
    public String selectedTownName;
    public String selectedVillageName;

    /**
     * Callbacks from rows, sort buttons, area chips and the scroll listener. The int argument is
     * the adapter position of the row that raised the event.
     */
    public interface RegionListener {
        void onActionClicked(SearchItem item, int which);
        void onDeleteHistoryItemClicked(SearchItem item, int which);
        void onTitleClicked(SearchItem item, int which);
        void onClearHistoryClicked();
        void onSortClicked(boolean nearToFar);
        void onDragging();
        void onScrollForMore();
        void onRegionInlineQuickSearch(String query);
        void onRegionInlineCloseClicked();
    }

    /**
     * May be null. The inline button handlers and the chip callbacks check for null, but the sort
     * button handlers call it directly.
     */
    public RegionListener listener;
    /**
     * Counts updateItemList calls, so a background result from an earlier list is not applied.
     */
    private int updateGeneration;
    /**
     * Matches a whole query made of digits, an optional space and one fixed word. trimQuery
     * rewrites a match into a route query.
     */
    public static final Pattern routePattern =
            Pattern.compile("^(\\d+) ?يول$");

    /**
     * Joins the space-separated words with "* NEAR " and adds a trailing '*', so "red park"
     * becomes "red* NEAR park*". Uppercase NEAR in the input is lowercased first, so the only
     * uppercase NEAR in the output is the inserted joiner. A null input gives an empty string.
     */
    public static String forMatch(String str) {
        return str == null ? "" :
                TextUtils.join("* NEAR ",TextUtils.split(str.replace("NEAR", "near"), " ")) + '*';
    }

    /**
     * Must run before any list is shown. It sets the static recyclerView and currentInstance,
     * applies the font size preferences and attaches both the adapter and a scroll listener that
     * reports dragging and reaching the end.
     */
    public static ResultAdapter initFor(Context context, RecyclerView recyclerView, RegionListener listener) {
        // initialize
        ResultAdapter.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each call adds another divider decoration, so calling this twice on the same
        // RecyclerView draws doubled dividers.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        ResultAdapter adapter = new ResultAdapter();
        currentInstance = new WeakReference<>(adapter);
        adapter.setFontSizeManager(FontSizePrefs.getInstance(context));
        adapter.setClickListener(listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging is reported as soon as it starts, before the idle check below returns
                // early.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && listener != null) {
                    listener.onDragging();
                }
                // The end-of-list check runs only when scrolling has fully stopped, so one fling
                // produces at most one onScrollForMore call.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                // With 20 items, a last visible position of 19 satisfies 19 >= 20 - 1 and asks the
                // listener for more; an empty list never does.
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                int itemCount = adapter != null ? adapter.getItemCount() : 0;
                if (itemCount > 0 && lastVisible >= itemCount - 1) {
                    listener.onScrollForMore();
                }
            }
        });

        return adapter;
    }

    /**
     * Rebinds every row of the newest adapter so region labels are redrawn, for example after the
     * UI language changes.
     */
    public static void refreshRegionLabels() {
        ResultAdapter adapter = currentInstance != null ? currentInstance.get() : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean scrollToTop() {
        return AppUtils.scrollToTop(recyclerView);
    }

    public List<SearchItem> getCurrentPoiResults() {
        return getItemList();
    }

    public void setClickListener(RegionListener listener) {
        this.listener = listener;
    }

    /**
     * These sort handlers do not check listener for null. They are only attached to sorter rows in
     * convert.
     */
    private void onNearToFarClicked(View view) {
        listener.onSortClicked(true);
    }

    private void onFarToNearClicked(View view) {
        listener.onSortClicked(false);
    }

    /**
     * Each inline button handler reads the field once into a local, so the null check and the call
     * both use the same listener.
     */
    private void onRegionInlineCloseClicked(View view) {
        RegionListener listener = this.listener;
        if (listener != null) {
            listener.onRegionInlineCloseClicked();
        }
    }

    /**
     * The three quick search handlers below differ only in the fixed query string they pass to
     * onRegionInlineQuickSearch.
     */
    private void onScenicSpotClicked(View view) {
        RegionListener listener = this.listener;
        if (listener != null) {
            listener.onRegionInlineQuickSearch("景点");
        }
    }

    private void onVillageClicked(View view) {
        RegionListener listener = this.listener;
        if (listener != null) {
            listener.onRegionInlineQuickSearch("村");
        }
    }

    private void onNeighborhoodClicked(View view) {
        RegionListener listener = this.listener;
        if (listener != null) {
            listener.onRegionInlineQuickSearch("مەھەللە");
        }
    }

    /**
     * Turns multi-line address text into one line. Null or empty input gives "", and
     * pickAddressPart relies on that to treat a missing part as empty.
     */
    public final String flattenLine(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.replace("\n", " ").trim();
    }

    /**
     * Passing poi2 first makes the comparison descending, so higher scores come first.
     * Collections.sort is stable, so equal scores keep the order they arrived in.
     */
    private int compareByScore(String keyword, SearchItem poi1, SearchItem poi2) {
        return Integer.compare(scoreItem(poi2, keyword), scoreItem(poi1, keyword));
    }

    /**
     * Scores an item against the keyword from both its Chinese and Uyghur names and addresses. If
     * either language is missing, only the other one counts.
     */
    public final int scoreItem(SearchItem poi, String keyword) {
        if (poi == null || poi.getMapPoint() == null || TextUtils.isEmpty(keyword)) {
            return 0;
        }
        int score = 0;
        MapPoint.PointData zh = poi.getMapPoint().getZh();
        MapPoint.PointData ug = poi.getMapPoint().getUg();
        // Name matches are weighted ten times, so any single-term name match (at least 2 × 10 =
        // 20) outranks any single-term address match (at most 5).
        score += Math.max(
                scoreTerms(zh != null ? zh.getName() : null, keyword),
                scoreTerms(ug != null ? ug.getName() : null, keyword)) * 10;
        score += Math.max(
                scoreTerms(zh != null ? zh.getAddress() : null, keyword),
                scoreTerms(ug != null ? ug.getAddress() : null, keyword));
        // The +1 is given only when something already matched, so it breaks ties in favour of POIs
        // without lifting an item with no match. For example, keyword "park", name "park" and
        // address "city park" give 50 + 3 + 1 = 54.
        if (poi.getType() == SearchItem.ItemType.POI && score > 0) {
            score += 1;
        }
        return score;
    }

    /**
     * A single term is scored directly. With several terms, each matching term adds its own score,
     * and a bonus of 4 is added when every term matched.
     */
    public final int scoreTerms(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return 0;
        }
        // A keyword of only whitespace trims to "" and splits into one empty term. The single-term
        // branch then scores it 0 through matchScore's empty check.
        String[] terms = keyword.trim().split("\\s+");
        if (terms.length == 0) {
            return 0;
        }
        if (terms.length == 1) {
            return matchScore(text, keyword.trim());
        }
        int total = 0;
        int matchedTerms = 0;
        for (String term : terms) {
            if (term.isEmpty()) {
                continue;
            }
            int termScore = matchScore(text, term);
            if (termScore > 0) {
                total += termScore;
                matchedTerms++;
            }
        }
        // For "red park" against "red river park", "red" scores 4 as a prefix and "park" scores 3
        // as a whole word; both matched, so 7 + 4 = 11.
        if (matchedTerms == terms.length) {
            total += 4;
        }
        return total;
    }

    /**
     * Both strings are trimmed and lowercased with Locale.US. Tiers run from best to worst: exact
     * 5, prefix 4, whole word 3, substring 2, otherwise 0.
     */
    public final int matchScore(String text, String term) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(term)) {
            return 0;
        }
        String normalizedText = text.trim().toLowerCase(Locale.US);
        String normalizedTerm = term.trim().toLowerCase(Locale.US);
        // The tiers are checked from strongest to weakest and the first hit returns, so an exact
        // match is never downgraded to prefix.
        if (normalizedText.equals(normalizedTerm)) {
            return 5;
        }
        if (normalizedText.startsWith(normalizedTerm)) {
            return 4;
        }
        if (containsWholeWord(normalizedText, normalizedTerm)) {
            return 3;
        }
        if (normalizedText.contains(normalizedTerm)) {
            return 2;
        }
        return 0;
    }

    /**
     * A word boundary here means whitespace or either end of the text; punctuation does not count
     * as a boundary.
     */
    public final boolean containsWholeWord(String text, String term) {
        if (text.length() < term.length()) {
            return false;
        }
        // Only the boundaries around the first occurrence are tested.
        int index = text.indexOf(term);
        if (index < 0) {
            return false;
        }
        boolean leftBoundary = index == 0 || Character.isWhitespace(text.charAt(index - 1));
        int end = index + term.length();
        boolean rightBoundary = end >= text.length() || Character.isWhitespace(text.charAt(end));
        return leftBoundary && rightBoundary;
    }

    public final void sortByCurrentKeyword(List<SearchItem> items) {
        sortByKeyword(items, keyword);
    }

    /**
     * Sorts in place and leaves the list unchanged for a null, empty or empty keyword. The keyword
     * is trimmed and lowercased once here, not on every comparison.
     */
    public final void sortByKeyword(List<SearchItem> items, String keyword) {
        if (items == null || items.isEmpty() || TextUtils.isEmpty(keyword)) {
            return;
        }
        String normalizedKeyword = keyword.trim().toLowerCase(Locale.US);
        Collections.sort(items, (poi1, poi2) -> compareByScore(normalizedKeyword, poi1, poi2));
    }

    /**
     * Used by the background path of updateItemList. It calls the base class directly so the
     * selection reset, generation bump and filtering in this class's updateItemList are not run a
     * second time.
     */
    private void applyItemList(List<SearchItem> items) {
        if (items != null) {
            super.updateItemList(items);
        }
    }

    /**
     * The numbers match getItemViewType: 2 for area chips, 3 for the inline region header, 0 for
     * suggestions and 1 for the bottom sorter.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == 2) {
            return R.layout.item_city_areas;
        }
        if (viewType == 3) {
            return R.layout.item_region_poi_header;
        }
        return viewType == 0 ? R.layout.item_suggest : R.layout.bottom_sorter;
    }

    /**
     * Each call replaces the whole list. Lists that start with a region header go to
     * updateWithRegionHeader; all other lists are filtered by the PoiFilters name checks, sorted
     * by keyword unless the user picked a distance order, and have area rows moved to the front.
     */
    @Override
    public void updateItemList(List<SearchItem> items) {
        // A new list clears any area or town chosen in the previous one; bindCityAreas can seed it
        // again from the item.
        selectedCityName = null;
        selectedAreaName = null;
        selectedTownName = null;
        selectedVillageName = null;
        // Bumped before any branch, including the header and empty branches, so a pending
        // background result from an earlier call is always dropped.
        updateGeneration++;
        if (items != null && !items.isEmpty() && items.get(0).getType() == SearchItem.ItemType.REGION_POI_HEADER) {
            updateWithRegionHeader(items);
            return;
        }
        // An empty or null list goes to the base class as is, with no filtering.
        if (items == null || items.isEmpty()) {
            super.updateItemList(items);
            return;
        }
        // 按名称过滤结果；大列表先显示未排序的结果，排序在后台完成
        List<SearchItem> quickFiltered = new ArrayList<>(items.size());
        // A sorter carrying 1 or 2 marks the distance order the user chose; that order stands.
        SearchItem last = items.get(items.size() - 1);
        // The sorter's Chinese city code holds the chosen order, the same value convert reads to
        // highlight the sort buttons; this assumes a sorter item always has a map point with
        // Chinese data.
        int sorted = last.getType() == SearchItem.ItemType.BOTTOM_SORTER ? last.getMapPoint().getZh().getCityCode() : 0;
        final boolean userSorted = sorted == 1 || sorted == 2;
        // Small lists are cheap to sort, so they are finished here and no background task is
        // started.
        if (items.size() <= 8) {
            // 小列表直接同步过滤并排序
            for (SearchItem item : items) {
                if (item == null) continue;
                // In this path region header items skip the name checks, as they do in
                // filterAllowed. Items without a map point are dropped because they have no names
                // to check.
                if (item.getType() == SearchItem.ItemType.REGION_POI_HEADER) {
                    quickFiltered.add(item);
                    continue;
                }
                if (item.getMapPoint() == null) {
                    continue;
                }

                String ugName = item.getMapPoint().getUg() != null ? item.getMapPoint().getUg().getName() : null;
                String zhName = item.getMapPoint().getZh() != null ? item.getMapPoint().getZh().getName() : null;

                // A row is kept only if both the Uyghur and the Chinese names pass all three
                // PoiFilters checks, each of which is given the name even when it is null.
                boolean ugAllowed = PoiFilters.isSearchResultAllowed(ugName)
                        && PoiFilters.isPoiNameAllowed(ugName)
                        && PoiFilters.isBaiduPoiNameAllowed(ugName);
                boolean zhAllowed = PoiFilters.isSearchResultAllowed(zhName)
                        && PoiFilters.isPoiNameAllowed(zhName)
                        && PoiFilters.isBaiduPoiNameAllowed(zhName);

                if (ugAllowed && zhAllowed) {
                    quickFiltered.add(item);
                }
            }
            // When the user chose a distance order, keyword sorting would undo it, but area rows
            // are still moved to the front.
            if (!userSorted) sortByCurrentKeyword(quickFiltered);
            prioritizeAreas(quickFiltered);
            super.updateItemList(quickFiltered);
        } else {
            // 先显示过滤后但未排序的结果
            for (SearchItem item : items) {
                if (item == null || item.getMapPoint() == null) {
                    continue;
                }
                String ugName = item.getMapPoint().getUg() != null ? item.getMapPoint().getUg().getName() : null;
                String zhName = item.getMapPoint().getZh() != null ? item.getMapPoint().getZh().getName() : null;
                boolean ugAllowed = PoiFilters.isSearchResultAllowed(ugName)
                        && PoiFilters.isPoiNameAllowed(ugName)
                        && PoiFilters.isBaiduPoiNameAllowed(ugName);
                boolean zhAllowed = PoiFilters.isSearchResultAllowed(zhName)
                        && PoiFilters.isPoiNameAllowed(zhName)
                        && PoiFilters.isBaiduPoiNameAllowed(zhName);
                if (ugAllowed && zhAllowed) {
                    quickFiltered.add(item);
                }
            }
            // The first list drawn is filtered but not sorted and does not have area rows moved
            // forward; the background task supplies that version.
            super.updateItemList(quickFiltered);

            // 大列表时在后台线程重新过滤并排序，完成后替换列表
            final List<SearchItem> snapshot = new ArrayList<>(items);
            // Generation and keyword are captured now, so a later keyword change cannot affect
            // this task and a later list can still be detected by comparing generations.
            final int generation = updateGeneration;
            final String keyword = this.keyword;
            // The task filters again on its own copy of the input, so changes the caller makes to
            // the original list after this call do not reach it.
            new BackgroundExecutor().executeAsync(new Callable<List<SearchItem>>() {
                @Override
                public List<SearchItem> call() {
                    List<SearchItem> filtered = new ArrayList<>(snapshot.size());
                    for (SearchItem item : snapshot) {
                        if (item == null || item.getMapPoint() == null) {
                            continue;
                        }

                        String ugName = item.getMapPoint().getUg() != null ? item.getMapPoint().getUg().getName() : null;
                        String zhName = item.getMapPoint().getZh() != null ? item.getMapPoint().getZh().getName() : null;

                        boolean ugAllowed = PoiFilters.isSearchResultAllowed(ugName)
                                && PoiFilters.isPoiNameAllowed(ugName)
                                && PoiFilters.isBaiduPoiNameAllowed(ugName);
                        boolean zhAllowed = PoiFilters.isSearchResultAllowed(zhName)
                                && PoiFilters.isPoiNameAllowed(zhName)
                                && PoiFilters.isBaiduPoiNameAllowed(zhName);

                        if (ugAllowed && zhAllowed) {
                            filtered.add(item);
                        }
                    }
                    if (!userSorted) sortByKeyword(filtered, keyword);
                    prioritizeAreas(filtered);
                    return filtered;
                }
            }, result -> {
                // If updateItemList ran again meanwhile, the generations differ and this result is
                // dropped, so older results never replace newer ones.
                if (generation == updateGeneration) {
                    applyItemList(result);
                }
            });
        }
    }

    /**
     * The header and the next getInlineRegionResultCount items keep their order and skip
     * filtering; only the items after them are filtered, sorted by the current keyword and have
     * area rows moved forward.
     */
    public final void updateWithRegionHeader(List<SearchItem> items) {
        SearchItem header = items.get(0);
        // A negative count is clamped to 0, which reserves only the header.
        int reserveCount = Math.max(0, header.getInlineRegionResultCount());
        List<SearchItem> reserved = new ArrayList<>();
        reserved.add(header);
        // With 10 items and a count of 3, indices 0 to 3 are reserved, reservedEnd is 4 and six
        // items remain; a count of 20 gives min(10, 21) = 10 and leaves nothing remaining.
        int reservedEnd = Math.min(items.size(), 1 + reserveCount);
        for (int i = 1; i < reservedEnd; i++) {
            reserved.add(items.get(i));
        }

        List<SearchItem> remaining = new ArrayList<>();
        if (items.size() > reservedEnd) {
            remaining.addAll(items.subList(reservedEnd, items.size()));
        }

        List<SearchItem> filteredRemaining = filterAllowed(remaining);
        // Unlike the other paths, this sort ignores any distance order carried by a bottom sorter.
        sortByCurrentKeyword(filteredRemaining);
        prioritizeAreas(filteredRemaining);

        List<SearchItem> merged = new ArrayList<>(reserved.size() + filteredRemaining.size());
        merged.addAll(reserved);
        merged.addAll(filteredRemaining);
        super.updateItemList(merged);
    }

    /**
     * Always returns a new list, empty for null or empty input, and never changes the argument.
     */
    public final List<SearchItem> filterAllowed(List<SearchItem> items) {
        if (items == null || items.isEmpty()) {
            return new ArrayList<>();
        }
        List<SearchItem> filtered = new ArrayList<>(items.size());
        for (SearchItem item : items) {
            if (item == null) {
                continue;
            }
            // Region headers pass without the name checks because they represent the region
            // itself, not a search hit.
            if (item.getType() == SearchItem.ItemType.REGION_POI_HEADER) {
                filtered.add(item);
                continue;
            }
            if (item.getMapPoint() == null) {
                continue;
            }
            String ugName = item.getMapPoint().getUg() != null ? item.getMapPoint().getUg().getName() : null;
            String zhName = item.getMapPoint().getZh() != null ? item.getMapPoint().getZh().getName() : null;
            boolean ugAllowed = PoiFilters.isSearchResultAllowed(ugName)
                    && PoiFilters.isPoiNameAllowed(ugName)
                    && PoiFilters.isBaiduPoiNameAllowed(ugName);
            boolean zhAllowed = PoiFilters.isSearchResultAllowed(zhName)
                    && PoiFilters.isPoiNameAllowed(zhName)
                    && PoiFilters.isBaiduPoiNameAllowed(zhName);
            if (ugAllowed && zhAllowed) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * A stable partition done in place: [poi A, area B, poi C] becomes [B, A, C], and order inside
     * each group is kept.
     */
    public final void prioritizeAreas(List<SearchItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<SearchItem> areaItems = new ArrayList<>();
        List<SearchItem> otherItems = new ArrayList<>();
        for (SearchItem item : items) {
            if (isAreaItem(item)) {
                areaItems.add(item);
            } else {
                otherItems.add(item);
            }
        }
        // With no area rows the list is left untouched, so the clear-and-refill below is skipped.
        if (areaItems.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(areaItems);
        items.addAll(otherItems);
    }

    /**
     * CITY_AREAS and AREA_TOWNS rows are the same set getItemViewType draws with the area chip
     * layout.
     */
    public final boolean isAreaItem(SearchItem item) {
        if (item == null) {
            return false;
        }
        SearchItem.ItemType type = item.getType();
        return type == SearchItem.ItemType.CITY_AREAS || type == SearchItem.ItemType.AREA_TOWNS;
    }

    /**
     * Returns the first non-empty value in this order: the zh argument's city (or district when
     * preferDistrict is true), the ug argument's city or district, then the zh address, then the
     * ug address. Callers may swap the two arguments to change which language is tried first.
     */
    public final String pickAddressPart(MapPoint.PointData zh, MapPoint.PointData ug, boolean preferDistrict) {
        String zhDistrict = flattenLine(zh != null ? zh.getDistrict() : "");
        String zhCity = flattenLine(zh != null ? zh.getCity() : "");
        String zhAddress = flattenLine(zh != null ? zh.getAddress() : "");
        String ugDistrict = flattenLine(ug != null ? ug.getDistrict() : "");
        String ugCity = flattenLine(ug != null ? ug.getCity() : "");
        String ugAddress = flattenLine(ug != null ? ug.getAddress() : "");

        // A null PointData counts as empty, because flattenLine turns "" into "".
        if (!preferDistrict) {
            if (!TextUtils.isEmpty(zhCity)) {
                return zhCity;
            }
            if (!TextUtils.isEmpty(ugCity)) {
                return ugCity;
            }
            if (!TextUtils.isEmpty(zhAddress)) {
                return zhAddress;
            }
            return ugAddress;
        }
        if (!TextUtils.isEmpty(zhDistrict)) {
            return zhDistrict;
        }
        if (!TextUtils.isEmpty(ugDistrict)) {
            return ugDistrict;
        }
        if (!TextUtils.isEmpty(zhAddress)) {
            return zhAddress;
        }
        return ugAddress;
    }

    /**
     * Binds an area chip row. It sets the titles, collapses the town and village sections, applies
     * font sizes and fills a horizontal chip list, reusing the chip adapter when the recycled row
     * already has one.
     */
    public final void bindCityAreas(ItemViewHolder holder, SearchItem item) {
        MapPoint cityPoint = item.getMapPoint();
        List<MapPoint> areas = item.getChildren();

        TextView areasTitleUg = holder.getView(R.id.city_areas_title_ug);
        TextView areasTitleZh = holder.getView(R.id.city_areas_title_zh);
        TextView townsTitleUg = holder.getView(R.id.city_towns_title_ug);
        TextView townsTitleZh = holder.getView(R.id.city_towns_title_zh);
        RecyclerView townsRecycler = holder.getView(R.id.city_towns_recycler);
        TextView villagesTitleUg = holder.getView(R.id.town_villages_title_ug);
        TextView villagesTitleZh = holder.getView(R.id.town_villages_title_zh);
        RecyclerView villagesRecycler = holder.getView(R.id.town_villages_recycler);

        String cityNameZh = cityPoint != null && cityPoint.getZh() != null ? cityPoint.getZh().getName() : "";
        String cityNameUg = PlaceNameResolver.resolveUg(cityNameZh,
                cityPoint != null && cityPoint.getUg() != null ? cityPoint.getUg().getName() : "");
        // The item's preselected area is used only when this adapter has not already recorded a
        // complete city and area pair, so a chip the user tapped is not overwritten when the row
        // is rebound.
        if (!TextUtils.isEmpty(item.getSelectedParentNameZh()) && !TextUtils.isEmpty(item.getSelectedChildNameZh())
                && (TextUtils.isEmpty(selectedCityName) || TextUtils.isEmpty(selectedAreaName))) {
            selectedCityName = item.getSelectedParentNameZh();
            selectedAreaName = item.getSelectedChildNameZh();
        }
        // The Uyghur name goes through PlaceNameResolver.resolveUg with the Chinese name, so it
        // may differ from the name stored on the point.
        areasTitleUg.setText(cityNameUg + " رايونلىرى");
        areasTitleZh.setText(cityNameZh + " 辖区");

        // A recycled row may still show another city's towns; hiding the sections and clearing
        // both tags makes the next area tap build them again rather than be seen as a repeat tap.
        townsTitleUg.setVisibility(View.GONE);
        townsTitleZh.setVisibility(View.GONE);
        townsRecycler.setVisibility(View.GONE);
        townsRecycler.setTag(null);
        villagesTitleUg.setVisibility(View.GONE);
        villagesTitleZh.setVisibility(View.GONE);
        villagesRecycler.setVisibility(View.GONE);
        villagesRecycler.setTag(null);

        FontSizeApplier.applyFontSizeToTextView(
                areasTitleUg,
                getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h5_text_size)
        );
        FontSizeApplier.applyFontSizeToTextView(
                areasTitleZh,
                getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size)
        );
        FontSizeApplier.applyFontSizeToTextView(
                townsTitleUg,
                getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h5_text_size)
        );
        FontSizeApplier.applyFontSizeToTextView(
                townsTitleZh,
                getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size)
        );
        FontSizeApplier.applyFontSizeToTextView(
                villagesTitleUg,
                getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h5_text_size)
        );
        FontSizeApplier.applyFontSizeToTextView(
                villagesTitleZh,
                getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size)
        );

        RecyclerView areasRecycler = holder.getView(R.id.city_areas_recycler);
        // The layout manager and chip adapter are created once per chip RecyclerView and reused on
        // later binds; only the data and selection are refreshed.
        if (areasRecycler.getLayoutManager() == null) {
            areasRecycler.setLayoutManager(new LinearLayoutManager(holder.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
        AreaChipAdapter adapter = (AreaChipAdapter) areasRecycler.getAdapter();
        if (adapter == null) {
            // The callbacks capture the holder from the first bind. That is the same holder each
            // time the row is recycled, since the chip RecyclerView belongs to its item view.
            adapter = new AreaChipAdapter(new AreaChipAdapter.AreaListener() {
                @Override
                public void onAreaClick(MapPoint area) {
                    bindCityTowns(holder, area);
                }

                @Override
                public void onAreaLongClick(MapPoint area) {
                    // A long press sends the area as a POI action, not as a selection.
                    if (listener != null) {
                        SearchItem navigateItem = new SearchItem(SearchItem.ItemType.POI, area);
                        listener.onActionClicked(navigateItem, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            areasRecycler.setAdapter(adapter);
        }
        adapter.setParentCityName(cityNameZh);
        adapter.submitList(areas);
        // Selection is applied after submitList, so the highlight is based on the new chip list.
        adapter.setSelectedArea(selectedCityName, selectedAreaName);
    }

    /**
     * A first tap on an area expands its towns beneath the chips; a second tap on the same area,
     * detected through the towns recycler's tag, reports the area to the listener as a POI title
     * click.
     */
    public final void bindCityTowns(ItemViewHolder holder, MapPoint area) {
        String areaNameZh = area.getZh() != null ? area.getZh().getName() : null;
        String cityNameZh = area.getZh() != null ? area.getZh().getCity() : null;
        RecyclerView townsRecycler = holder.getView(R.id.city_towns_recycler);
        TextView townsTitleUg = holder.getView(R.id.city_towns_title_ug);
        TextView townsTitleZh = holder.getView(R.id.city_towns_title_zh);
        RecyclerView villagesRecycler = holder.getView(R.id.town_villages_recycler);
        TextView villagesTitleUg = holder.getView(R.id.town_villages_title_ug);
        TextView villagesTitleZh = holder.getView(R.id.town_villages_title_zh);
        Object existingTag = townsRecycler.getTag();
        // The tag holds the Chinese name of the area whose towns are shown, so this branch only
        // runs while that area is expanded.
        if (existingTag != null && existingTag.equals(areaNameZh)) {
            if (listener != null) {
                SearchItem townSelected = new SearchItem(SearchItem.ItemType.POI, area);
                listener.onTitleClicked(townSelected, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        // An area without a Chinese name or city cannot be looked up, so the tap does nothing.
        if (cityNameZh == null || areaNameZh == null) {
            return;
        }
        // Choosing a new area drops any town or village chosen under the previous one.
        selectedCityName = cityNameZh;
        selectedAreaName = areaNameZh;
        selectedTownName = null;
        selectedVillageName = null;

        RecyclerView areasRecycler = holder.getView(R.id.city_areas_recycler);
        AreaChipAdapter areaAdapter = (AreaChipAdapter) areasRecycler.getAdapter();
        if (areaAdapter != null) {
            areaAdapter.setParentCityName(cityNameZh);
            areaAdapter.setSelectedArea(selectedCityName, selectedAreaName);
        }

        // The database is queried directly on the thread that handled the tap.
        PcasDao pcasDao = MapApplication.database().pcasDao();
        // The lookup by city plus area comes first, and the lookup by area name alone is the
        // fallback.
        Pcas areaData = pcasDao.findAreaByName(cityNameZh, areaNameZh);
        if (areaData == null) {
            areaData = pcasDao.findByNameZh(areaNameZh);
        }
        if (areaData == null) {
            return;
        }
        // If the area is not found, selection and chip highlight have already been updated but the
        // town sections keep their previous state.
        List<Pcas> townsData = pcasDao.findByParent(areaData.id);
        // When the area has no towns, both sections collapse and the area is reported as an
        // AREA_TOWNS title click, so one tap selects it.
        if (townsData == null || townsData.isEmpty()) {
            townsRecycler.setTag(null);
            townsRecycler.setVisibility(View.GONE);
            townsTitleUg.setVisibility(View.GONE);
            townsTitleZh.setVisibility(View.GONE);
            villagesRecycler.setTag(null);
            villagesRecycler.setVisibility(View.GONE);
            villagesTitleUg.setVisibility(View.GONE);
            villagesTitleZh.setVisibility(View.GONE);
            if (areaAdapter != null) {
                areaAdapter.setSelectedArea(selectedCityName, selectedAreaName);
            }
            if (listener != null) {
                SearchItem townSelected = new SearchItem(SearchItem.ItemType.AREA_TOWNS, area);
                listener.onTitleClicked(townSelected, holder.getAbsoluteAdapterPosition());
            }
            return;
        }

        List<MapPoint> townPoints = new ArrayList<>();
        for (Pcas town : townsData) {
            if (town == null) {
                continue;
            }
            MapPoint townPoint = MapPoint.fromPcas(town);
            // Each town point gets its labels refreshed through PlaceNameResolver before it is
            // shown as a chip.
            PlaceNameResolver.refreshMapPointLabels(townPoint);
            townPoints.add(townPoint);
        }
        // Every row returned may be null, leaving no towns to show; this case is reported the same
        // way as the no-towns case.
        if (townPoints.isEmpty()) {
            if (listener != null) {
                SearchItem townSelected = new SearchItem(SearchItem.ItemType.AREA_TOWNS, area);
                listener.onTitleClicked(townSelected, holder.getAbsoluteAdapterPosition());
            }
            return;
        }

        String areaNameUg = PlaceNameResolver.resolveUg(areaNameZh,
                area.getUg() != null ? area.getUg().getName() : "");
        townsTitleUg.setText(areaNameUg + " يېزا-بازارلىرى");
        townsTitleZh.setText(areaNameZh + " 辖区乡镇");

        if (townsRecycler.getLayoutManager() == null) {
            townsRecycler.setLayoutManager(new LinearLayoutManager(holder.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
        // As with the area chips, the town adapter is created once and reused. A town tap reports
        // an AREA_TOWNS selection and a long press reports the town as a POI.
        TownChipAdapter townAdapter = (TownChipAdapter) townsRecycler.getAdapter();
        if (townAdapter == null) {
            townAdapter = new TownChipAdapter(new TownChipAdapter.TownClickListener() {
                @Override
                public void onTownClick(MapPoint town) {
                    if (listener != null) {
                        SearchItem townSelected = new SearchItem(SearchItem.ItemType.AREA_TOWNS, town);
                        listener.onTitleClicked(townSelected, holder.getAbsoluteAdapterPosition());
                    }
                }

                @Override
                public void onTownLongClick(MapPoint town) {
                    if (listener != null) {
                        SearchItem poiItem = new SearchItem(SearchItem.ItemType.POI, town);
                        listener.onTitleClicked(poiItem, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            townsRecycler.setAdapter(townAdapter);
        }
        // The town and village selection cleared above (both null) is set before and after
        // submitList.
        townAdapter.setParentAreaName(areaNameZh);
        townAdapter.setSelectedTown(selectedTownName, selectedVillageName);
        townAdapter.submitList(townPoints);
        townAdapter.setSelectedTown(selectedTownName, selectedVillageName);
        // The tag is set only after the towns are shown, which arms the repeat-tap check at the
        // top of this method.
        townsRecycler.setTag(areaNameZh);
        townsTitleUg.setVisibility(View.VISIBLE);
        townsTitleZh.setVisibility(View.VISIBLE);
        townsRecycler.setVisibility(View.VISIBLE);
        villagesRecycler.setTag(null);
        villagesRecycler.setVisibility(View.GONE);
        villagesTitleUg.setVisibility(View.GONE);
        villagesTitleZh.setVisibility(View.GONE);
    }

    /**
     * Binds the inline region header: a title in both languages, a status line from the loading
     * flag and result count, and four buttons that close the panel or start fixed quick searches.
     */
    public final void bindRegionInline(ItemViewHolder holder, SearchItem item) {
        MapPoint point = item != null ? item.getMapPoint() : null;
        TextView titleUg = holder.getView(R.id.region_inline_title_ug);
        TextView titleZh = holder.getView(R.id.region_inline_title_zh);
        TextView status = holder.getView(R.id.region_inline_status);
        TextView close = holder.getView(R.id.region_inline_close);
        TextView travel = holder.getView(R.id.region_inline_travel);
        TextView town = holder.getView(R.id.region_inline_town);
        TextView neighborhood = holder.getView(R.id.region_inline_neighborhood);

        String zhName = point != null && point.getZh() != null ? point.getZh().getName() : "";
        String ugName = PlaceNameResolver.resolveUg(zhName,
                point != null && point.getUg() != null ? point.getUg().getName() : "");
        // Falls back to the Chinese name when no Uyghur name can be resolved, so the Uyghur title
        // is never left blank while a Chinese name exists.
        titleUg.setText(TextUtils.isEmpty(ugName) ? zhName : ugName);
        titleZh.setText(zhName);

        Context context = holder.getContext();
        // The loading flag wins over the count, so a count of 0 while loading shows the searching
        // text, not the no-results text.
        if (item.isInlineRegionLoading()) {
            status.setText(LocaleManager.uiText(context, "Searching nearby...", "ئىزدەۋاتىدۇ...", "ىزدەۋاتىدۇ..."));
        } else if (item.getInlineRegionResultCount() <= 0) {
            status.setText(LocaleManager.uiText(context,
                    "No results within 8 km", "8 km ئىچىدە نەتىجە يوق", "8 km ئىچىدە نەتىيجە يوق"));
        } else {
            status.setText(LocaleManager.uiText(context,
                    item.getInlineRegionResultCount() + " results within 8 km",
                    "8 km ئىچىدە " + item.getInlineRegionResultCount() + " نەتىجە",
                    "8 km ئىچىدە " + item.getInlineRegionResultCount() + " نەتىيجە"));
        }

        // Listeners are set again on every bind so a recycled header forwards taps to this
        // adapter's current listener.
        close.setOnClickListener(v -> onRegionInlineCloseClicked(v));
        travel.setOnClickListener(v -> onScenicSpotClicked(v));
        town.setOnClickListener(v -> onVillageClicked(v));
        neighborhood.setOnClickListener(v -> onNeighborhoodClicked(v));
    }

    /**
     * Builds two lines: the city (or address fallback) first and the district (or address
     * fallback) second. If one is empty only the other is returned. With city "X" and district "Y"
     * the result is "X\nY".
     */
    public final String buildAddressLine(MapPoint.PointData primary, MapPoint.PointData secondary) {
        String first = pickAddressPart(primary, secondary, false);
        String second = pickAddressPart(primary, secondary, true);
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            return "";
        }
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        // Joined with a newline; flattenLine has already removed newlines inside each part, so the
        // result has exactly two lines.
        return first + "\n" + second;
    }

    /**
     * Same two-part layout as buildAddressLine, but with Chinese data tried first and each part
     * passed through PoiNameTranslator. A null zh returns "" even when Uyghur data exists.
     */
    public final String buildTranslatedAddressLine(MapPoint.PointData zh, MapPoint.PointData ug) {
        if (zh == null) {
            return "";
        }
        String first = pickAddressPart(zh, ug, false);
        String second = pickAddressPart(zh, ug, true);
        // Empty parts are not sent to the translator; a part the translator returns as empty is
        // treated like a missing part.
        String translatedFirst = TextUtils.isEmpty(first) ? "" : PoiNameTranslator.getInstance().translate(first, true);
        String translatedSecond = TextUtils.isEmpty(second) ? "" : PoiNameTranslator.getInstance().translate(second, true);
        if (TextUtils.isEmpty(translatedFirst) && TextUtils.isEmpty(translatedSecond)) {
            return "";
        }
        if (TextUtils.isEmpty(translatedFirst)) {
            return translatedSecond;
        }
        if (TextUtils.isEmpty(translatedSecond)) {
            return translatedFirst;
        }
        return translatedFirst + "\n" + translatedSecond;
    }

    /**
     * True when the app's own setting or the system locale is Kazakh.
     */
    public final boolean isKazakhLocale(Context context) {
        return LocaleManager.isKk(context) || LocaleManager.isSystemLocaleKazakh();
    }

    /**
     * True for a Uyghur app and also for every case isKazakhLocale covers, so Kazakh always gets
     * the Uyghur title and region lines.
     */
    public final boolean isUyghurUi(Context context) {
        return MapApplication.getStatic().isUg() || LocaleManager.isKk(context)
                || LocaleManager.isSystemLocaleKazakh();
    }

    /**
     * Returns this so calls can be chained. Passing null makes distances fall back to the current
     * location again.
     */
    public ResultAdapter setFrom(MapPoint location) {
        from = location;

        return this;
    }

    /**
     * Caches the current location into from on first use, so later calls keep returning that point
     * even after the device moves.
     */
    public MapPoint getFrom() {
        if (from == null) {
            from = MapApplication.getStatic().getMyLocation();
        }

        return from;
    }

    public void updateKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Rebinds all rows only when the flag actually changes, which avoids a full redraw on repeated
     * calls.
     */
    public void setShowNavigationInfo(boolean show) {
        if (showNavigationInfo == show) {
            return;
        }
        showNavigationInfo = show;
        notifyDataSetChanged();
    }

    /**
     * Strips the fixed suffix and prefix phrases and cleans the query, then passes each
     * space-separated word through AppUtils.safeSubString with bounds 0 and 4 and joins the pieces
     * with single spaces.
     */
    public static String shortenQuery(String query) {
        query = stripRegionSuffixes(query);
        // trimQuery has already collapsed runs of spaces and trimmed the ends, so splitting on one
        // space gives no empty words unless the whole query is empty.
        String[] words = query.split(" ");
        String shortened = "";
        for (int i = 0; i < words.length; ++i) {
            if (i > 0) {
                shortened += " ";
            }
            shortened += AppUtils.safeSubString(words[i], 0, 4);
        }

        return shortened;
    }

    /**
     * Removes at most one phrase from the suffix list and one from the prefix list, then cleans
     * the result through trimQuery. The query must not be null: endsWith is called before
     * trimQuery's null check.
     */
    public static String stripRegionSuffixes(String query) {
        String[] regionSuffixes = {
                "بارىمەن",
                "يول باشلاپ",
                "يول باشلا",
                "يولداشلار",
                "نەدە"
        };
        for (String regionSuffix : regionSuffixes) {
            // The check is on the end of the query, but once a suffix matches, every occurrence of
            // it is removed and the loop stops.
            if (query.endsWith(regionSuffix)) {
                query = query.replace(regionSuffix, "");
                break;
            }
        }
        // The first prefix entry contains the second as a substring, so it has to be checked
        // first; otherwise only the shorter phrase would be removed and the rest of the longer one
        // would stay.
        String[] regionPrefixes = {
                "ئەڭ يېقىن",
                "يېقىن"
        };
        // Uses contains, so the phrase is removed wherever it appears, not only at the start.
        for (String regionPrefix : regionPrefixes) {
            if (query.contains(regionPrefix)) {
                query = query.replace(regionPrefix, "");
                break;
            }
        }

        return trimQuery(query);
    }

    /**
     * Normalizes a query: punctuation and tabs become spaces, digit runs are padded with spaces,
     * extra spaces are collapsed, '%', '*' and '_' get a backslash, and a route-shaped query is
     * rewritten. Null gives "".
     */
    public static String trimQuery(String query) {
        if (query == null) {
            return "";
        }
        // Covers Latin, Arabic-script and full-width Chinese punctuation, so each is split into a
        // separate space.
        query = query.replaceAll("[\\.,;\\-_\\?!'\"/\\r\\n—،؛؟\\u200d。，；？]", " ").replace("\t", " ");
        // Pads each digit run with spaces so numbers become separate words: "abc12" becomes "abc
        // 12 ".
        query = query.replaceAll("\\d+", " $0 ");
        query = query.replaceAll("  +", " ");
        // Runs after collapsing spaces and prefixes each match with one backslash: "50%" ends up
        // as "50 \%".
        query = query.replaceAll("[%\\*_]", "\\\\$0");
        query = query.trim();
        // After digit padding, a query with digits joined to the fixed word already has the space
        // the pattern allows, so with or without a space it still matches after trimming.
        Matcher matcher = routePattern.matcher(query);
        if (matcher.find()) {
            return matcher.group(1) + '路' + " " + "公交站";
        }
        return query;
    }

    /**
     * A bottom sorter counts as type 1 only in the last position; anywhere else it falls through
     * to 0 and is drawn as a suggestion row.
     */
    @Override
    public int getItemViewType(int position) {
        SearchItem item = getItem(position);
        SearchItem.ItemType type = item.getType();
        if (type == SearchItem.ItemType.REGION_POI_HEADER) {
            return 3;
        }
        if (type == SearchItem.ItemType.CITY_AREAS || type == SearchItem.ItemType.AREA_TOWNS) {
            return 2;
        }
        if (position == getItemCount() - 1 && type == SearchItem.ItemType.BOTTOM_SORTER) {
            return 1;
        }
        return 0;
    }

    /**
     * Does nothing when no font size preference is set. Otherwise it scales every text view in a
     * suggestion row from its base dimension.
     */
    public final void applyFontSizes(ItemViewHolder itemHolder) {
        if (getFontSizeManager() == null) return;

        float titleUgTextSize = itemHolder.getContext().getResources().getDimension(R.dimen.bootstrap_h5_text_size);
        float titleZhTextSize = itemHolder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size);
        // These sizes come from getDimensionPixelSize, which rounds to whole pixels, while the
        // title sizes use the unrounded getDimension.
        float regionUgTextSize = 1.0f * itemHolder.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small);
        float regionZhTextSize = 1.0f * itemHolder.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small);
        float distanceTextSize = 1.0f * itemHolder.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small);
        float naviTextSize = 1.0f * itemHolder.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small);
        float clearHistoryTextSize = itemHolder.getContext().getResources().getDimension(R.dimen.bootstrap_h5_text_size);

        FontSizeApplier.applyFontSizeToTextView(
                itemHolder.getView(R.id.title_ug), getFontSizeManager(), titleUgTextSize);
        FontSizeApplier.applyFontSizeToTextView(
                itemHolder.getView(R.id.title_zh), getFontSizeManager(), titleZhTextSize);
        FontSizeApplier.applyFontSizeToTextView(
                itemHolder.getView(R.id.region_ug), getFontSizeManager(), regionUgTextSize);
        FontSizeApplier.applyFontSizeToTextView(
                itemHolder.getView(R.id.region_zh), getFontSizeManager(), regionZhTextSize);
        FontSizeApplier.applyFontSizeToTextView(
                itemHolder.getView(R.id.distance), getFontSizeManager(), distanceTextSize);
        FontSizeApplier.applyFontSizeToTextView(itemHolder.getView(R.id.navi),
                getFontSizeManager(), naviTextSize);
        FontSizeApplier.applyFontSizeToTextView(
                itemHolder.getView(R.id.clear_history), getFontSizeManager(), clearHistoryTextSize);
    }

    /**
     * Dispatches on view type. Header and area rows have their own binders, and sorter rows only
     * get buttons; only suggestion rows reach the history, keyword and POI binding below.
     */
    @Override
    public void convert(final ItemViewHolder itemHolder, SearchItem item, final int which) {
        // These checks must stay in this order, since type 3 and type 2 rows have no sorter views
        // or suggestion views.
        if (getItemViewType(which) == 3) {
            bindRegionInline(itemHolder, item);
            return;
        }
        if (getItemViewType(which) == 2) {
            bindCityAreas(itemHolder, item);
            return;
        }

        // set button actions
        if (getItemViewType(which) == 1) {
            // The button whose order is active is drawn in the DANGER brand: code 1 highlights
            // near-to-far and code 2 far-to-near, matching the values updateItemList treats as a
            // user choice.
            AwesomeTextView buttonNS = itemHolder.getView(R.id.sort_near_to_far);
            AwesomeTextView buttonSN = itemHolder.getView(R.id.sort_far_to_near);
            int selection = item.getMapPoint().getZh().getCityCode();
            buttonNS.setBootstrapBrand(selection == 1 ? DefaultBootstrapBrand.DANGER : DefaultBootstrapBrand.PRIMARY);
            buttonSN.setBootstrapBrand(selection == 2 ? DefaultBootstrapBrand.DANGER : DefaultBootstrapBrand.PRIMARY);

            buttonNS.setOnClickListener(v -> this.onNearToFarClicked(v));
            buttonSN.setOnClickListener(v -> this.onFarToNearClicked(v));

            return;
        }

        // get titles
        MapPoint.PointData pointUg = item.getMapPoint().getUg();
        // Suggestion rows assume both language entries are present; a missing one fails at the
        // first getName call.
        MapPoint.PointData pointZh = item.getMapPoint().getZh();

        // clear history button
        itemHolder.getView(R.id.clear_history).setVisibility(
                which == getItemCount() - 1 && item.getType() == SearchItem.ItemType.HISTORY ? View.VISIBLE : View.GONE
        );

        // set action buttons
        AwesomeTextView deleteButton = itemHolder.getView(R.id.delete_history_item);
        // History rows get a trash icon, which the delete button shows instead of the item type's
        // action icon.
        if (item.getType() == SearchItem.ItemType.HISTORY) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setFontAwesomeIcon("fa_trash");
            deleteButton.setTextSize(16f);
            deleteButton.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
            itemHolder.getView(R.id.navi).setVisibility(View.GONE);
        } else {
            // Other types show their own action icon; only POIs get the larger red icon and the
            // navigation view.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setFontAwesomeIcon(item.getType().getActionIcon());
            if (item.getType() == SearchItem.ItemType.POI) {
                deleteButton.setTextSize(20f);
                deleteButton.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
                itemHolder.getView(R.id.navi).setVisibility(View.VISIBLE);
            } else {
                deleteButton.setTextSize(15f);
                deleteButton.setBootstrapBrand(DefaultBootstrapBrand.REGULAR);
                itemHolder.getView(R.id.navi).setVisibility(View.GONE);
            }
        }
        // This runs after the type-specific setup, so hiding navigation info overrides the
        // visibility just set above.
        if (!showNavigationInfo) {
            deleteButton.setVisibility(View.GONE);
        }

        // need to calculate the distance?
        Context ctx = itemHolder.getContext();
        // History and keyword rows show only titles; region and distance are cleared so a recycled
        // POI row does not leave its old text behind.
        if (item.getType() == SearchItem.ItemType.HISTORY || item.getType() == SearchItem.ItemType.KEYWORD) {
            // clear other results
            if (isUyghurUi(ctx)) {
                // In Kazakh the Uyghur title is the translator's output for the Chinese name, not
                // the stored Uyghur name.
                if (isKazakhLocale(ctx)) {
                    String ugTranslated = PoiNameTranslator.getInstance().translate(pointZh.getName(), true);
                    itemHolder.setText(R.id.title_ug, ugTranslated != null ? ugTranslated : "");
                } else {
                    itemHolder.setText(R.id.title_ug, pointUg.getName());
                }
                itemHolder.setText(R.id.region_ug, "");
            }
            itemHolder.setText(R.id.title_zh, pointZh.getName());
            itemHolder.setText(R.id.region_zh, "");
            itemHolder.setText(R.id.distance, "");
        } else {
            // The Uyghur views are only written when isUyghurUi is true; otherwise they keep
            // whatever text they had.
            String zhName = pointZh.getName();

            // need to translate?
            if (isUyghurUi(ctx)) {
                // Kazakh uses the translated address built from Chinese data; otherwise the Uyghur
                // line tries Uyghur data first by passing pointUg as the primary argument.
                if (isKazakhLocale(ctx)) {
                    String translatedName = PoiNameTranslator.getInstance().translate(zhName, true);
                    itemHolder.setText(R.id.title_ug,
                            highlightKeyword(translatedName != null ? translatedName : ""));
                    itemHolder.setText(R.id.region_ug, buildTranslatedAddressLine(pointZh, pointUg));
                } else {
                    itemHolder.setText(R.id.title_ug, highlightKeyword(pointUg.getName()));
                    itemHolder.setText(R.id.region_ug, buildAddressLine(pointUg, pointZh));
                }
            }
            itemHolder.setText(R.id.title_zh, highlightKeyword(zhName));
            // The Chinese region line passes pointZh first, so Chinese city and district take
            // priority there.
            itemHolder.setText(R.id.region_zh, buildAddressLine(pointZh, pointUg));

            // The start point set through setFrom is preferred, falling back to the current location
            // when there is none.
            MapPoint myLocation = MapApplication.getStatic().getMyLocation();
            // Reads the field directly, not through getFrom, so while from is null each bind uses
            // the location as it is now.
            MapPoint fromPoint = from != null ? from : myLocation;
            itemHolder.setText(R.id.distance, pointZh.getDistance(PoiMapUtils.toLatLng(fromPoint)));
            TextView chargingView = itemHolder.getView(R.id.charging_info);
            chargingView.setVisibility(View.GONE);
        }

        // navigation and distance are only shown for POIs
        TextView naviTextView = itemHolder.getView(R.id.navi);
        TextView distanceTextView = itemHolder.getView(R.id.distance);
        // Distance is shown only for POIs while navigation info is on; navigation visibility for
        // POIs was already set in the action button block.
        if (!showNavigationInfo || item.getType() != SearchItem.ItemType.POI) {
            naviTextView.setVisibility(View.GONE);
            distanceTextView.setVisibility(View.GONE);
        } else {
            if (distanceTextView.getVisibility() != View.VISIBLE) {
                distanceTextView.setVisibility(View.VISIBLE);
            }
        }

        // apply font size to title/region
        applyFontSizes(itemHolder);

        // row background and click listener
        View titleBgView = itemHolder.getView(R.id.title_bg);
        // The highlighted background marks POI rows only while navigation info is on, matching
        // when their distance is shown.
        if (item.getType() == SearchItem.ItemType.POI && showNavigationInfo) {
            titleBgView.setBackgroundResource(R.drawable.suggest_poi_row_bg);
        } else {
            titleBgView.setBackgroundResource(R.drawable.no_gray);
        }
        // Attached last, after every view of the row has been bound.
        ItemClickListener.setFor(itemHolder, item, which, listener);
    }

    /**
     * Colours the first case-sensitive occurrence of the trimmed keyword in opaque red (ARGB
     * 0xFFFF0000). With an empty keyword or text, or no match, the text comes back unstyled.
     */
    public final SpannableString highlightKeyword(String fullString) {
        SpannableString result = new SpannableString(fullString);
        String keyword = this.keyword;
        if (!TextUtils.isEmpty(fullString) && !TextUtils.isEmpty(keyword)) {
            String clean = keyword.trim();
            // Unlike scoring, this search is not lowercased, so "Park" in a title is not
            // highlighted for the keyword "park".
            int start = fullString.indexOf(clean);
            int length = clean.length();
            if (start > -1) {
                result.setSpan(new ForegroundColorSpan(0xFFFF0000), start, start + length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }

}
