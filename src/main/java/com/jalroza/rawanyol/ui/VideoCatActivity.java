/*
 * Shows a two-level video category picker above a video list fragment and keeps one SearchParams
 * object in step with the user's choices. Parent categories are fetched once into a static cache.
 * Tapping a parent either swaps the parent grid for its children or keeps the parents visible, and
 * each new choice goes through applyCategory, which rewrites the category fields, resets paging
 * and hands the params to the fragment. City picks and the back button use the same
 * params-and-fragment path, while the search box passes a copy of the params to the search screen.
 */
package com.jalroza.rawanyol.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Pcas;

import java.util.List;

import app.ui.VideoListFragment;
import app.data.Paged;
import app.data.SearchParams;
import app.data.VideoCategory;
import app.core.BaseListAdapter;
import app.core.DensityUtils;
import app.core.RemoteApi;

public class VideoCatActivity extends BaseActivity
                                implements View.OnClickListener, CityPickerDialog.CitySelectedListener {

    /**
     * Shared by every instance of this screen for the life of the process. It stays null until the
     * first fetch returns, and a null result keeps it null, so the next screen opened fetches
     * again.
     */
    public static List<VideoCategory> allVideoCats;

    public View scrollView;
    public RecyclerView parentCatsView;
    public RecyclerView videoCatsView;
    public TextView cityView;
    public VideoCategoryAdapter parentAdapter, childAdapter;
    /**
     * Single filter object for the list; each handler edits it in place and then passes it to the
     * fragment.
     */
    public SearchParams videoParams;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_cat;
    }

    @Override
    public boolean shouldLogin() {
        return false;
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    /**
     * A current id of 0 marks "nothing chosen", and onBackPressed clears a level by setting 0.
     */
    public final boolean hasParentSelection(){
        return parentAdapter.getCurrentCatId() > 0;
    }

    public final boolean hasChildSelection(){
        return childAdapter.getCurrentCatId() > 0;
    }

    /**
     * Undoes one level per press. A chosen child is cleared and the list falls back to its
     * parent's filter. With only a parent chosen, the first press brings back a hidden parent
     * grid, and the next press clears the parent and drops the category filter. With nothing
     * chosen the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (hasChildSelection()){
            childAdapter.setCurrentCatId(0);
            selectCurrentCat();
        } else if (hasParentSelection()){
            if (parentCatsView.getVisibility() == View.GONE){
                resetChildList();
            } else {
                parentAdapter.setCurrentCatId(0);
                applyCategory(null, true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()){
            finish();
            return;
        }

        scrollView = findViewById(R.id.scrollview);

        parentCatsView = findViewById(R.id.video_cat_parents);
        videoCatsView = findViewById(R.id.video_cats);

        cityView = findViewById(R.id.city);
        TextView searchView = findViewById(R.id.search_box);

        searchView.setOnClickListener(this);
        cityView.setOnClickListener(this);

        videoParams = new SearchParams(0, 0, 0, null, new Paged());

        if (MapApplication.getStatic().isUg()){
            cityView.setText("ھەممە رايون");
            searchView.setText("\uD83D\uDD0D ئىزدەش");
        } else {
            cityView.setText("全部地区");
            searchView.setText("\uD83D\uDD0D 搜索");
        }

        setupLists();
        addVideosFragment();
    }

    public final void addVideosFragment(){
        FragmentManager fm = getSupportFragmentManager();
        VideoListFragment videosFragment = VideoListFragment.newInstance(videoParams);
        // The fragment calls back with a count, and onScrollRequested scrolls the outer view when
        // that count is positive.
        videosFragment.setScrollConsumer(this::onScrollRequested);
        // commit only schedules the add, so getVideosFragment can return null until the
        // transaction runs; applyCategory and onCitySelected return early in that case.
        fm.beginTransaction().add(R.id.videos_container, videosFragment, VideoListFragment.TAG).commit();
    }

    public final void setupLists() {
        parentCatsView.setLayoutManager(new GridLayoutManager(this, 6));
        parentAdapter = new VideoCategoryAdapter();
        parentAdapter.setClickListener(this::onParentClick);
        parentCatsView.setAdapter(parentAdapter);

        videoCatsView.setLayoutManager(new GridLayoutManager(this, 6));
        childAdapter = new VideoCategoryAdapter(R.layout.item_video_cat){

            @Override
            public void uiForClicked(BaseListAdapter.ItemViewHolder vh, VideoCategory videoCat) {
                super.uiForClicked(vh, videoCat);
            }
        };
        childAdapter.setClickListener(this::onChildClick);
        videoCatsView.setAdapter(childAdapter);

        // Uses the cache when present; otherwise fetches and fills the parent grid in
        // onVideoCatsLoaded.
        if (allVideoCats == null){
            RemoteApi.getVideoCats(this::onVideoCatsLoaded);
        } else {
            parentAdapter.updateItemList(allVideoCats);
        }
    }

    private void onVideoCatsLoaded(List<VideoCategory> videoCategories) {
        allVideoCats = videoCategories;
        if (videoCategories != null){
            parentAdapter.updateItemList(videoCategories);
        }
    }

    /**
     * A parent with at least one child hides the parent grid and shows its children in its place.
     * A null parent, or one with a null or empty child list, shows the parent grid and empties the
     * child grid.
     */
    public final void showChildCats(VideoCategory parentCat){
        if (parentCat != null && parentCat.videoCats != null && parentCat.videoCats.size() != 0){
            parentCatsView.setVisibility(View.GONE);
            childAdapter.updateItemList(parentCat.videoCats);
        } else {
            parentCatsView.setVisibility(View.VISIBLE);
            childAdapter.clear();
        }
    }

    /**
     * The adapter passes the previously chosen id, so tapping the same parent again refreshes the
     * child grid without reloading the list.
     */
    private void onParentClick(VideoCategory parentCat, int prevParentId){
        showChildCats(parentCat);
        if (parentCat.id != prevParentId){
            applyCategory(parentCat, true);
        }
    }

    private void onChildClick(VideoCategory childCat, int prevChildId){
        if (childCat.id != prevChildId){
            applyCategory(childCat, false);
        }
    }

    /**
     * Category id and parent id are kept exclusive: a parent with id 5 gives categoryId 0 and
     * parentId 5, a child with id 12 gives categoryId 12 and parentId 0, and null clears both. The
     * new Paged restarts paging for the new filter.
     */
    public final void applyCategory(VideoCategory cat, boolean isFromParent){
        VideoListFragment fragment = getVideosFragment();
        if (fragment == null) {
            return;
        }
        if (cat == null){
            videoParams.setCategoryId(0);
            videoParams.setCategoryParentId(0);
        } else if (isFromParent){
            videoParams.setCategoryId(0);
            videoParams.setCategoryParentId(cat.id);
        } else {
            videoParams.setCategoryId(cat.id);
            videoParams.setCategoryParentId(0);
        }
        videoParams.setPaged(new Paged());

        fragment.updateParams(videoParams);
    }

    private void onScrollRequested(Integer loadCount){
        int itemCountBeforeLoad = loadCount;
        // Scrolls down by 300 dp only when the count is positive and there is room below, since
        // canScrollVertically(1) tests the downward direction.
        if (itemCountBeforeLoad > 0 && scrollView.canScrollVertically(1)){
            scrollView.scrollBy(0, DensityUtils.dp2px(this, 300.0F));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_box){
            // The search screen gets a copy with fresh paging that carries the current category
            // and city filters.
            SearchParams params = (SearchParams) videoParams.clone();
            params.setPaged(new Paged());
            VideoSearchActivity.start(this, params);
        } else if (v.getId() == R.id.city){
            showCityDialog();
        }
    }

    public final void showCityDialog(){
        CityPickerDialog.newInstance(videoParams.getCityId(), this).show(
                getSupportFragmentManager(), CityPickerDialog.TAG);
    }

    @Override
    public void onCitySelected(Pcas pcas) {
        VideoListFragment fragment = getVideosFragment();
        if (fragment == null) {
            return;
        }
        // A null pick stands for all areas and maps to city id 0. The label, params and list
        // change only when the id differs from the current one.
        int newCityId = pcas == null ? 0 : pcas.id;
        if (newCityId != videoParams.getCityId()){
            String newCityName = pcas == null ? getString(R.string.anywhere) : pcas.getName(MapApplication.getStatic().isUg());
            cityView.setText(newCityName);
            videoParams.setCityId(newCityId);
            videoParams.setPaged(new Paged());

            fragment.updateParams(videoParams);
        }
    }

    public final VideoListFragment getVideosFragment(){
        return (VideoListFragment) getSupportFragmentManager().findFragmentById(
                R.id.videos_container);
    }

    public final void resetChildList() {
        childAdapter.clear();
        parentCatsView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the chosen parent's id in the cached list and reapplies it as a parent filter; if
     * no entry matches, the params are left unchanged.
     */
    public final void selectCurrentCat(){
        VideoCategory selectedParentCat = null;
        for (VideoCategory videoCategory : allVideoCats) {
            if (videoCategory.id == parentAdapter.getCurrentCatId()){
                selectedParentCat = videoCategory;
                break;
            }
        }

        if (selectedParentCat != null){
            applyCategory(selectedParentCat, true);
        }
    }
}
