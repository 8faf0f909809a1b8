package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.History;

import java.util.List;

import app.map2.MapPoint;
import app.search.ResultAdapter;
import app.search.SearchBar;
import app.search.SearchCallback;
import app.search.SearchItem;
import app.search.SearchPresenter;
import app.translate.Translator3;

/**
 * Place picker for the route ends and the home address: keyword search with history, the
 * device location, or a point picked on the map. The chosen place goes back under "_TARGET".
 */
public class PoiSuggestActivity extends BaseActivity implements SearchCallback, ResultAdapter.RegionListener {
    public static final String EXTRA_MY_LOCATION = "_MY_LOCATION";
    public static final String EXTRA_CURRENT = "_CURRENT";
    public static final String EXTRA_OTHER = "_OTHER";
    public static final String EXTRA_TARGET = "_TARGET";
    public static final int RC_PICK_ON_MAP = 4601;

    public MapPoint myLocation, current, other;
    public SearchPresenter searchPresenter;
    public SearchBar searchBar;
    public ResultAdapter resultAdapter;

    /**
     * current is the place being replaced and centers the search; other is the opposite end of
     * the route. Null points fall back to myLocation.
     */
    public static void startForResult(Activity activity, MapPoint myLocation, MapPoint current, MapPoint other, int requestCode) {
        activity.startActivityForResult(intentFor(activity, myLocation, current, other), requestCode);
    }

    /** The picked place comes back to the fragment's own onActivityResult. */
    public static void startForResult(androidx.fragment.app.Fragment fragment, MapPoint myLocation, MapPoint current, MapPoint other, int requestCode) {
        fragment.startActivityForResult(intentFor(fragment.requireContext(), myLocation, current, other), requestCode);
    }

    private static Intent intentFor(android.content.Context context, MapPoint myLocation, MapPoint current, MapPoint other) {
        Intent intent = new Intent(context, PoiSuggestActivity.class);
        if (myLocation != null) myLocation.putInto(intent, EXTRA_MY_LOCATION);
        if (current != null) current.putInto(intent, EXTRA_CURRENT);
        if (other != null) other.putInto(intent, EXTRA_OTHER);
        return intent;
    }

    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        myLocation = MapPoint.get(intent, EXTRA_MY_LOCATION);
        current = MapPoint.get(intent, EXTRA_CURRENT);
        other = MapPoint.get(intent, EXTRA_OTHER);
        if (myLocation == null) myLocation = current != null ? current : MapPoint.newDaBaza();
        if (current == null) current = myLocation;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_search;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) return;

        searchPresenter = new SearchPresenter(current, this, null);
        SearchView searchView = findViewById(R.id.search_input);
        EditText editor = searchView.findViewById(R.id.search_src_text);
        if (editor != null) searchPresenter.bindQueryEditor(editor);
        searchBar = new SearchBar(searchView, findViewById(R.id.search_button), searchPresenter);

        RecyclerView list = findViewById(R.id.suggest_list);
        resultAdapter = ResultAdapter.initFor(this, list, this).setFrom(myLocation);

        bindSelector(R.id.my_location_container, v -> returnPoint(myLocation));
        bindSelector(R.id.from_map_container, v -> PointActivity.startForResult(this, myLocation, current, RC_PICK_ON_MAP));
        hide(R.id.from_favorites_container);
        hide(R.id.nearby_button_container);
        hide(R.id.view_toggle_buttons);
        hide(R.id.radius_selector_scroll);
        hide(R.id.mic);

        searchPresenter.findHistoryItems();
        searchBar.requestFocus();
    }

    private void bindSelector(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) view.setOnClickListener(listener);
    }

    private void hide(int id) {
        View view = findViewById(id);
        if (view != null) view.setVisibility(View.GONE);
    }

    public final void returnPoint(MapPoint point) {
        if (point == null) return;
        recordSearchHistory();
        setResult(RESULT_OK, point.putInto(new Intent(), EXTRA_TARGET));
        finish();
    }

    public final void recordSearchHistory() {
        String query = ResultAdapter.trimQuery(String.valueOf(searchBar.getQuery()));
        if (TextUtils.isEmpty(query)) return;
        History.update(MapApplication.database().historyDao(), query);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_PICK_ON_MAP && resultCode == RESULT_OK && data != null) {
            returnPoint(MapPoint.get(data, PointActivity.EXTRA_TARGET));
        }
    }

    @Override
    public void onDestroy() {
        if (searchPresenter != null) searchPresenter.onDestroy();
        super.onDestroy();
    }

    // ========== SearchCallback ==========

    @Override
    public void onQueryRequest(String query) {
        showLoading();
    }

    @Override
    public void onQueryChange(String query) {
        resultAdapter.updateKeyword(query);
    }

    @Override
    public void onQuerySubmit(String query) {
        resultAdapter.updateKeyword(query);
    }

    @Override
    public void onQueryPartial(List<SearchItem> data) {
        resultAdapter.updateItemList(data);
    }

    @Override
    public void onQueryFinish(List<SearchItem> data) {
        hideLoading();
        resultAdapter.updateItemList(data);
    }

    // ========== ResultAdapter.RegionListener ==========

    @Override
    public void onTitleClicked(SearchItem item, int which) {
        if (item.getType() == SearchItem.ItemType.POI) {
            returnPoint(item.getMapPoint());
        } else {
            onActionClicked(item, which);
        }
    }

    /**
     * A place is picked; any other row (history, keyword, region) puts its name into the search
     * box and searches it.
     */
    @Override
    public void onActionClicked(SearchItem item, int which) {
        if (item.getType() == SearchItem.ItemType.POI) {
            returnPoint(item.getMapPoint());
            return;
        }
        if (item.getType() == SearchItem.ItemType.BOTTOM_SORTER || item.getMapPoint() == null) return;
        String zh = item.getMapPoint().getZh() == null ? null : item.getMapPoint().getZh().getName();
        String ug = item.getMapPoint().getUg() == null ? null : item.getMapPoint().getUg().getName();
        boolean preferUg = item.getType() != SearchItem.ItemType.HISTORY && Translator3.isUg(searchBar.getQuery());
        String query = preferUg ? (TextUtils.isEmpty(ug) ? zh : ug) : (TextUtils.isEmpty(zh) ? ug : zh);
        if (!TextUtils.isEmpty(query)) searchBar.setQuery(query, true);
    }

    @Override
    public void onDeleteHistoryItemClicked(SearchItem item, int which) {
        String keyword = item.getMapPoint().getZh() == null ? null : item.getMapPoint().getZh().getName();
        if (TextUtils.isEmpty(keyword) && item.getMapPoint().getUg() != null) keyword = item.getMapPoint().getUg().getName();
        History history = getDatabase().historyDao().findByKeyword(keyword);
        if (history != null) getDatabase().historyDao().delete(history);
        searchPresenter.findHistoryItems();
    }

    @Override
    public void onClearHistoryClicked() {
        getDatabase().historyDao().deleteAll();
        searchPresenter.findHistoryItems();
    }

    @Override
    public void onSortClicked(boolean nearToFar) {
        String query = ResultAdapter.trimQuery(String.valueOf(searchBar.getQuery()));
        if (TextUtils.isEmpty(query)) return;
        searchPresenter.sort(query, current.getLat(), current.getLon(), nearToFar);
    }

    @Override
    public void onDragging() {
        searchBar.clearFocus();
    }

    @Override
    public void onScrollForMore() {
        String query = ResultAdapter.trimQuery(String.valueOf(searchBar.getQuery()));
        if (!TextUtils.isEmpty(query) && searchPresenter.hasMore(query)) {
            showLoading();
            searchPresenter.loadMore(query);
        }
    }

    @Override
    public void onRegionInlineQuickSearch(String query) {
        if (!TextUtils.isEmpty(query)) searchBar.setQuery(query, true);
    }

    @Override
    public void onRegionInlineCloseClicked() {
        searchPresenter.findHistoryItems();
    }
}
