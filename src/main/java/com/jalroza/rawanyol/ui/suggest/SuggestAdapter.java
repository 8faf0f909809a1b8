/*
 * Filters, ranks and binds search suggestions for a RecyclerView. initFor wires up the list and
 * returns the adapter. updateItemList drops items whose Uyghur or Chinese name fails the word
 * filters, sorts the rest by how well they match the keyword given to updateKeyword, and moves
 * city-area and area-town items to the top. Each row gets one of three bindings: a sort bar for a
 * trailing sorter item, a horizontal area-then-towns drill-down for region items, or a normal row
 * with highlighted title, two-line region text, distance from the start point and, in Uyghur mode,
 * an extra info line for recognised kinds of place. Static helpers turn raw input into query
 * strings. The chosen area and town names are kept as adapter-wide state, shared by all rows and
 * reset on every new list.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.content.Context;
import android.graphics.Color;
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
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.PcasDao;
import com.jalroza.rawanyol.map.BDConverter;
import com.jalroza.rawanyol.map.MapPoint;
import app.core.FontSizeApplier;
import app.core.FontSizePrefs;
import com.jalroza.rawanyol.util.QuickAdapter;
import com.jalroza.rawanyol.util.WordFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestAdapter extends QuickAdapter<SearchSuggestItem> {
    private static final String TAG = "SuggestAdapter";
    /**
     * View type codes returned by getItemViewType and mapped to layouts in getItemLayoutId; the
     * three values must stay distinct.
     */
    private static final int SUGGEST_ITEM = 0;
    private static final int BOTTOM_SORTER = 1;
    private static final int CITY_AREAS_VIEW = 2;
    /**
     * These characters are placed inside a regex character class in trimQuery, so the backslashes
     * escape '.', '-' and '?' there and \r and \n stand for line breaks; every listed character
     * becomes a space.
     */
    private static final String PUNC = "\\.,;\\-_\\?!'\"/\\r\\n";
    private static final String PUNC_UG = "—،؛؟";
    // 零宽连接符, 用来连接阿拉伯字符
    private static final String ZERO_WIDTH_JOINER = "\\u200d";
    private static final String PUNC_ZH = "。，；？";
    // 维吾尔文公交线路，如 "12 يول"
    private static final Pattern BUS_LINE_UG = Pattern.compile("^(\\d+) ?يول$");
    /**
     * Static, so it holds the list passed to the most recent initFor call, and scrollToTop acts on
     * that list for every instance.
     */
    private static RecyclerView mRecyclerView;
    /**
     * Search text used to highlight titles and rank items; it is read when updateItemList runs, so
     * it must be set before the list it is meant to rank.
     */
    private String mKeyword;
    private ClickListener mListener;
    /**
     * Start point for distances; null means the device location is used at each bind.
     */
    private MapPoint mFrom;
    /**
     * When false, rows hide the action icon, the navigation entry and the distance.
     */
    private boolean mShowNavigationInfo = true;
    /**
     * Chinese city and area names of the area chosen in the drill-down, passed to CityAreasAdapter
     * to mark the selection; both are reset on each updateItemList.
     */
    private String mSelectedAreaCityZh;
    private String mSelectedAreaNameZh;
    /**
     * Parent and name of the chosen town, passed to AreaTownsAdapter; both are cleared whenever a
     * new area is chosen.
     */
    private String mSelectedTownAreaZh;
    private String mSelectedTownNameZh;

    /**
     * Sets up the list with a vertical linear layout and dividers, creates the adapter with the
     * font size prefs and the listener, and attaches it. Calling it twice on the same list adds a
     * second divider and a second scroll listener.
     */
    public static SuggestAdapter initFor(Context context, RecyclerView recyclerView,
            final ClickListener listener) {
        mRecyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        SuggestAdapter adapter = new SuggestAdapter();
        adapter.setFontSizeManager(app.core.FontSizePrefs.getInstance(context));
        adapter.setClickListener(listener);
        recyclerView.setAdapter(adapter);

        // Only the change into the dragging state is forwarded, so onDragging fires once per
        // finger drag, not for every scroll step or fling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (listener != null) {
                        listener.onDragging();
                    }
                }
            }
        });

        return adapter;
    }

    @Override
    public void updateItemList(List<SearchSuggestItem> items) {
        mSelectedAreaCityZh = null;
        mSelectedAreaNameZh = null;
        mSelectedTownAreaZh = null;
        mSelectedTownNameZh = null;
        if (items == null || items.isEmpty()) {
            super.updateItemList(items);
            return;
        }

        List<SearchSuggestItem> filteredItems = new ArrayList<>(items.size());
        for (SearchSuggestItem item : items) {
            // Items without a map point are dropped here, since every later step reads names and
            // addresses from it.
            if (item == null || item.getMapPoint() == null) {
                continue;
            }

            String ugName = item.getMapPoint().getUg() != null
                    ? item.getMapPoint().getUg().getName() : null;
            String zhName = item.getMapPoint().getZh() != null
                    ? item.getMapPoint().getZh().getName() : null;

            // An item stays only when its Uyghur name and its Chinese name each pass all three
            // WordFilter checks; a null name is handed to the filters as is, so whether an item
            // with only one language survives depends on how they treat null.
            boolean ugAllowed = WordFilter.isSearchResultAllowed(ugName)
                    && WordFilter.isPoiNameAllowed(ugName)
                    && WordFilter.isBaiduPoiNameAllowed(ugName);
            boolean zhAllowed = WordFilter.isSearchResultAllowed(zhName)
                    && WordFilter.isPoiNameAllowed(zhName)
                    && WordFilter.isBaiduPoiNameAllowed(zhName);

            if (ugAllowed && zhAllowed) {
                filteredItems.add(item);
            }
        }

        // The order matters. The keyword sort runs first, then region items are lifted to the
        // front, so region items always lead and everything else keeps its score order. Both steps
        // keep the incoming order among equals.
        prioritizeKeywordMatches(filteredItems);
        elevateRegionItems(filteredItems);
        super.updateItemList(filteredItems);
    }

    /**
     * 清理查询字符串中的标点并规范空格
     *
     * @param origin the raw query input
     * @return the trimmed query
     */
    public static String trimQuery(String origin) {
        // Null yields an empty string, so callers may pass raw text field contents.
        if (origin == null) {
            return "";
        }
        // The steps run in order. Punctuation of all three scripts and the zero-width joiner
        // become spaces, tabs become spaces, each run of digits is padded with spaces, runs of
        // spaces collapse to one, and % and * get a backslash. The underscore is in PUNC, so it is
        // already a space by the escape step. Example: "3号楼1单元，" becomes "3 号楼 1 单元".
        String origin2 = origin
                .replaceAll("[" + PUNC + PUNC_UG + ZERO_WIDTH_JOINER + PUNC_ZH + "]", " ")
                .replace("\t", " ")
                // 小区6单元401室，3号楼1单元563室，
                // 在两个数字中间隔开
                .replaceAll("\\d+", " $0 ")
                // 多个空格合并为一个
                .replaceAll("  +", " ")
                // 转义 SQL 通配符
                .replaceAll("[%\\*_]", "\\\\$0")
                .trim();
        // The bus pattern is tested on the cleaned string, so "12يول؟" also matches: the question
        // mark becomes a space and the digit padding inserts the space the pattern allows. The
        // result then reads "12路 公交站".
        Matcher matcher = BUS_LINE_UG.matcher(origin2);
        if (matcher.find()) {
            return matcher.group(1) + "路 公交站";
        } else {
            return origin2;
        }
    }


    /**
     * 精简查询字符串
     *
     * @param origin the clean query
     * @return the short query
     */
    public static String shortenQuery(String origin) {
        // Removes filler words via cleanUseless, which also runs trimQuery. Each space-separated
        // term then goes through safeSubString with bounds 0 and 4, and the terms are joined back
        // with single spaces. The input must not be null, since cleanUseless calls endsWith on it.
        String s;
        String[] terms = cleanUseless(origin).split(" ");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < terms.length; i++) {
            s = app.core.AppUtils.safeSubString(terms[i], 0, 4);
            if (i > 0) {
                result.append(" ");
            }
            result.append(s);
        }
        return result.toString();
    }

    private static String cleanUseless(String query) {
        // Only the first listed ending found is handled, and replace removes every occurrence of
        // it in the query, not only the trailing one.
        String[] exact = new String[]{
                "بارىمەن", "يول باشلاپ", "يول باشلا",
                "يولداشلار", "نەدە"
        };
        for (String end : exact) {
            if (query.endsWith(end)) {
                query = query.replace(end, "");
                break;
            }
        }

        // The longer phrase is listed before the shorter one, which it contains; in the reverse
        // order the leading word would be left behind. Again only the first match is removed.
        String[] end = new String[]{
                "ئەڭ يېقىن", "يېقىن"
        };
        for (String en : end) {
            if (query.contains(en)) {
                query = query.replace(en, "");
                break;
            }
        }

        // trimQuery runs last, so the spaces left where words were cut out are collapsed and
        // trimmed.
        return trimQuery(query);
    }

    /**
     * Given "ABC DEF", returns "ABC* NEAR DEF*"
     *
     * @param origin the query used for searching
     * @return the {@code origin} that suites FTS4 Match
     */
    public static String forMatch(String origin) {
        // Null gives an empty string.
        if (origin == null) {
            return "";
        }
        // Uppercase NEAR is an operator in SQLite FTS, so a literal term is lowered first. Each
        // space-separated term gets a trailing star, and the terms are chained with NEAR. The
        // input should already be trimmed and single-spaced, as trimQuery leaves it; each extra
        // space yields an empty term, which becomes a bare "*".
        return TextUtils.join("* NEAR ", TextUtils.split(origin.replace("NEAR", "near"), " "))
                + "*";
    }

    /**
     * Uses the list stored by the last initFor call.
     */
    public boolean scrollToTop() {
        return app.core.AppUtils.scrollToTop(mRecyclerView);
    }

    /**
     * Only stores the keyword; the current list is not re-sorted or rebound until updateItemList
     * or a rebind runs.
     */
    public void updateKeyword(String keyWord) {
        mKeyword = keyWord;
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Region items get the drill-down layout wherever they sit. A BOTTOM_SORTER item gets the
        // sort bar only when it is the last row; anywhere else it falls through to the normal
        // suggestion layout.
        SearchSuggestItem.Type type = getItem(position).getType();
        if (type == SearchSuggestItem.Type.CITY_AREAS || type == SearchSuggestItem.Type.AREA_TOWNS) {
            return CITY_AREAS_VIEW;
        }
        return position == getItemCount() - 1 && type == SearchSuggestItem.Type.BOTTOM_SORTER
                ? BOTTOM_SORTER : SUGGEST_ITEM;
    }

    @Override
    public void convert(VH holder, SearchSuggestItem item, final int position) {
        // The binding is chosen by recomputing getItemViewType, so it matches the layout
        // getItemLayoutId inflated for the same position.
        if (getItemViewType(position) == CITY_AREAS_VIEW) {
            bindCityAreas(holder, item);
            return;
        }
        if (getItemViewType(position) == BOTTOM_SORTER) {
            AwesomeTextView nearToFar = holder.getView(R.id.sort_near_to_far);
            final AwesomeTextView farToNear = holder.getView(R.id.sort_far_to_near);
            // 排序方式保存在 cityCode 中：1 由近到远，2 由远到近
            int sortedOrder = item.getMapPoint().getZh().getCityCode();
            // The active order is drawn in DANGER style and the other in PRIMARY; any other code
            // leaves both buttons PRIMARY.
            nearToFar.setBootstrapBrand(sortedOrder == 1
                    ? DefaultBootstrapBrand.DANGER : DefaultBootstrapBrand.PRIMARY);
            farToNear.setBootstrapBrand(sortedOrder == 2
                    ? DefaultBootstrapBrand.DANGER : DefaultBootstrapBrand.PRIMARY);
            // mListener is read at click time, so a listener set later through setClickListener is
            // the one called; true means near to far.
            nearToFar.setOnClickListener(clicked -> mListener.onSortClicked(true));
            farToNear.setOnClickListener(clicked -> mListener.onSortClicked(false));
            return;
        }
        MapPoint.Data ug = item.getMapPoint().getUg();
        MapPoint.Data zh = item.getMapPoint().getZh();
        // The clear-history control shows only under the last row, and only when that row is a
        // history item, so it appears once, at the end of a history list.
        holder.getView(R.id.clear_history).setVisibility(
                position == getItemCount() - 1 && item.getType() == SearchSuggestItem.Type.HISTORY
                        ? View.VISIBLE
                        : View.GONE);

        // The same view serves as the delete button on history rows and as the type's action icon
        // on other rows. Every path sets its icon, size, style and visibility, because views are
        // recycled between row types.
        AwesomeTextView deleteHistoryItem = holder.getView(R.id.delete_history_item);
        if (item.getType() == SearchSuggestItem.Type.HISTORY) {
            deleteHistoryItem.setVisibility(View.VISIBLE);
            deleteHistoryItem.setFontAwesomeIcon("fa_trash");
            deleteHistoryItem.setTextSize(16f);
            deleteHistoryItem.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
            holder.getView(R.id.navi).setVisibility(View.GONE);
        } else {
            deleteHistoryItem.setVisibility(View.VISIBLE);
            deleteHistoryItem.setFontAwesomeIcon(item.getType().getActionIcon());
            // Only POI rows get the larger red icon and the navigation entry.
            if (item.getType() == SearchSuggestItem.Type.POI) {
                deleteHistoryItem.setTextSize(20f);
                deleteHistoryItem.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
                holder.getView(R.id.navi).setVisibility(View.VISIBLE);
            } else {
                deleteHistoryItem.setTextSize(15f);
                deleteHistoryItem.setBootstrapBrand(DefaultBootstrapBrand.REGULAR);
                holder.getView(R.id.navi).setVisibility(View.GONE);
            }
        }
        // Turning navigation info off overrides the visibility chosen above.
        if (!mShowNavigationInfo) {
            deleteHistoryItem.setVisibility(View.GONE);
        }

        // History and keyword rows show names only. The region and distance fields are blanked,
        // because a recycled view may still hold a previous POI's text.
        if (item.getType() == SearchSuggestItem.Type.HISTORY
                || item.getType() == SearchSuggestItem.Type.KEYWORD) {
            // Uyghur views are written only in Uyghur mode; otherwise they are left untouched.
            if (MapApplication.getStatic().isUg()) {
                holder.setText(R.id.title_ug, ug.getName());
                holder.setText(R.id.region_ug, "");
            }
            holder.setText(R.id.title_zh, zh.getName());
            holder.setText(R.id.region_zh, "");
            holder.setText(R.id.distance, "");
        } else {
            String zhName = zh.getName();
            if (MapApplication.getStatic().isUg()) {
                // The Uyghur region text takes the Uyghur fields first and falls back to the
                // Chinese ones; the Chinese line below does the opposite.
                holder.setText(R.id.title_ug, highlightKeyword(ug.getName()));
                holder.setText(R.id.region_ug, formatRegionHierarchy(ug, zh));
            }
            String localizedTitle = zhName;
            holder.setText(R.id.title_zh, highlightKeyword(localizedTitle));
            holder.setText(R.id.region_zh, formatRegionHierarchy(zh, ug));
            MapPoint myLocation = myLocation();
            // Distance is measured from the start point set through setFrom, falling back to the
            // current location when there is none.
            holder.setText(R.id.distance,
                    zh.getDistance(BDConverter.toLatLng(mFrom != null ? mFrom : myLocation)));

            // 添加充电站等特色信息
            TextView chargingInfo = holder.getView(R.id.charging_info);
            // The kinds are tried in a fixed order and the first match wins, so a name with keys
            // of two kinds shows only the earlier kind's line. The test uses the Chinese name, and
            // the line is built only in Uyghur mode.
            String specialInfo = null;
            boolean isUg = MapApplication.getStatic().isUg();

            if (isUg) {
                if (isChargingStation(zhName)) {
                    specialInfo = generateChargingInfo(zhName);
                } else if (isParkingLot(zhName)) {
                    specialInfo = generateParkingInfo(zhName);
                } else if (isGasStation(zhName)) {
                    specialInfo = generateGasStationInfo(zhName);
                } else if (isGasFillingStation(zhName)) {
                    specialInfo = generateGasFillingStationInfo(zhName);
                } else if (isHotel(zhName)) {
                    specialInfo = generateHotelInfo(zhName);
                }
            }

            // The one charging_info view carries the line for every kind; it is hidden when
            // nothing matched.
            if (specialInfo != null && !specialInfo.isEmpty() && isUg) {
                holder.setText(R.id.charging_info, specialInfo);
                chargingInfo.setVisibility(View.VISIBLE);
            } else {
                chargingInfo.setVisibility(View.GONE);
            }
        }

        TextView naviInfo = holder.getView(R.id.navi);
        TextView distanceText = holder.getView(R.id.distance);
        // Distance and navigation show only for POI rows with navigation info on. The distance
        // view is made visible again here because a recycled row may have had it hidden.
        boolean showNaviEntry = mShowNavigationInfo
                && item.getType() == SearchSuggestItem.Type.POI;
        if (!showNaviEntry) {
            naviInfo.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
        } else if (distanceText.getVisibility() != View.VISIBLE) {
            distanceText.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so each row picks up the font size prefs in force at bind time.
        applyFontSizeToViews(holder);
        SuggestOnClickListener.setFor(holder, item, position, mListener);

        // Binding the last row triggers paging. Both callbacks fire every time that row is bound,
        // rebinds included, so the listener must tolerate repeated calls.
        if (position == getItemCount() - 1 && mListener != null) {
            mListener.onScrollForMore();
            mListener.onReachBottom();
        }
    }

    private void bindCityAreas(VH holder, SearchSuggestItem item) {
        // Binds a region row: titles built from the city names, scaled fonts, a horizontal list of
        // areas, and the towns and villages sections collapsed.
        MapPoint cityPoint = item.getMapPoint();
        List<MapPoint> areaPoints = item.getChildren();

        TextView ugAreasTitle = holder.getView(R.id.city_areas_title_ug);
        TextView zhAreasTitle = holder.getView(R.id.city_areas_title_zh);
        TextView ugTownsTitle = holder.getView(R.id.city_towns_title_ug);
        TextView zhTownsTitle = holder.getView(R.id.city_towns_title_zh);
        RecyclerView townsRecycler = holder.getView(R.id.city_towns_recycler);
        TextView ugVillagesTitle = holder.getView(R.id.town_villages_title_ug);
        TextView zhVillagesTitle = holder.getView(R.id.town_villages_title_zh);
        RecyclerView villagesRecycler = holder.getView(R.id.town_villages_recycler);

        String ugCityName = cityPoint != null && cityPoint.getUg() != null
                ? cityPoint.getUg().getName()
                : "";
        String zhCityName = cityPoint != null && cityPoint.getZh() != null
                ? cityPoint.getZh().getName()
                : "";
        // The item's own preselection seeds the adapter state only while no area is chosen, so a
        // choice the user made in the drill-down survives later binds of the same list.
        if (!TextUtils.isEmpty(item.getSelectedParentNameZh())
                && !TextUtils.isEmpty(item.getSelectedChildNameZh())
                && (TextUtils.isEmpty(mSelectedAreaCityZh)
                || TextUtils.isEmpty(mSelectedAreaNameZh))) {
            mSelectedAreaCityZh = item.getSelectedParentNameZh();
            mSelectedAreaNameZh = item.getSelectedChildNameZh();
        }

        ugAreasTitle.setText(ugCityName + " رايونلىرى");
        zhAreasTitle.setText(zhCityName + " 辖区");

        app.core.FontSizeApplier.applyFontSizeToTextView(ugAreasTitle, getFontSizeManager(),
                holder.getContext().getResources().getDimension(
                        R.dimen.bootstrap_h5_text_size));
        app.core.FontSizeApplier.applyFontSizeToTextView(zhAreasTitle, getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size));
        app.core.FontSizeApplier.applyFontSizeToTextView(ugTownsTitle, getFontSizeManager(),
                holder.getContext().getResources().getDimension(
                        R.dimen.bootstrap_h5_text_size));
        app.core.FontSizeApplier.applyFontSizeToTextView(zhTownsTitle, getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size));
        app.core.FontSizeApplier.applyFontSizeToTextView(ugVillagesTitle, getFontSizeManager(),
                holder.getContext().getResources().getDimension(
                        R.dimen.bootstrap_h5_text_size));
        app.core.FontSizeApplier.applyFontSizeToTextView(zhVillagesTitle, getFontSizeManager(),
                holder.getContext().getResources().getDimension(R.dimen.bootstrap_h6_text_size));
        // The towns and villages sections are collapsed and their tags cleared on every bind,
        // since the view may be recycled. Clearing the towns tag also means the next tap on an
        // area loads its towns instead of counting as a second tap.
        ugTownsTitle.setVisibility(View.GONE);
        zhTownsTitle.setVisibility(View.GONE);
        townsRecycler.setVisibility(View.GONE);
        townsRecycler.setTag(null);
        ugVillagesTitle.setVisibility(View.GONE);
        zhVillagesTitle.setVisibility(View.GONE);
        villagesRecycler.setVisibility(View.GONE);
        villagesRecycler.setTag(null);

        RecyclerView recycler = holder.getView(R.id.city_areas_recycler);
        // The layout manager and adapter are created once per view and reused on later binds.
        if (recycler.getLayoutManager() == null) {
            recycler.setLayoutManager(
                    new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        CityAreasAdapter areasAdapter = (CityAreasAdapter) recycler.getAdapter();
        if (areasAdapter == null) {
            // The callbacks capture this holder; the view stays with its holder when recycled, so
            // they keep addressing the same row views.
            areasAdapter = new CityAreasAdapter(new CityAreasAdapter.OnAreaClickListener() {
                @Override
                public void onAreaClick(MapPoint area) {
                    showTownsForArea(holder, area);
                }

                @Override
                public void onAreaLongClick(MapPoint area) {
                    if (mListener != null) {
                        SearchSuggestItem suggestItem = new SearchSuggestItem(
                                SearchSuggestItem.Type.POI, area);
                        // A long press reports the area as a POI through onActionClicked, with the
                        // row's current adapter position.
                        mListener.onActionClicked(suggestItem, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            recycler.setAdapter(areasAdapter);
        }
        // setSelectedArea gets the adapter-wide fields rather than the item's, so the mark follows
        // the user's latest choice.
        areasAdapter.setParentCityName(zhCityName);
        areasAdapter.submitList(areaPoints);
        areasAdapter.setSelectedArea(mSelectedAreaCityZh, mSelectedAreaNameZh);
    }

    private void showTownsForArea(VH holder, MapPoint area) {
        RecyclerView townsRecycler = holder.getView(R.id.city_towns_recycler);
        TextView ugTownsTitle = holder.getView(R.id.city_towns_title_ug);
        TextView zhTownsTitle = holder.getView(R.id.city_towns_title_zh);
        RecyclerView villagesRecycler = holder.getView(R.id.town_villages_recycler);
        TextView ugVillagesTitle = holder.getView(R.id.town_villages_title_ug);
        TextView zhVillagesTitle = holder.getView(R.id.town_villages_title_zh);
        // The area's Chinese city and name identify it in the database.
        String cityZh = area.getZh() != null ? area.getZh().getCity() : null;
        String areaZh = area.getZh() != null ? area.getZh().getName() : null;
        Object currentAreaTag = townsRecycler.getTag();
        // The towns tag holds the Chinese name of the area whose towns are showing. Tapping that
        // same area again reports it as a POI through onTitleClicked instead of reloading.
        if (currentAreaTag != null && currentAreaTag.equals(areaZh)) {
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.POI, area);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        if (cityZh == null || areaZh == null) {
            return;
        }
        // A new area clears the town choice and moves the mark in the areas strip before any
        // database work, so the mark moves even when the area turns out to have no towns.
        mSelectedAreaCityZh = cityZh;
        mSelectedAreaNameZh = areaZh;
        mSelectedTownAreaZh = null;
        mSelectedTownNameZh = null;
        RecyclerView areasRecycler = holder.getView(R.id.city_areas_recycler);
        CityAreasAdapter areasAdapter = (CityAreasAdapter) areasRecycler.getAdapter();
        if (areasAdapter != null) {
            areasAdapter.setParentCityName(cityZh);
            areasAdapter.setSelectedArea(mSelectedAreaCityZh, mSelectedAreaNameZh);
        }

        // Looks up the area by city plus area name first, then by the Chinese name alone; with no
        // match the sections stay as they are.
        PcasDao dao = MapApplication.database().pcasDao();
        Pcas areaZero = dao.findAreaByName(cityZh, areaZh);
        if (areaZero == null) {
            areaZero = dao.findByNameZh(areaZh);
        }
        if (areaZero == null) {
            return;
        }
        // The children of the matched row are its towns.
        List<Pcas> towns = dao.findByParent(areaZero.id);
        // With no towns, both sections are hidden and the area is reported as an AREA_TOWNS item,
        // so the caller can handle it directly.
        if (towns == null || towns.isEmpty()) {
            townsRecycler.setTag(null);
            townsRecycler.setVisibility(View.GONE);
            ugTownsTitle.setVisibility(View.GONE);
            zhTownsTitle.setVisibility(View.GONE);
            villagesRecycler.setTag(null);
            villagesRecycler.setVisibility(View.GONE);
            ugVillagesTitle.setVisibility(View.GONE);
            zhVillagesTitle.setVisibility(View.GONE);
            if (areasAdapter != null) {
                areasAdapter.setSelectedArea(mSelectedAreaCityZh, mSelectedAreaNameZh);
            }
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.AREA_TOWNS, area);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        List<MapPoint> townPoints = new ArrayList<>();
        for (Pcas town : towns) {
            if (town == null) {
                continue;
            }
            townPoints.add(MapPoint.fromPcas(town));
        }
        // Null rows are skipped; if every row was null, the area is reported the same way as when
        // it has no towns.
        if (townPoints.isEmpty()) {
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.AREA_TOWNS, area);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }

        String areaNameUg = area.getUg() != null ? area.getUg().getName() : "";
        ugTownsTitle.setText(areaNameUg + " يېزا-بازارلىرى");
        zhTownsTitle.setText(areaZh + " 辖区乡镇");

        if (townsRecycler.getLayoutManager() == null) {
            townsRecycler.setLayoutManager(
                    new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // 乡镇横向列表
        AreaTownsAdapter townsAdapter = (AreaTownsAdapter) townsRecycler.getAdapter();
        if (townsAdapter == null) {
            // A tap on a town reports it as AREA_TOWNS and a long press as POI; both go through
            // onTitleClicked.
            townsAdapter = new AreaTownsAdapter(new AreaTownsAdapter.OnTownClickListener() {
                @Override
                public void onTownClick(MapPoint point) {
                    if (mListener != null) {
                        SearchSuggestItem suggestItem = new SearchSuggestItem(
                                SearchSuggestItem.Type.AREA_TOWNS, point);
                        mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
                    }
                }

                @Override
                public void onTownLongClick(MapPoint point) {
                    if (mListener != null) {
                        SearchSuggestItem suggestItem = new SearchSuggestItem(
                                SearchSuggestItem.Type.POI, point);
                        mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
                    }
                }
            });
            townsRecycler.setAdapter(townsAdapter);
        }
        townsAdapter.setParentAreaName(areaZh);
        townsAdapter.setSelectedTown(mSelectedTownAreaZh, mSelectedTownNameZh);
        townsAdapter.submitList(townPoints);
        townsAdapter.setSelectedTown(mSelectedTownAreaZh, mSelectedTownNameZh);

        // The tag records the shown area for the second-tap check above. Any open villages section
        // is closed, because it belonged to an earlier choice.
        townsRecycler.setTag(areaZh);
        ugTownsTitle.setVisibility(View.VISIBLE);
        zhTownsTitle.setVisibility(View.VISIBLE);
        townsRecycler.setVisibility(View.VISIBLE);
        villagesRecycler.setTag(null);
        villagesRecycler.setVisibility(View.GONE);
        ugVillagesTitle.setVisibility(View.GONE);
        zhVillagesTitle.setVisibility(View.GONE);
    }

    private void showVillagesForTown(VH holder, MapPoint cityPoint, MapPoint areaPoint) {
        RecyclerView townsRecycler = holder.getView(R.id.city_towns_recycler);
        RecyclerView villagesRecycler = holder.getView(R.id.town_villages_recycler);
        TextView ugVillagesTitle = holder.getView(R.id.town_villages_title_ug);
        TextView zhVillagesTitle = holder.getView(R.id.town_villages_title_zh);

        String cityZh = cityPoint != null && cityPoint.getZh() != null
                ? cityPoint.getZh().getName()
                : null;
        String areaZh = areaPoint != null && areaPoint.getZh() != null
                ? areaPoint.getZh().getName()
                : null;
        String areaNameUg = areaPoint != null && areaPoint.getUg() != null
                ? areaPoint.getUg().getName()
                : "";
        String cacheKey = cityZh != null && areaZh != null ? cityZh + "|" + areaZh : areaZh;

        Object currentVillagesTag = villagesRecycler.getTag();
        if (cacheKey != null && cacheKey.equals(currentVillagesTag)) {
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.POI, cityPoint);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        if (TextUtils.isEmpty(areaZh)) {
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.POI, areaPoint);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        mSelectedTownAreaZh = cityZh;
        mSelectedTownNameZh = areaZh;
        AreaTownsAdapter townsAdapter = (AreaTownsAdapter) townsRecycler.getAdapter();
        if (townsAdapter != null) {
            townsAdapter.setParentAreaName(cityZh);
            townsAdapter.setSelectedTown(mSelectedTownAreaZh, mSelectedTownNameZh);
        }
        PcasDao dao = MapApplication.database().pcasDao();
        Pcas areaEntity = null;
        if (cityZh != null) {
            areaEntity = dao.findTownByName(cityZh, areaZh);
        }
        if (areaEntity == null) {
            areaEntity = dao.findByNameZh(areaZh);
        }
        if (areaEntity == null) {
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.POI, areaPoint);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        List<Pcas> villages = dao.findByParent(areaEntity.id);
        if (villages == null || villages.isEmpty()) {
            villagesRecycler.setTag(null);
            villagesRecycler.setVisibility(View.GONE);
            ugVillagesTitle.setVisibility(View.GONE);
            zhVillagesTitle.setVisibility(View.GONE);
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.POI, areaPoint);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }
        List<MapPoint> villagePoints = new ArrayList<>();
        int count = 0;
        for (Pcas village : villages) {
            if (village == null) {
                continue;
            }
            villagePoints.add(MapPoint.fromPcas(village));
            count++;
            if (count >= 20) {
                break;
            }
        }
        if (villagePoints.isEmpty()) {
            if (mListener != null) {
                SearchSuggestItem suggestItem = new SearchSuggestItem(
                        SearchSuggestItem.Type.POI, areaPoint);
                mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
            }
            return;
        }

        ugVillagesTitle.setText(areaNameUg + " كەنتلىرى");
        zhVillagesTitle.setText(areaZh + " 村/社区");

        if (villagesRecycler.getLayoutManager() == null) {
            villagesRecycler.setLayoutManager(
                    new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // 点击村/社区时按 POI 处理
        TownVillagesAdapter villagesAdapter = (TownVillagesAdapter) villagesRecycler.getAdapter();
        if (villagesAdapter == null) {
            villagesAdapter = new TownVillagesAdapter(point -> {
                if (mListener != null) {
                    SearchSuggestItem suggestItem = new SearchSuggestItem(
                            SearchSuggestItem.Type.POI, point);
                    mListener.onTitleClicked(suggestItem, holder.getAbsoluteAdapterPosition());
                }
            });
            villagesRecycler.setAdapter(villagesAdapter);
        }
        villagesAdapter.submitList(villagePoints);
        villagesRecycler.setTag(cacheKey);
        ugVillagesTitle.setVisibility(View.VISIBLE);
        zhVillagesTitle.setVisibility(View.VISIBLE);
        villagesRecycler.setVisibility(View.VISIBLE);
    }

    private void applyFontSizeToViews(VH holder) {
        // Without a font size manager, the sizes from the layout stay as they are.
        if (getFontSizeManager() == null) {
            return;
        }

        // Base sizes come from dimens: h5 for the Uyghur title, h6 for the Chinese title, and
        // text_size_small for the rest. smallTextSize uses getDimensionPixelSize, which gives
        // whole pixels, unlike the other two.
        float ugTitleSize = holder.getContext().getResources().getDimension(
                R.dimen.bootstrap_h5_text_size);
        float zhTitleSize = holder.getContext().getResources().getDimension(
                R.dimen.bootstrap_h6_text_size);
        float smallTextSize = holder.getContext().getResources().getDimensionPixelSize(
                R.dimen.text_size_small) * 1f;

        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.title_ug), getFontSizeManager(), ugTitleSize);
        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.title_zh), getFontSizeManager(), zhTitleSize);
        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.region_ug), getFontSizeManager(), smallTextSize);
        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.region_zh), getFontSizeManager(), smallTextSize);
        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.distance), getFontSizeManager(), smallTextSize);
        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.navi), getFontSizeManager(), smallTextSize);

        float clearHistoryTextSize = holder.getContext().getResources().getDimension(
                R.dimen.bootstrap_h5_text_size);
        app.core.FontSizeApplier.applyFontSizeToTextView(
                (TextView) holder.getView(R.id.clear_history), getFontSizeManager(), clearHistoryTextSize);
    }

    // 长度不小于35时，截取括号前面的部分
    private String shortenParenthesis(String origin) {
        if (origin != null && origin.length() >= 35) {
            int index = origin.indexOf('(');
            if (index < 5) {
                return origin;
            }
            origin = origin.substring(0, index);
        }
        return origin;
    }

    private SpannableString highlightKeyword(String source) {
        // Marks only the first occurrence of the trimmed keyword in red. The search is
        // case-sensitive, unlike the ranking, so a title containing "Park" ranks for the keyword
        // "park" but is not marked. A keyword of only spaces trims to empty, so start and end are
        // both 0 and nothing is marked.
        SpannableString ss = new SpannableString(source);
        String keyword = mKeyword;
        if (!(TextUtils.isEmpty(source) || TextUtils.isEmpty(keyword))) {
            keyword = keyword.trim();
            int start = source.indexOf(keyword);
            int end = start + keyword.length();
            if (start > -1 && end > start) {
                ss.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Any view type other than the two named here maps to the sorter layout.
        if (viewType == CITY_AREAS_VIEW) {
            return R.layout.item_city_areas;
        }
        return viewType == SUGGEST_ITEM ? R.layout.item_suggest : R.layout.bottom_sorter;
    }

    /**
     * 起点坐标，未设置时使用当前定位
     *
     * @return the from coordinate, falling back to the current location.
     */
    /** The device location as this adapter's point type, or null when unknown. */
    private static MapPoint myLocation() {
        // Converts the application's location point into this package's MapPoint, keeping the
        // name, latitude and longitude.
        app.map2.MapPoint p = MapApplication.getStatic().getMyLocation();
        return p == null ? null : new MapPoint(p.getName(), p.getLat(), p.getLon());
    }

    public MapPoint getFrom() {
        // The first call without a start point stores the current location in mFrom. From then on,
        // rows measure distance from that stored point instead of the live location, until setFrom
        // replaces it.
        if (mFrom == null) {
            mFrom = myLocation();
        }
        return mFrom;
    }

    /**
     * Returns this for chaining; passing null goes back to the device location. Nothing is rebound
     * here, so distances change on the next bind.
     */
    public SuggestAdapter setFrom(MapPoint from) {
        mFrom = from;
        return this;
    }

    public java.util.List<SearchSuggestItem> getCurrentPoiResults() {
        // Returns the base class's list, which holds every row type, not only POIs.
        return getItemList();
    }

    /**
     * 判断是否为充电站
     */
    private boolean isChargingStation(String title) {
        // Keys cover English, Chinese and Uyghur terms. Matching is by substring through
        // containsKeyword, so a short key such as "ev" also matches inside longer words like
        // "seven".
        return containsKeyword(title,
                "charge", "charging", "ev", "ev station", "supercharge", "tesla",
                "nio", "xiaopeng", "li auto",
                "充电站", "充電站", "充电桩", "充電樁", "电桩", "電樁",
                "快充", "超充", "新能源", "电动车", "電動車",
                "زەرەت", "توك", "توكسىز", "توكنى تولدۇرۇش");
    }

    /**
     * 生成充电站特色信息
     */
    private String generateChargingInfo(String title) {
        // 模拟充电价格
        double electricPrice = 1.2 + Math.random() * 0.8; // 1.2-2.0元/度

        // 模拟充电桩数量
        int totalPiles = 4 + (int) (Math.random() * 8); // 4-11个桩
        // (int)(random × (total + 1)) lies in 0 to totalPiles inclusive, so the free count never
        // exceeds the total.
        int availablePiles = (int) (Math.random() * (totalPiles + 1)); // 随机可用数量

        if (isUgLocale()) {
            return String.format(Locale.US, "«پايدىلىنىش باھاسى» توك باھاسى: ¥%.1f/kWh",
                    electricPrice) + " | " +
                    String.format(Locale.US, "بوش زەرەت بۇرۇنلىرى: %d/%d",
                            availablePiles, totalPiles);
        } else {
            return String.format(Locale.CHINA, "充电价格: ¥%.1f/千瓦时", electricPrice)
                    + " | "
                    + String.format(Locale.CHINA, "空闲充电桩: %d/%d", availablePiles, totalPiles);
        }
    }

    /**
     * 判断是否为停车场
     */
    private boolean isParkingLot(String title) {
        // convert tests charging first, so a name that also hits a charging key never reaches this
        // check there.
        return containsKeyword(title,
                "park", "parking", "parking lot", "parking space", "car park", "garage",
                "underground garage", "multi-storey garage", "smart parking",
                "停车场", "停車場", "停车位", "车位", "泊车", "停车库", "地库",
                "ماشىنا توختىتىش", "توختىتىش ئورنى", "توختاش مايدانى");
    }

    /**
     * 生成停车场特色信息
     */
    private String generateParkingInfo(String title) {
        // 模拟停车费用
        double hourlyRate = 2.0 + Math.random() * 3.0; // 2-5元/小时

        // 模拟车位数量
        int totalSpaces = 20 + (int) (Math.random() * 80); // 20-99个车位
        // Same scheme as the piles: 0 to totalSpaces inclusive.
        int availableSpaces = (int) (Math.random() * (totalSpaces + 1)); // 随机可用数量

        if (isUgLocale()) {
            return String.format(Locale.US, "ماشىنا توختىتىش باھاسى: ¥%.1f/سائەت",
                    hourlyRate) + " | " +
                    String.format(Locale.US, "بوش ئورۇن: %d/%d",
                            availableSpaces, totalSpaces);
        } else {
            return String.format(Locale.CHINA, "停车费用: ¥%.1f/小时", hourlyRate)
                    + " | "
                    + String.format(Locale.CHINA, "空闲车位: %d/%d", availableSpaces, totalSpaces);
        }
    }

    /**
     * 判断是否为公共交通枢纽
     */
    private boolean isTransitPoint(String title) {
        if (title == null) {
            return false;
        }
        String lower = title.toLowerCase(Locale.US);
        return lower.contains("station") || lower.contains("bus") || lower.contains("metro")
                || lower.contains("subway") || lower.contains("train") || lower.contains("airport")
                || lower.contains("ferry");
    }

    /**
     * 生成公共交通信息
     */
    private String generateTransitInfo(String title) {
        String lower = title == null ? "" : title.toLowerCase(Locale.US);
        String type;
        if (lower.contains("bus")) {
            type = "Bus stop";
        } else if (lower.contains("metro") || lower.contains("subway")) {
            type = "Metro station";
        } else if (lower.contains("train")) {
            type = "Rail station";
        } else if (lower.contains("airport")) {
            type = "Airport";
        } else if (lower.contains("ferry")) {
            type = "Ferry terminal";
        } else {
            type = "Transit point";
        }
        int nextTrainMinutes = 2 + (int) (Math.random() * 8);
        return String.format(Locale.US, "%s • next arrival in %d min", type, nextTrainMinutes);
    }

    /**
     * 判断是否为加油站
     */
    private boolean isGasStation(String title) {
        // Tested before isGasFillingStation in convert, so a name with keys of both kinds, such as
        // "CNG gas station", counts as a gas station.
        return containsKeyword(title,
                "gas", "fuel", "petrol", "gas station", "oil station", "bp", "shell",
                "sinopec", "petrochina", "cnpc",
                "加油站", "汽油站", "油站", "石油", "中石油", "中石化", "中国石油", "中国石化",
                "柴油", "汽油", "ماي", "ماي باھاسى", "ماي زاۋۇتى", "ماي پونكىتى");
    }

    private boolean isGasFillingStation(String title) {
        return containsKeyword(title,
                "cng", "lng", "gas filling", "compressed gas", "fueling station", "gas refill",
                "natural gas",
                "加气站", "燃气站", "天然气站", "气站", "液化气站",
                "گاز", "گاز باھاسى", "گاز قاچىلاش", "گاز پونكىتى");
    }

    /**
     * 生成加油站特色信息
     */
    private String generateGasStationInfo(String title) {
        // 模拟油价（92#、95#、0#柴油）
        double petrol92 = 6.0 + Math.random() * 1.5; // 6-7.5元/升
        // Worked example: with petrol92 at 6.40, the 95 price falls between 6.90 and 7.20 and
        // diesel between 6.70 and 6.90, so both stay above the 92 price.
        double petrol95 = 0.5 + petrol92 + Math.random() * 0.3; // 比92#高0.5-0.8元
        double diesel = 0.3 + petrol92 + Math.random() * 0.2; // 比92#高0.3-0.5元

        if (isUgLocale()) {
            return String.format(Locale.US,
                    "92# ماي: %.2f يۈەن/لتر | 95# ماي: %.2f | 0# ماي: %.2f",
                    petrol92, petrol95, diesel);
        } else {
            return String.format(Locale.CHINA, "92#油价: %.2f元/升 | 95#: %.2f | 0#: %.2f",
                    petrol92, petrol95, diesel);
        }
    }

    private String generateGasFillingStationInfo(String title) {
        // Each price is drawn on its own: CNG from 3.5 up to 4.5, LNG from 4.0 up to 5.5.
        double cngPrice = 3.5 + Math.random() * 1.0;
        double lngPrice = 4.0 + Math.random() * 1.5;
        if (isUgLocale()) {
            return String.format(Locale.US, "CNG: %.2f/m³ | LNG: %.2f/kg | مۇلازىمەت 24 سائەت",
                    cngPrice, lngPrice);
        } else {
            return String.format(Locale.CHINA, "CNG: %.2f/立方米 | LNG: %.2f/公斤 | 24小时服务",
                    cngPrice, lngPrice);
        }
    }

    private boolean isHotel(String title) {
        // Hotels are the last kind tried in convert, so a hotel name that also holds a charging,
        // parking or fuel key shows that kind's line instead.
        return containsKeyword(title,
                "hotel", "inn", "resort", "motel", "guest house", "hostel",
                "apartment hotel",
                "宾馆", "酒店", "旅馆", "客栈", "饭店", "连锁酒店", "度假村",
                "مىھمانساراي", "مىھمانخانا", "پانسىيە");
    }

    private boolean containsKeyword(String title, String... keywords) {
        // An empty title or no keys means no match; empty keys are skipped.
        if (TextUtils.isEmpty(title) || keywords == null || keywords.length == 0) {
            return false;
        }
        // Both sides are lowered with Locale.US, which makes Latin keys case-insensitive; the test
        // on the raw title also accepts an exact match.
        String lower = title.toLowerCase(Locale.US);
        for (String key : keywords) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (lower.contains(key.toLowerCase(Locale.US)) || title.contains(key)) {
                return true;
            }
        }
        return false;
    }

    private String generateHotelInfo(String title) {
        // The upper price adds 0 to 200 to the lower one, so it is never below it. Prices print
        // without decimals and the rating with one, from 3.5 up to 5.0.
        double priceRange = 200 + Math.random() * 300;
        double priceUpper = priceRange + Math.random() * 200;
        double rating = 3.5 + Math.random() * 1.5;
        if (isUgLocale()) {
            return String.format(Locale.US, "نومۇر باھاسى: ¥%.0f-%.0f/كەچە | باھالاش: %.1f/5",
                    priceRange, priceUpper, rating);
        } else {
            return String.format(Locale.CHINA, "客房: ¥%.0f-%.0f/晚 | 评分 %.1f/5",
                    priceRange, priceUpper, rating);
        }
    }

    private String formatRegionHierarchy(MapPoint.Data primary, MapPoint.Data secondary) {
        // Line one is the city and line two the district, each taken from the primary language
        // first, then the secondary. Example: primary city "乌鲁木齐市" with no district, plus a
        // secondary district "天山区", gives "乌鲁木齐市\n天山区". When one line is empty, only the other is
        // returned; when both are empty, the result is "".
        String line1 = extractRegionLine(primary, secondary, false);
        String line2 = extractRegionLine(primary, secondary, true);
        if (TextUtils.isEmpty(line1) && TextUtils.isEmpty(line2)) {
            return "";
        }
        if (TextUtils.isEmpty(line1)) {
            return line2;
        }
        if (TextUtils.isEmpty(line2)) {
            return line1;
        }
        return line1 + "\n" + line2;
    }

    private String extractRegionLine(MapPoint.Data primary, MapPoint.Data secondary, boolean district) {
        // Each field is read from both languages and cleaned; a missing Data counts as empty.
        String primaryDistrict = sanitizeRegionText(primary != null ? primary.getDistrict() : "");
        String primaryCity = sanitizeRegionText(primary != null ? primary.getCity() : "");
        String primaryAddress = sanitizeRegionText(primary != null ? primary.getAddress() : "");
        String secondaryDistrict = sanitizeRegionText(secondary != null ? secondary.getDistrict() : "");
        String secondaryCity = sanitizeRegionText(secondary != null ? secondary.getCity() : "");
        String secondaryAddress = sanitizeRegionText(secondary != null ? secondary.getAddress() : "");

        // The district line falls back to an address when neither language has a district; the
        // city line below does the same when there is no city.
        if (district) {
            if (!TextUtils.isEmpty(primaryDistrict)) {
                return primaryDistrict;
            }
            if (!TextUtils.isEmpty(secondaryDistrict)) {
                return secondaryDistrict;
            }
            if (!TextUtils.isEmpty(primaryAddress)) {
                return primaryAddress;
            }
            return secondaryAddress;
        }

        if (!TextUtils.isEmpty(primaryCity)) {
            return primaryCity;
        }
        if (!TextUtils.isEmpty(secondaryCity)) {
            return secondaryCity;
        }
        if (!TextUtils.isEmpty(primaryAddress)) {
            return primaryAddress;
        }
        return secondaryAddress;
    }

    private String sanitizeRegionText(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        // Newlines become spaces, so each part stays on its own line of the two-line text.
        return raw.replace("\n", " ").trim();
    }

    private void prioritizeKeywordMatches(List<SearchSuggestItem> items) {
        // Without a keyword there is nothing to rank, and the list keeps its incoming order.
        if (items == null || items.isEmpty()) {
            return;
        }
        String keyword = mKeyword;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The keyword is trimmed and lowered once here; checkKeywordMatch lowers each value the
        // same way before comparing.
        final String loweredKeyword = keyword.trim().toLowerCase(Locale.US);
        // The arguments are swapped so higher scores come first. Collections.sort is stable, so
        // items with equal scores keep their incoming order.
        Collections.sort(items, (first, second) -> Integer.compare(
                getKeywordScore(second, loweredKeyword),
                getKeywordScore(first, loweredKeyword)));
    }

    private void elevateRegionItems(List<SearchSuggestItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Splits into region items and others, each keeping its order, then rewrites the list in
        // place with regions first; with no regions the list is left untouched.
        List<SearchSuggestItem> regions = new ArrayList<>();
        List<SearchSuggestItem> others = new ArrayList<>();
        for (SearchSuggestItem item : items) {
            if (isRegionType(item)) {
                regions.add(item);
            } else {
                others.add(item);
            }
        }
        if (regions.isEmpty()) {
            return;
        }
        items.clear();
        items.addAll(regions);
        items.addAll(others);
    }

    private boolean isRegionType(SearchSuggestItem item) {
        if (item == null) {
            return false;
        }
        SearchSuggestItem.Type type = item.getType();
        return type == SearchSuggestItem.Type.CITY_AREAS
                || type == SearchSuggestItem.Type.AREA_TOWNS;
    }

    private int getKeywordScore(SearchSuggestItem item, String keyword) {
        if (item == null || item.getMapPoint() == null || TextUtils.isEmpty(keyword)) {
            return 0;
        }
        MapPoint.Data zh = item.getMapPoint().getZh();
        MapPoint.Data ug = item.getMapPoint().getUg();
        // The best of four fields counts: names and addresses in both languages. POI items get one
        // extra point when anything matched. Example with keyword "park": a POI whose name starts
        // with "Park" scores 3 + 1 = 4, a keyword item with the same name scores 3, and a POI
        // matching only inside its address scores 2 + 1 = 3.
        int best = 0;
        best = Math.max(best, checkKeywordMatch(zh != null ? zh.getName() : null, keyword));
        best = Math.max(best, checkKeywordMatch(ug != null ? ug.getName() : null, keyword));
        best = Math.max(best, checkKeywordMatch(zh != null ? zh.getAddress() : null, keyword));
        best = Math.max(best, checkKeywordMatch(ug != null ? ug.getAddress() : null, keyword));
        if (item.getType() == SearchSuggestItem.Type.POI && best > 0) {
            best += 1;
        }
        return best;
    }

    private int checkKeywordMatch(String value, String keyword) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // The keyword must already be lowered by the caller. A prefix match scores 3, a match
        // elsewhere 2, and no match 0.
        String lowered = value.toLowerCase(Locale.US);
        if (lowered.startsWith(keyword)) {
            return 3;
        }
        if (lowered.contains(keyword)) {
            return 2;
        }
        return 0;
    }

    private boolean isUgLocale() {
        return MapApplication.getStatic().isUg();
    }

    /**
     * Callbacks for the rows. The adapter itself calls onSortClicked, onTitleClicked,
     * onActionClicked, onReachBottom, onScrollForMore and onDragging, and hands the listener to
     * SuggestOnClickListener for row clicks.
     */
    public interface ClickListener {
        CharSequence getQuery();

        /**
         * true for near to far, false for far to near.
         */
        void onSortClicked(boolean nearToFar);

        /**
         * Also receives drill-down choices: regions as AREA_TOWNS items and places as POI items.
         */
        void onTitleClicked(SearchSuggestItem item, int position);

        void onClearHistoryClicked();

        void onDeleteHistoryItemClicked(SearchSuggestItem item, int position);

        void onActionClicked(SearchSuggestItem item, int position);

        /**
         * Called when the last row is bound, right after onScrollForMore.
         */
        void onReachBottom();

        void onScrollForMore();

        /**
         * Called when the user starts dragging the list.
         */
        void onDragging();
    }

    /**
     * A change rebinds every row, because convert decides the visibility of the action icon,
     * navigation entry and distance; setting the same value does nothing.
     */
    public void setShowNavigationInfo(boolean show) {
        if (mShowNavigationInfo != show) {
            mShowNavigationInfo = show;
            notifyDataSetChanged();
        }
    }
}
