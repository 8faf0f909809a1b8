/*
 * Runs a nearby-search screen around a center point taken from the launching intent, showing
 * results either as a list or as markers with a bottom card on a Baidu map. Typed, tapped or
 * spoken queries go to NearbySearchPresenter, which answers through ResultListener. That listener
 * fills ResultAdapter, copies the POI points into lastPoiResults and
 * PoiDetailActivity.sMarkerList, and may switch the visible mode. Map mode adds a MapFragment2 on
 * first use and uses posted delays to wait for it before zooming or drawing markers. The mic works
 * by press and hold: touch-down checks permission and starts UyghurVoiceHelper recognition,
 * release schedules a stop, and the recognized text becomes the query and is reported with its
 * saved WAV file.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.History;
import com.jalroza.rawanyol.data.Kind;

import app.core.DensityUtils;
import app.core.LocaleManager;
import app.core.RemoteApi;
import app.core.UyghurVoiceHelper;
import app.data.AppUtils;
import app.data.KindDao;
import app.map2.MapFragment2;
import app.map2.MapPoint;
import app.map2.ShortcutMarkerBitmaps;
import app.search.NearbySearchPresenter;
import app.search.ResultAdapter;
import app.search.SearchBar;
import app.search.SearchCallback;
import app.search.SearchItem;
import app.search.SearchListenerUtils;
import app.services.AppServices;
import app.map.PoiRecord;
import app.translate.TextNormalizer;
import app.translate.Translator3;
import app.voice.MicController;
import app.voice.MicGroup;
import app.voice.Recorder;
import app.voice.RecordingHost;
import app.voice.ReleaseDelay;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近搜索页面：列表/地图双模式切换，支持语音输入搜索。
 */
public class NearbySuggestActivity extends BaseActivity implements View.OnClickListener , RecordingHost {

    /**
     * Intent extra key for an optional starting query. When present, onCreate runs it at once
     * instead of loading the history list.
     */
    public static final String EXTRA_KEYWORD = MapApplication.EXT_ + "KEYWORD";
    /**
     * Static, so it is shared by every instance of this screen. It is rebuilt from each non-empty
     * result batch and read as a fallback in openPoiItem and onTitleClicked. Only
     * clearStaticVariables resets it.
     */
    public static List<MapPoint> lastPoiResults;

    /**
     * Drops both static point lists so a later screen cannot pick up markers left over from an
     * earlier search.
     */
    public static void clearStaticVariables() {
        lastPoiResults = null;
        PoiDetailActivity.sMarkerList = null;
    }

    /**
     * Registered by initSoundPool as the load-complete listener. Playback does not wait on it; the
     * play methods only check that a sample id above zero was returned.
     */
    public static void onSoundLoaded(SoundPool pool, int sampleId, int status) {
        // 音效预加载完成（无需处理）
    }

    /**
     * Opens the screen with no starting keyword, so it begins on the search history list.
     */
    public static void start(Activity activity, MapPoint center) {
        start(activity, center, null);
    }

    /**
     * The center is written under "_CENTER", the same key getIntentData reads back with
     * MapPoint.get. center must not be null because putInto is called on it. keyword may be null,
     * which selects the history path in onCreate.
     */
    public static void start(Activity activity, MapPoint center, String keyword) {
        Intent intent = new Intent(activity, NearbySuggestActivity.class);
        center.putInto(intent, "_CENTER");
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    /**
     * Search center read from the intent. It is passed to the presenter, used as the adapter's
     * "from" point, sent to the detail and route screens, and its coordinates are used for
     * sorting.
     */
    public MapPoint centerPoint;
    public ViewGroup topSelectors;
    public View myLocationView, fromFavoritesView, fromMapView;
    public SearchBar searchBar;
    public EditText queryEditText;
    public ResultAdapter resultAdapter;
    public RecyclerView suggestList;
    public FrameLayout mapWrapper;
    public FrameLayout mapContainer;
    public View listViewButton, mapViewButton;
    /**
     * Map-mode panel that lists results and draws their markers. It is created in onCreate after
     * the search bar, and is hidden whenever list mode is shown.
     */
    public NearbyPoiPanel bottomCard;
    /**
     * Marker icon bitmap owned by this activity. It is recycled before a new one replaces it and
     * again in onDestroy, so at most one is held at a time.
     */
    public Bitmap markerIconBitmap;

    /**
     * True while the map is shown. Result callbacks read it to decide whether to refresh markers
     * or drop back to the list.
     */
    public boolean mapMode = false;
    public ResultListener resultListener;
    public NearbySearchPresenter searchManager;
    public String initialKeyword;

    // ========== RecordingHost 接口 ==========

    public MicGroup micGroup;
    /**
     * Only stop, release and cancel do anything here, and all three end in stopRecording. record
     * is empty because recording is started from the mic touch handler instead.
     */
    public Recorder recorder;

    @Override
    public MicGroup getMicGroup() { return micGroup; }
    @Override
    public Recorder getRecorder() { return recorder; }

    /**
     * Reads back the two extras written by start(...). The keyword is null when the screen was
     * opened without one.
     */
    @Override
    public void getIntentData() {
        Intent intent = getIntent();
        centerPoint = MapPoint.get(intent, "_CENTER");
        initialKeyword = intent.getStringExtra(EXTRA_KEYWORD);
    }

    @Override
    public int getLayoutId() { return R.layout.activity_nearby_search; }

    @Override
    public boolean needLocationAndGps() { return true; }

    @Override
    public boolean shouldBeFullScreen() { return false; }

    public int getSearchRadiusMeters() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base setup reports failure, no views, presenter or recorder are created. The null
        // checks on searchManager, recorder and soundPool elsewhere cover that case.
        if (!isOnCreateOk()) return;

        // The selector views are looked up inside top_selectors, while the clickable containers
        // below are looked up on the whole window. The click listeners go on the containers.
        topSelectors = findViewById(R.id.top_selectors);
        myLocationView = topSelectors.findViewById(R.id.my_location);
        fromFavoritesView = topSelectors.findViewById(R.id.from_favorites);
        fromMapView = topSelectors.findViewById(R.id.from_map);

        View myLocContainer = findViewById(R.id.my_location_container);
        View fromFavContainer = findViewById(R.id.from_favorites_container);
        View fromMapContainer = findViewById(R.id.from_map_container);
        View nearbyBtnContainer = findViewById(R.id.nearby_button_container);
        // Opens the detail screen with the device location as both of its points. Any exception
        // from the lookup or launch is printed and the tap is ignored.
        if (myLocContainer != null) myLocContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    PoiDetailActivity.start(NearbySuggestActivity.this,
                        getMapApplication().getMyLocation(),
                        getMapApplication().getMyLocation());
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
        if (fromFavContainer != null) fromFavContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try { FavoritesActivity.start(NearbySuggestActivity.this); } catch (Exception e) { e.printStackTrace(); }
            }
        });
        if (fromMapContainer != null) fromMapContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Opens point picking with the search center passed as both points.
                    PointActivity.startForResult(NearbySuggestActivity.this, centerPoint, centerPoint, -1);
                } catch (Exception e) { e.printStackTrace(); }
            }
        });
        if (nearbyBtnContainer != null) nearbyBtnContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try { NearbyActivity.start(NearbySuggestActivity.this, centerPoint); } catch (Exception e) { e.printStackTrace(); }
            }
        });

        // The radius row is hidden because this screen does not offer a radius choice.
        View selectorScroll = findViewById(R.id.radius_selector_scroll);
        if (selectorScroll != null) selectorScroll.setVisibility(View.GONE);

        // 创建结果监听器和搜索管理器
        resultListener = new ResultListener();
        searchManager = new NearbySearchPresenter(this, centerPoint, resultListener);

        applyLocalizedLabels();

        SearchView sv = findViewById(R.id.search_input);
        // The center name is taken in the UI language and flattened. In Chinese the name is joined
        // directly to the nearby label; in other locales a space is put between them.
        String centerName = AppUtils.flatten(LocaleManager.isZh(this) ? centerPoint.getZh().getName() : centerPoint.getUg().getName());
        sv.setQueryHint((LocaleManager.isZh(this) ? centerName : centerName + " ") + LocaleManager.uiText(this, "附近", getString(R.string._nearby).trim(), "جاقىن"));
        // The inner text field of the SearchView is found by the search_src_text id, so the hint
        // color can be set and the presenter can be bound to the field itself.
        queryEditText = sv.findViewById(R.id.search_src_text);
        queryEditText.setHintTextColor(Color.LTGRAY);
        searchManager.bindQueryEditor(queryEditText);
        // SearchBar connects the SearchView and the separate search button to the presenter.
        searchBar = new SearchBar(sv, findViewById(R.id.search_button), searchManager);

        listViewButton = findViewById(R.id.list_view_button);
        mapViewButton = findViewById(R.id.map_view_button);
        suggestList = findViewById(R.id.suggest_list);
        mapWrapper = findViewById(R.id.map_wrapper);
        mapContainer = findViewById(R.id.map_container);

        View cardContainer = findViewById(R.id.nearby_map_bottom_card);
        // The panel gets three callbacks. The first gives the device location, or centerPoint when
        // none is known. The second opens a tapped item. The third allows paging with the same
        // test as loadMoreResults: a non-empty query that the presenter still has more results
        // for.
        bottomCard = new NearbyPoiPanel(this, cardContainer,
            () -> resolveCenter(),
            (item, allItemsList) -> openPanelItem(item, allItemsList),
            new NearbyPoiPanel.LoadMoreCallback() {
                @Override
                public boolean canLoadMore() {
                    String q = currentQueryText();
                    return !TextUtils.isEmpty(q) && searchManager != null && searchManager.hasMore(q);
                }
                @Override
                public boolean onRequestLoadMore() { return loadMoreResults(); }
            });

        listViewButton.setOnClickListener(this);
        mapViewButton.setOnClickListener(this);

        View tabs = findViewById(R.id.view_toggle_buttons);
        if (tabs != null) tabs.setVisibility(View.VISIBLE);
        // List mode is the starting state, so its tab is highlighted before any result arrives.
        highlightModeTabs(true);

        // 结果适配器：默认 from = 搜索中心
        resultAdapter = ResultAdapter.initFor(this, suggestList, new ResultItemListener()).setFrom(centerPoint);

        // 传递关键词参数或加载初始数据
        if (initialKeyword == null) {
            // No starting keyword, so the presenter loads past queries as the first list.
            searchManager.findHistoryItems();
        } else {
            // The keyword is put in with the flag true, unlike setSearchText which passes false.
            // It is saved to history at once because it was not typed in.
            searchBar.setQuery(initialKeyword, true);
            recordSearchHistory();
        }

        // ====== 语音识别初始化 ======
        micGroup = new MicGroup(this);
        micGroup.moveMicUp(this, -20);
        micGroup.mic.setOnTouchListener((v, event) -> onMicTouch(v, event));
        recorder = new Recorder() {
            @Override
            public void record() {}
            @Override
            public void stop() { stopRecording(); }
            @Override
            public void release() { stopRecording(); }
            @Override
            public void cancel() { stopRecording(); }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a query is already active, the cache is cleared and the query is searched again, so
        // coming back to the screen shows fresh results instead of cached ones.
        if (searchManager != null && !TextUtils.isEmpty(searchManager.getLastQuery())) {
            // 清除缓存后重新搜索以刷新结果
            String lastQuery = searchManager.getLastQuery();
            searchManager.clearCache();
            searchManager.search(lastQuery);
            refreshListAdapters();
            refreshMapMarkers();
            // In map mode the fragment check waits 500 ms so the new search has time to begin
            // before markers are redrawn.
            if (mapMode) {
                mapContainer.postDelayed(new Runnable() {
                    public void run() { ensureMapFragment(); }
                }, 500);
            }
        }
        // A voice text delivery held back by onStop runs now that the page is back.
        if (pendingAsrRunnable != null) voiceHandler.postDelayed(pendingAsrRunnable, 100L);
    }

    @Override
    public void onStop() {
        // stopRecording runs first because it may post a new pendingAsrRunnable. The next line
        // then removes that post but keeps the field set, so onResume can post it again when the
        // page returns.
        stopRecording();
        if (pendingAsrRunnable != null) voiceHandler.removeCallbacks(pendingAsrRunnable);
        UyghurVoiceHelper voiceHelper = UyghurVoiceHelper.getInstance(getApplicationContext());
        if (voiceHelper != null) {
            // Also tells the voice helper to drop any result it is still waiting to deliver, so
            // nothing reaches the query while the page is stopped.
            voiceHelper.cancelPendingAsrDelivery();
        }
        super.onStop();
    }

    /**
     * Prefers the current device location and falls back to the search center when the application
     * has none.
     */
    private MapPoint resolveCenter() {
        MapPoint point = MapApplication.getStatic().getMyLocation();
        return point == null ? centerPoint : point;
    }

    /**
     * Sets the selector and tab labels in three ways. The Chinese locale gets single-line Chinese
     * labels plus layout changes to the tab buttons. The isKk locale and every other locale get
     * two-line Chinese-plus-local labels. The first child of each selector container is treated as
     * its TextView. Any exception, such as a failed cast, is swallowed, and labels not yet set
     * keep their layout values.
     */
    public final void applyLocalizedLabels() {
        try {
            View myLocContainer = findViewById(R.id.my_location_container);
            View fromFavContainer = findViewById(R.id.from_favorites_container);
            View fromMapContainer = findViewById(R.id.from_map_container);
            View nearbyBtnContainer = findViewById(R.id.nearby_button_container);
            TextView listViewZhText = findViewById(R.id.list_view_text_zh);
            TextView listViewUgText = findViewById(R.id.list_view_text_ug);
            TextView mapViewZhText = findViewById(R.id.map_view_text_zh);
            TextView mapViewUgText = findViewById(R.id.map_view_text_ug);

            if (LocaleManager.isZh(this)) {
                if (myLocContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) myLocContainer).getChildAt(0);
                    // A single-line label gets normal line spacing and no bottom margin.
                    // setLayoutParams is called again so the changed margin takes effect.
                    if (tv != null) { tv.setText("当前位置"); tv.setLineSpacing(0, 1.0f); ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).bottomMargin = 0; tv.setLayoutParams(tv.getLayoutParams()); }
                }
                if (fromFavContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) fromFavContainer).getChildAt(0);
                    if (tv != null) { tv.setText("我的收藏"); tv.setLineSpacing(0, 1.0f); ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).bottomMargin = 0; tv.setLayoutParams(tv.getLayoutParams()); }
                }
                if (fromMapContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) fromMapContainer).getChildAt(0);
                    if (tv != null) { tv.setText("从地图"); tv.setLineSpacing(0, 1.0f); ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).bottomMargin = 0; tv.setLayoutParams(tv.getLayoutParams()); }
                }
                if (nearbyBtnContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) nearbyBtnContainer).getChildAt(0);
                    if (tv != null) { tv.setText("附近"); tv.setLineSpacing(0, 1.0f); ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).bottomMargin = 0; tv.setLayoutParams(tv.getLayoutParams()); }
                }
                if (listViewZhText != null) listViewZhText.setText("列表显示");
                // In Chinese the second-language text views are emptied and removed from layout,
                // leaving one line per tab.
                if (listViewUgText != null) { listViewUgText.setText(""); listViewUgText.setVisibility(View.GONE); }
                if (mapViewZhText != null) mapViewZhText.setText("地图显示");
                if (mapViewUgText != null) { mapViewUgText.setText(""); mapViewUgText.setVisibility(View.GONE); }

                // This only applies when the button's second child is a ViewGroup. That text block
                // gets the remaining width (weight 1) with a 4 dp start margin, is aligned to the
                // vertical center and end, and loses its top padding. The icon gets a 6 dp end
                // margin.
                View listViewButton = findViewById(R.id.list_view_button);
                if (listViewButton instanceof ViewGroup) {
                    ViewGroup buttonContainer = (ViewGroup) listViewButton;
                    if (buttonContainer.getChildCount() > 1 && buttonContainer.getChildAt(1) instanceof ViewGroup) {
                        ViewGroup textContainer = (ViewGroup) buttonContainer.getChildAt(1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        params.setMarginStart(DensityUtils.dp2px(this, 4.0f));
                        params.setMarginEnd(DensityUtils.dp2px(this, 0.0f));
                        textContainer.setLayoutParams(params);
                        if (textContainer instanceof LinearLayout) ((LinearLayout) textContainer).setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        textContainer.setPadding(textContainer.getPaddingLeft(), 0, textContainer.getPaddingRight(), textContainer.getPaddingBottom());
                    }
                    View iconView = buttonContainer.getChildAt(0);
                    if (iconView != null && iconView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                        iconParams.setMarginEnd(DensityUtils.dp2px(this, 6.0f));
                        iconView.setLayoutParams(iconParams);
                    }
                }

                // Same adjustment as the list tab, applied to the map tab.
                View mapViewButton = findViewById(R.id.map_view_button);
                if (mapViewButton instanceof ViewGroup) {
                    ViewGroup buttonContainer = (ViewGroup) mapViewButton;
                    if (buttonContainer.getChildCount() > 1 && buttonContainer.getChildAt(1) instanceof ViewGroup) {
                        ViewGroup textContainer = (ViewGroup) buttonContainer.getChildAt(1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        params.setMarginStart(DensityUtils.dp2px(this, 4.0f));
                        params.setMarginEnd(DensityUtils.dp2px(this, 0.0f));
                        textContainer.setLayoutParams(params);
                        if (textContainer instanceof LinearLayout) ((LinearLayout) textContainer).setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                        textContainer.setPadding(textContainer.getPaddingLeft(), 0, textContainer.getPaddingRight(), textContainer.getPaddingBottom());
                    }
                    View iconView = buttonContainer.getChildAt(0);
                    if (iconView != null && iconView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
                        iconParams.setMarginEnd(DensityUtils.dp2px(this, 6.0f));
                        iconView.setLayoutParams(iconParams);
                    }
                }
            } else if (LocaleManager.isKk(this)) {
                // The isKk branch writes two-line labels: Chinese first, then the local-language
                // line.
                if (myLocContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) myLocContainer).getChildAt(0);
                    if (tv != null) tv.setText("当前位置\nقازىرگى ورىن");
                }
                if (fromFavContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) fromFavContainer).getChildAt(0);
                    if (tv != null) tv.setText("我的收藏\nساقتالعانلارىم");
                }
                if (fromMapContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) fromMapContainer).getChildAt(0);
                    if (tv != null) tv.setText("从地图\nكارتادان");
                }
                if (nearbyBtnContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) nearbyBtnContainer).getChildAt(0);
                    if (tv != null) tv.setText("附近\nجاقىن قورعاعىم");
                }
                if (listViewZhText != null) { listViewZhText.setText("列表显示"); listViewZhText.setVisibility(View.VISIBLE); }
                if (listViewUgText != null) { listViewUgText.setText("تىزىمدىكتە كورسەتۋ"); listViewUgText.setVisibility(View.VISIBLE); }
                if (mapViewZhText != null) { mapViewZhText.setText("地图显示"); mapViewZhText.setVisibility(View.VISIBLE); }
                if (mapViewUgText != null) { mapViewUgText.setText("كارتا كورىنىسى"); mapViewUgText.setVisibility(View.VISIBLE); }
            } else {
                // The fallback branch for every other locale also uses two-line Chinese-plus-local
                // labels, and shows both tab text views.
                if (myLocContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) myLocContainer).getChildAt(0);
                    if (tv != null) tv.setText("当前位置\n ئورنۇم");
                }
                if (fromFavContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) fromFavContainer).getChildAt(0);
                    if (tv != null) tv.setText("我的收藏\nساقلىغانلىرىم");
                }
                if (fromMapContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) fromMapContainer).getChildAt(0);
                    if (tv != null) tv.setText("从地图\nخەرىتەدىن");
                }
                if (nearbyBtnContainer != null) {
                    TextView tv = (TextView) ((ViewGroup) nearbyBtnContainer).getChildAt(0);
                    if (tv != null) tv.setText("附近\nئەتراپىم");
                }
                if (listViewZhText != null) { listViewZhText.setText("列表显示"); listViewZhText.setVisibility(View.VISIBLE); }
                if (listViewUgText != null) { listViewUgText.setText("تىزىملىكتە كۆرۈش"); listViewUgText.setVisibility(View.VISIBLE); }
                if (mapViewZhText != null) { mapViewZhText.setText("地图显示"); mapViewZhText.setVisibility(View.VISIBLE); }
                if (mapViewUgText != null) { mapViewUgText.setText("خەرىتە يۈزىدە كۆرۈش"); mapViewUgText.setVisibility(View.VISIBLE); }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onClick(View v) {
        // Only the two mode tabs are registered with this listener. Every other click in this
        // screen has its own listener.
        int id = v.getId();
        if (id == R.id.list_view_button) { showListMode(); }
        else if (id == R.id.map_view_button) { showMapMode(); }
    }

    @Override
    public void onBackPressed() {
        // When the adapter's scrollToTop returns true, the back press is used up and the screen
        // stays open; otherwise it goes to the normal back handling.
        if (resultAdapter.scrollToTop()) return;
        super.onBackPressed();
    }

    /**
     * Shows the list and hides the panel and the map wrapper. The map fragment itself stays
     * attached, so going back to map mode reuses it.
     */
    public final void showListMode() {
        mapMode = false;
        suggestList.setVisibility(View.VISIBLE);
        if (bottomCard != null) bottomCard.hide();
        if (mapWrapper != null) mapWrapper.setVisibility(View.GONE);
        highlightModeTabs(true);
    }

    public final void showMapMode() {
        mapMode = true;
        suggestList.setVisibility(View.GONE);
        if (mapWrapper != null) mapWrapper.setVisibility(View.VISIBLE);
        highlightModeTabs(false);

        // The fragment transaction is committed asynchronously, so zooming waits 1.5 s and marker
        // drawing waits 2 s. Both are posted on the map container's handler and run on the main
        // thread.
        ensureMapFragment();
        mapContainer.postDelayed(new Runnable() {
            public void run() { zoomToCenter(); }
        }, 1500);
        mapContainer.postDelayed(new Runnable() {
            public void run() { refreshMapMarkers(); }
        }, 2000);
    }

    /**
     * Marks the active tab with the holo light blue and makes the other tab transparent.
     */
    public final void highlightModeTabs(boolean showList) {
        if (showList) {
            listViewButton.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
            mapViewButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            listViewButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mapViewButton.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        }
    }

    /**
     * Animates to zoom level 15 around the map's current target, not around centerPoint. If the
     * fragment or its map is not ready, it tries once more through showZoomError after 1.5 s or 1
     * s. That second try zooms the same way but reports its result in a toast.
     */
    public final void zoomToCenter() {
        try {
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager().findFragmentById(R.id.map_container);
            if (mapFragment == null) {
                mapContainer.postDelayed(new Runnable() {
                    public void run() { showZoomError(); }
                }, 1500);
                return;
            }
            BaiduMap baiduMap = mapFragment.getBaiduMap();
            if (baiduMap == null) {
                mapContainer.postDelayed(new Runnable() {
                    public void run() { showZoomError(); }
                }, 1000);
                return;
            }
            LatLng target = baiduMap.getMapStatus().target;
            // Fixed fallback coordinate, used only when the map has no target yet.
            if (target == null) target = new LatLng(39.915, 116.404);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(target).zoom(15.0f).build()));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Second zoom attempt. It does not reschedule itself: if the fragment or map is still missing
     * it shows a long toast and stops, and on success it confirms with a short toast.
     */
    public final void showZoomError() {
        try {
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager().findFragmentById(R.id.map_container);
            if (mapFragment == null) {
                Toast.makeText(this, "خەرىتە fragment ھېلىچە تەييار بولمىدى، بىر قانچە سېكۇنت كېيىن قايتا سىناڭ", Toast.LENGTH_LONG).show();
                return;
            }
            BaiduMap baiduMap = mapFragment.getBaiduMap();
            if (baiduMap == null) {
                Toast.makeText(this, "خەرىتە ھېلىچە تەييار بولمىدى، بىر قانچە سېكۇنت كېيىن قايتا سىناڭ", Toast.LENGTH_LONG).show();
                return;
            }
            LatLng target = baiduMap.getMapStatus().target;
            if (target == null) target = new LatLng(39.915, 116.404);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(target).zoom(15.0f).build()));
            Toast.makeText(this, "خەرىتە zoom 1 كىلومىتىرغا تەڭشەلدى", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "خەرىتە zoom تەڭشەش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty container means no fragment has been added yet. A new MapFragment2 is then
     * committed and results are drawn 1 s later; if the container already has children, results
     * are drawn at once. Failures become a toast.
     */
    public final void ensureMapFragment() {
        try {
            if (mapContainer.getChildCount() == 0) {
                MapFragment2 mapFragment = MapFragment2.newInstance("", "");
                getSupportFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
                mapContainer.postDelayed(new Runnable() {
                    public void run() { showResultsOnMap(); }
                }, 1000);
            } else {
                showResultsOnMap();
            }
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە يۈزىنى كۆرسىتىش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no items it shows a toast and draws nothing. If the fragment is not found yet, it tries
     * once more through retryShowResultsOnMap after 1.5 s.
     */
    public final void showResultsOnMap() {
        try {
            List<SearchItem> currentItems = resultAdapter.getItemList();
            if (currentItems == null || currentItems.isEmpty()) {
                Toast.makeText(this, "كۆرسىتىدىغان ئىزدەش نەتىجىسى يوق", Toast.LENGTH_SHORT).show();
                return;
            }
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager().findFragmentById(R.id.map_container);
            if (mapFragment == null) {
                mapContainer.postDelayed(new Runnable() {
                    public void run() { retryShowResultsOnMap(); }
                }, 1500);
                return;
            }
            showMapMarkers(mapFragment, currentItems);
            Toast.makeText(this, "خەرىتە يۈزىدە " + currentItems.size() + " نەتىجە كۆرسىتىلدى (unified)", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە يۈزىدە نەتىجىلەرنى كۆرسىتىش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same work as showResultsOnMap, but a fragment that is still missing ends in a toast instead
     * of another retry, so there are at most two attempts.
     */
    public final void retryShowResultsOnMap() {
        try {
            List<SearchItem> currentItems = resultAdapter.getItemList();
            if (currentItems == null || currentItems.isEmpty()) {
                Toast.makeText(this, "كۆرسىتىدىغان ئىزدەش نەتىجىسى يوق", Toast.LENGTH_SHORT).show();
                return;
            }
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager().findFragmentById(R.id.map_container);
            if (mapFragment == null) {
                Toast.makeText(this, "خەرىتە fragment ھېلىچە تەييار بولمىدى، بىر قانچە سېكۇنت كېيىن قايتا سىناڭ", Toast.LENGTH_LONG).show();
                return;
            }
            showMapMarkers(mapFragment, currentItems);
            Toast.makeText(this, "خەرىتە يۈزىدە " + currentItems.size() + " نەتىجە كۆرسىتىلدى (unified retry)", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە يۈزىدە نەتىجىلەرنى كۆرسىتىش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The marker icon is rebuilt first so the panel draws markers with the icon for the current
     * query's category.
     */
    public final void showMapMarkers(MapFragment2 mapFragment, List<SearchItem> searchItems) {
        try {
            if (bottomCard != null) {
                updateMarkerIcon();
                bottomCard.show(searchItems, mapFragment);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Silent refresh used after resume and mode switches. It does nothing outside map mode, with
     * no items, or before the fragment exists, so it never shows the toasts the showResults
     * methods do.
     */
    public final void refreshMapMarkers() {
        try {
            if (mapMode && mapContainer != null) {
                List<SearchItem> itemList = resultAdapter.getItemList();
                if (itemList != null && !itemList.isEmpty()) {
                    MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager().findFragmentById(R.id.map_container);
                    if (mapFragment != null) {
                        showMapMarkers(mapFragment, itemList);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void refreshListAdapters() {
        try {
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
            if (queryEditText != null) {
                // The presenter's last query is written back into the text field so the bar
                // matches the results after a resume.
                String lastQuery = searchManager != null ? searchManager.getLastQuery() : "";
                if (!TextUtils.isEmpty(lastQuery)) {
                    queryEditText.setText(lastQuery);
                }
            }
            if (suggestList != null) {
                // invalidate and requestLayout make the list redraw and measure again after the
                // data change.
                suggestList.invalidate();
                suggestList.requestLayout();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 按当前查询匹配到的分类生成标记图标；未匹配到分类或生成失败时清除自定义图标。
     */
    public final void updateMarkerIcon() {
        if (bottomCard == null) {
            return;
        }
        // The category is looked up from the trimmed query text. For example, a query that exactly
        // matches a category's Chinese name gets that category's icon.
        Kind kind = findKindByName(currentQueryText());
        if (kind == null) {
            recycleMarkerIcon();
            bottomCard.clearCustomMarkerIconBitmap();
            return;
        }
        Bitmap bmp = ShortcutMarkerBitmaps.createForShortcutMarker(this, kind);
        if (bmp == null) {
            recycleMarkerIcon();
            bottomCard.clearCustomMarkerIconBitmap();
            return;
        }
        // The old bitmap is recycled only after a new one has been made, so the field and the
        // panel never point at a recycled bitmap.
        recycleMarkerIcon();
        markerIconBitmap = bmp;
        bottomCard.setCustomMarkerIconBitmap(bmp);
    }

    /**
     * Recycles the held bitmap and clears the field, so a second call does nothing.
     */
    public final void recycleMarkerIcon() {
        if (markerIconBitmap != null) {
            markerIconBitmap.recycle();
            markerIconBitmap = null;
        }
    }

    /**
     * Returns null for empty input. Otherwise the lookup goes in order: an exact Chinese-name
     * match, then a list search in the app's language (Uyghur or Chinese), taking the first hit.
     * Any database error is treated as no match.
     */
    public final Kind findKindByName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        String normalized = ResultAdapter.trimQuery(name);
        if (TextUtils.isEmpty(normalized)) return null;
        try {
            KindDao kindDao = MapApplication.database().kindDao();
            Kind kind = kindDao.findByNameZh(normalized);
            if (kind != null) return kind;
            List<Kind> found = MapApplication.getStatic().isUg()
                ? kindDao.findByUg(normalized)
                : kindDao.findByZh(normalized);
            if (found != null && !found.isEmpty()) {
                return found.get(0);
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Loads the next page only when the query is not empty and the presenter reports more results.
     * It returns whether a load was started, which is how the panel's load-more callback knows.
     */
    public final boolean loadMoreResults() {
        String query = currentQueryText();
        if (!TextUtils.isEmpty(query) && searchManager != null && searchManager.hasMore(query)) {
            if (bottomCard != null && bottomCard.isVisible()) {
                // With the panel open, the pending selection is set to the current item count,
                // which is one past the last index. For example, with 20 POIs shown it becomes 20,
                // the first position after the existing items.
                bottomCard.setPendingSelectIndex(bottomCard.getPoiItemCount());
            }
            showLoading();
            searchManager.loadMore(query);
            return true;
        }
        return false;
    }

    /**
     * Finds the tapped item's position by object identity, not by equality. If the item is not in
     * the list, index 0 is used. Items without a map point are ignored.
     */
    public final void openPanelItem(SearchItem searchItem, List<SearchItem> items) {
        if (searchItem == null || searchItem.getMapPoint() == null) return;
        int markerIndex = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == searchItem) {
                    markerIndex = i;
                    break;
                }
            }
        }
        openPoiItem(searchItem, markerIndex, items);
    }

    /**
     * POI items open a route from the search center. History items become the query using their
     * Chinese name, or the Uyghur name when that is empty. Other items use the name in the
     * language the current query is written in. History is recorded afterwards, so it stores the
     * new query text.
     */
    public final void handleItemAction(SearchItem searchItem, int position) {
        try {
            if (searchItem.getType() == SearchItem.ItemType.POI) {
                LineActivity.startFor(this, centerPoint, searchItem.getMapPoint(), true);
            } else {
                String targetQuery;
                if (searchItem.getType() == SearchItem.ItemType.HISTORY) {
                    targetQuery = searchItem.getMapPoint().getZh().getName();
                    if (TextUtils.isEmpty(targetQuery)) targetQuery = searchItem.getMapPoint().getUg().getName();
                } else {
                    targetQuery = Translator3.isUg(searchBar.getQuery()) ?
                        searchItem.getMapPoint().getUg().getName() :
                        searchItem.getMapPoint().getZh().getName();
                }
                setSearchText(targetQuery);
            }
            recordSearchHistory();
        } catch (Exception e) { e.printStackTrace(); }
    }

    public final void openPoiItem(SearchItem searchItem, int position, List<SearchItem> items) {
        try {
            // Anything that is not a POI is handled as a query action instead of opening details.
            if (searchItem.getType() != SearchItem.ItemType.POI) {
                handleItemAction(searchItem, position);
                return;
            }
            // The point list is chosen in this order: the given items, then the adapter's list,
            // then lastPoiResults, then just the tapped point. If the items exist but contain no
            // POIs, lastPoiResults is skipped and the list ends up holding only the tapped point.
            if (items == null || items.isEmpty()) {
                items = resultAdapter.getItemList();
            }
            List<MapPoint> points;
            if (items != null && !items.isEmpty()) {
                points = new ArrayList<>();
                for (SearchItem item : items) {
                    if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                        points.add(item.getMapPoint());
                    }
                }
            } else if (lastPoiResults != null && !lastPoiResults.isEmpty()) {
                points = new ArrayList<>(lastPoiResults);
            } else {
                points = null;
            }
            if (points == null || points.isEmpty()) {
                points = new ArrayList<>();
                points.add(searchItem.getMapPoint());
            }
            // The static marker list is set to a copy of the same points before the detail screen
            // starts, and the same points are also passed directly to it.
            PoiDetailActivity.sMarkerList = new ArrayList<>(points);
            PoiDetailActivity.start(this, centerPoint, searchItem.getMapPoint(), null, points);
            recordSearchHistory();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Blank input, before or after trimming, is ignored. The presenter is given the value through
     * applyVoiceQuery before it goes into the bar, then focus is cleared so the keyboard is not
     * left on the field.
     */
    public final void setSearchText(String value) {
        if (TextUtils.isEmpty(value)) return;
        value = ResultAdapter.trimQuery(value);
        if (TextUtils.isEmpty(value)) return;
        if (searchManager != null) {
            searchManager.applyVoiceQuery(value);
        }
        searchBar.setQuery(value, false);
        searchBar.clearFocus();
    }

    /**
     * Stores the trimmed bar text in local history and queues it as a NEARBY keyword with the app
     * services. An empty query records nothing.
     */
    public final void recordSearchHistory() {
        String query = ResultAdapter.trimQuery(String.valueOf(searchBar.getQuery()));
        if (TextUtils.isEmpty(query)) return;
        History.update(MapApplication.database().historyDao(), query);
        AppServices.getInstance().keyword.queue(query, PoiRecord.SearchKind.NEARBY);
    }

    /**
     * Typing a non-blank query while the map is shown returns to list mode so the new results can
     * be seen.
     */
    public final void onQueryTyped(String query) {
        if (mapMode && !TextUtils.isEmpty(ResultAdapter.trimQuery(query))) {
            showListMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The marker bitmap and presenter are released here. The recorder's release ends in
        // stopRecording, which also stops the voice helper.
        recycleMarkerIcon();
        if (searchManager != null) searchManager.onDestroy();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (soundPool != null) {
            try { soundPool.release(); } catch (Throwable t) { }
            soundPool = null;
            // The sample ids are reset to 0 so any later play call is skipped by its id check.
            startSoundId = 0;
            stopSoundId = 0;
        }
        if (mapContainer != null && mapContainer.getChildCount() > 0) mapContainer.removeAllViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen instead of navigating up.
        if (item.getItemId() == android.R.id.home) { finish(); return true; }
        return super.onOptionsItemSelected(item);
    }

    // ====== 结果列表/地图监听 ======

    public class ResultListener implements SearchCallback {

        /**
         * Handles both partial (isFinal false) and final result batches. The presenter is asked
         * whether this batch still matches the latest query, so a late reply to an older request
         * is dropped.
         */
        public final void onResults(List<SearchItem> list, boolean isFinal) {
            // 仅渲染最新一轮查询对应的结果，避免旧请求响应覆盖新结果
            if (searchManager != null && !searchManager.isResultCurrentForField(!isFinal)) return;

            // A final batch always hides the loading indicator. A partial batch hides it only when
            // it has items, so an empty partial batch leaves the indicator showing.
            if (isFinal) {
                hideLoading();
            } else if (list != null && !list.isEmpty()) {
                hideLoading();
            }

            // The keyword is updated before the list so the adapter has the current query when it
            // binds the new items.
            resultAdapter.updateKeyword(String.valueOf(searchBar.getQuery()));
            resultAdapter.updateItemList(list);

            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    SearchItem item = list.get(i);
                    if (item != null && item.getType() == SearchItem.ItemType.POI) {
                        item.getMapPoint();
                    }
                }
            }

            // In map mode, a non-empty batch returns to the list while the query has text. With a
            // blank query, only the final batch sends the results to the map.
            if (list != null && !list.isEmpty() && mapMode) {
                if (!TextUtils.isEmpty(ResultAdapter.trimQuery(String.valueOf(searchBar.getQuery())))) {
                    showListMode();
                } else if (isFinal) {
                    ensureMapFragment();
                }
            }

            resultAdapter.getCurrentPoiResults();
            // lastPoiResults and the static marker list are rebuilt only from non-empty batches.
            // An empty batch leaves the previous points in place.
            if (list != null && !list.isEmpty()) {
                lastPoiResults = new ArrayList<>();
                for (SearchItem item : list) {
                    if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                        lastPoiResults.add(item.getMapPoint());
                    }
                }
                PoiDetailActivity.sMarkerList = new ArrayList<>(lastPoiResults);
            }
        }

        /**
         * A new query request leaves map mode first and then shows the loading indicator. Submits
         * are saved to history, and partial and final lists both go to onResults.
         */
        @Override public void onQueryRequest(String value) { onQueryTyped(value); showLoading(); }
        @Override public void onQueryChange(String value) {}
        @Override public void onQuerySubmit(String value) { recordSearchHistory(); }
        @Override public void onQueryPartial(List<SearchItem> list) { onResults(list, false); }
        @Override public void onQueryFinish(List<SearchItem> list) { onResults(list, true); }
    }

    // ====== 底部结果 item 监听 ======

    public class ResultItemListener implements ResultAdapter.RegionListener {

        /**
         * Gives the adapter the live search bar text.
         */
        public CharSequence getQuery() { return searchBar.getQuery(); }

        @Override
        public void onTitleClicked(SearchItem searchItem, int nValue) {
            // For a POI, the marker list is taken in this order: the adapter's current POI
            // results, then the presenter's last search results, then lastPoiResults, then just
            // the tapped point. The chosen list is copied into the static marker list and also
            // passed to the detail screen.
            if (searchItem.getType() == SearchItem.ItemType.POI) {
                java.util.List<SearchItem> currentResults = resultAdapter.getCurrentPoiResults();
                java.util.List<MapPoint> allPoiResults = null;
                if (currentResults != null && !currentResults.isEmpty()) {
                    allPoiResults = new java.util.ArrayList<MapPoint>();
                    for (SearchItem item : currentResults) {
                        if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                            allPoiResults.add(item.getMapPoint());
                        }
                    }
                } else {
                    try {
                        if (searchManager != null) {
                            java.util.List<SearchItem> unifiedResults = searchManager.getLastSearchResults();
                            if (unifiedResults != null && !unifiedResults.isEmpty()) {
                                allPoiResults = new java.util.ArrayList<MapPoint>();
                                for (SearchItem item : unifiedResults) {
                                    if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                                        allPoiResults.add(item.getMapPoint());
                                    }
                                }
                            } else {
                                // When the presenter has no results but a starting keyword exists,
                                // the keyword is put back into the search bar and a follow-up is
                                // posted 1 s later.
                                if (initialKeyword != null && !initialKeyword.isEmpty()) {
                                    searchBar.setQuery(initialKeyword, true);
                                    findViewById(android.R.id.content).postDelayed(new Runnable() {
                                        @Override public void run() {
                                            ResultItemListener.this.retrySearch();
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    if ((allPoiResults == null || allPoiResults.isEmpty()) && lastPoiResults != null && !lastPoiResults.isEmpty()) {
                        allPoiResults = new java.util.ArrayList<MapPoint>(lastPoiResults);
                    }
                    if (allPoiResults == null || allPoiResults.isEmpty()) {
                        allPoiResults = new java.util.ArrayList<MapPoint>();
                        allPoiResults.add(searchItem.getMapPoint());
                    }
                }
                if (!allPoiResults.isEmpty()) {
                    for (int i = 0; i < allPoiResults.size(); i++) {
                        MapPoint point = allPoiResults.get(i);
                        if (point != null) {
                            point.getZh();
                        }
                    }
                }
                // The current results may hold no POIs with points, which leaves the list empty;
                // the tapped point is then used alone so the detail screen always has at least one
                // marker.
                if (allPoiResults.isEmpty()) {
                    allPoiResults = new java.util.ArrayList<MapPoint>();
                    allPoiResults.add(searchItem.getMapPoint());
                }
                PoiDetailActivity.sMarkerList = new ArrayList<>(allPoiResults);
                PoiDetailActivity.start(NearbySuggestActivity.this, centerPoint, searchItem.getMapPoint(), null, allPoiResults);
                recordSearchHistory();
            } else {
                onActionClicked(searchItem, nValue);
            }
        }

        @Override
        public void onActionClicked(SearchItem searchItem, int nValue) {
            // POIs open a route from the search center. Other-city items do nothing here but still
            // reach the history record at the end. Remaining items become the query, as in
            // handleItemAction.
            if (searchItem.getType() == SearchItem.ItemType.POI) {
                LineActivity.startFor(NearbySuggestActivity.this, centerPoint, searchItem.getMapPoint(), true);
            } else if (searchItem.getType() == SearchItem.ItemType.OTHER_CITY) {
                // 跳过异地城市条目
            } else {
                String targetQuery;
                if (searchItem.getType() == SearchItem.ItemType.HISTORY) {
                    targetQuery = searchItem.getMapPoint().getZh().getName();
                    if (TextUtils.isEmpty(targetQuery)) targetQuery = searchItem.getMapPoint().getUg().getName();
                } else {
                    targetQuery = Translator3.isUg(searchBar.getQuery()) ?
                        searchItem.getMapPoint().getUg().getName() :
                        searchItem.getMapPoint().getZh().getName();
                }
                setSearchText(targetQuery);
            }
            recordSearchHistory();
        }

        private void retrySearch() {
            searchManager.getLastSearchResults();
        }

        @Override
        public void onRegionInlineQuickSearch(String value) {
            SearchListenerUtils.attachListenerWithTag(this, value);
        }

        @Override
        public void onRegionInlineCloseClicked() {
            SearchListenerUtils.attachListener(this);
        }

        @Override public void onDragging() { searchBar.clearFocus(); }

        /**
         * When scrolled to the end with a non-empty query, the next page is loaded if the
         * presenter has more. The query is written to history even when nothing more is loaded.
         */
        @Override public void onScrollForMore() {
            String query = ResultAdapter.trimQuery(String.valueOf(getQuery()));
            if (TextUtils.isEmpty(query)) return;
            if (searchManager.hasMore(query)) {
                showLoading();
                searchManager.loadMore(query);
            }
            History.update(MapApplication.database().historyDao(), query);
        }

        @Override
        public void onSortClicked(boolean b) {
            // Sorting needs a non-empty query and passes the search center's coordinates along
            // with the flag b from the adapter.
            String query = ResultAdapter.trimQuery(String.valueOf(getQuery()));
            if (TextUtils.isEmpty(query)) return;
            searchManager.sort(query, centerPoint.getLat(), centerPoint.getLon(), b);
        }

        @Override
        public void onClearHistoryClicked() {
            // Deletes all history rows and then reloads the history list so the view matches the
            // now-empty table.
            getDatabase().historyDao().deleteAll();
            searchManager.findHistoryItems();
        }

        @Override
        public void onDeleteHistoryItemClicked(SearchItem item, int i) {
            // 获取要删除的历史记录内容
            String keyword = item.getMapPoint().getZh() == null ? null : item.getMapPoint().getZh().getName();
            // The Uyghur name is read too, so a history item with no Chinese name can still be
            // found by its other name.
            String ugKeyword = item.getMapPoint().getUg() == null ? null : item.getMapPoint().getUg().getName();
            
            // 根据内容查找并删除历史记录
            if (TextUtils.isEmpty(keyword)) {
                keyword = ugKeyword;
            }
            
            // The list is reloaded only when a matching row was actually deleted; otherwise only a
            // toast is shown.
            History history = getDatabase().historyDao().findByKeyword(keyword);
            if (history != null) {
                getDatabase().historyDao().delete(history);
                searchManager.findHistoryItems();
                Toast.makeText(NearbySuggestActivity.this, "خاتىرى ئۆچۈرۈلدى", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(NearbySuggestActivity.this, "خاتىرى تاپىلمىدى", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ====== 语音识别 ======

    public File wavFile;
    private void handleWavFile(File file) {
        reportAsrResult(file);
    }

    /**
     * The WAV callback is moved onto the UI thread so wavFile and pendingAsrText are only read and
     * changed there.
     */
    private void postWavFile(final File file) {
        runOnUiThread(() -> handleWavFile(file));
    }

    /**
     * True from startRecognition until a final result, an error or stopRecording. The mic handlers
     * check it so a session is not started twice.
     */
    public boolean recognizing = false;
    /**
     * Start time of the current session, used by ReleaseDelay to work out how long to keep
     * recording after the finger is lifted.
     */
    public long recordStartTime = 0L;
    public boolean permissionPending = false;
    /**
     * Whether the mic is being pressed right now. A start that requires a hold is skipped once
     * this goes false.
     */
    public boolean touchHeld = false;
    /**
     * Final recognized text waiting to be reported with its WAV file. It is cleared once the
     * report is sent.
     */
    public String pendingAsrText;
    /**
     * Latest non-empty partial result. stopRecording delivers it when a session stops before a
     * final result arrives.
     */
    public String asrResultText = null;
    /**
     * Set when a text has been handed to onAsrComplete, so one session delivers at most once.
     */
    public boolean asrDelivered = false;
    public final Handler voiceHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks in cancelPendingStop can cancel the scheduled stop.
     */
    public final Runnable stopRecordingRunnable = () -> stopRecording();
    public Runnable pendingAsrRunnable;
    

    /**
     * Touch-down marks the hold, plays the press sound, cancels any pending stop, shows the active
     * mic and asks to start. Moves are not handled. Release or cancel plays the release sound and,
     * while recognizing, schedules a delayed stop. If recognition has not begun, it asks again
     * without requiring a hold, so a short press can still start recognition once permission is
     * confirmed.
     */
    private boolean onMicTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHeld = true;
                playPressSound();
                cancelPendingStop();
                showMicActive();
                requestMicStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchHeld = false;
                playReleaseSound();
                if (recognizing) {
                    cancelPendingStop();
                    scheduleStopRecording();
                } else {
                    requestMicAgain();
                }
                return true;
        }
        return false;
    }

    /**
     * With requireHold set, nothing starts once the finger is up. If the SDK is not ready, it is
     * started first and onSdkInitResult continues the flow; without a helper, the pending flag is
     * just cleared.
     */
    public final void startRecognitionFlow(boolean requireHold) {
        if (requireHold && !touchHeld) return;
        UyghurVoiceHelper voiceHelper = UyghurVoiceHelper.getInstance(getApplicationContext());
        if (voiceHelper == null) {
            permissionPending = false;
            return;
        }
        if (!voiceHelper.isSdkInitialized()) {
            voiceHelper.initSdk((ok, err) -> onSdkInitResult(requireHold, voiceHelper, ok, err));
            return;
        }
        startRecognition(voiceHelper);
    }

    /**
     * Ignored while recognizing. With privacy consent, SDK setup is started early with no callback
     * so it may already be done by the time permission returns. The permission result goes to
     * onRecordPermissionResult.
     */
    public final void requestMicStart() {
        if (recognizing) return;
        permissionPending = true;
        if (MapApplication.getStatic().hasPrivacyConsent()) {
            UyghurVoiceHelper voiceHelper = UyghurVoiceHelper.getInstance(getApplicationContext());
            if (voiceHelper != null && !voiceHelper.isSdkInitialized()) {
                voiceHelper.initSdk(null);
            }
        }
        MicController controller = new MicController(this, 100, 500L);
        new AudioPermissionHelper(this, controller).isRecordAudioPermitted(granted -> onRecordPermissionResult(granted));
    }

    /**
     * Same permission check as requestMicStart, but it does not set the pending flag or start the
     * SDK early, and a denial goes to onMicPermissionDenied.
     */
    public final void requestMicAgain() {
        if (recognizing) return;
        MicController controller = new MicController(this, 100, 500L);
        new AudioPermissionHelper(this, controller).isRecordAudioPermitted(granted -> onRecordAudioPermission(granted));
    }

    /**
     * The permission answer may arrive on another thread. On the main looper it starts at once;
     * otherwise it is posted there. A denial is always posted.
     */
    private void onRecordPermissionResult(Boolean granted) {
        if (granted != null && granted) {
            Runnable action = () -> startVoiceRecognition();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run();
            } else {
                runOnUiThread(action);
            }
        } else {
            runOnUiThread(() -> onRecordPermissionDenied());
        }
    }

    private void onRecordPermissionDenied() {
        permissionPending = false;
        showMicIdle();
        Toast.makeText(this, getString(R.string.voice_permission_denied), Toast.LENGTH_SHORT).show();
    }

    private void onRecordAudioPermission(Boolean granted) {
        if (granted != null && granted) {
            runOnUiThread(() -> startVoiceFromPermission());
        } else {
            runOnUiThread(() -> onMicPermissionDenied());
        }
    }

    private void onMicPermissionDenied() {
        showMicIdle();
        Toast.makeText(this, getString(R.string.voice_permission_denied), Toast.LENGTH_SHORT).show();
    }

    private void startVoiceFromPermission() {
        startRecognitionFlow(false);
    }

    private void startVoiceRecognition() {
        startRecognitionFlow(false);
    }

    /**
     * Red pressed look with mask and ripple, shown on touch-down and again when recognition
     * starts.
     */
    public final void showMicActive() {
        MicGroup group = micGroup;
        if (group == null) return;
        group.mic.setImageResource(R.mipmap.mic0);
        micGroup.mic.setBackgroundResource(R.drawable.circle_red_on_gray);
        micGroup.micMask.setVisibility(View.VISIBLE);
        micGroup.micRipple.startRippleAnimation();
    }

    /**
     * Restores the idle look and re-enables the mic. It is safe to call repeatedly, as the stop,
     * error and final-result paths all do.
     */
    public final void showMicIdle() {
        MicGroup group = micGroup;
        if (group == null) return;
        group.mic.setImageResource(R.mipmap.mic);
        micGroup.mic.setBackgroundResource(R.drawable.circle_blue_on_white_transparent);
        micGroup.micMask.setVisibility(View.GONE);
        micGroup.micRipple.stopRippleAnimation();
        micGroup.mic.setEnabled(true);
    }

    public final void cancelPendingStop() {
        voiceHandler.removeCallbacks(stopRecordingRunnable);
    }

    /**
     * Any earlier stop is removed first so only one is queued. The delay comes from ReleaseDelay
     * based on recordStartTime.
     */
    public final void scheduleStopRecording() {
        cancelPendingStop();
        long delay = ReleaseDelay.stopDelayAfterRelease(recordStartTime);
        voiceHandler.postDelayed(stopRecordingRunnable, delay);
    }

    /**
     * Removes the queued delivery and clears the field, unlike onStop, which only removes the
     * post.
     */
    public final void cancelScheduledAsr() {
        if (pendingAsrRunnable != null) {
            voiceHandler.removeCallbacks(pendingAsrRunnable);
            pendingAsrRunnable = null;
        }
    }

    /**
     * Skipped while finishing. Otherwise it delivers the buffered partial text once, unless a
     * final result already did, and then clears the buffer and the runnable field.
     */
    private void deliverPendingAsr() {
        if (isFinishing()) return;
        if (!asrDelivered && asrResultText != null) {
            asrDelivered = true;
            onAsrComplete(asrResultText);
        }
        asrResultText = null;
        pendingAsrRunnable = null;
    }

    /**
     * Always returns to idle and stops the helper. If the session was live and holds undelivered
     * partial text, that text is delivered 100 ms later. For example, with the partial "abc" and
     * no final result yet, onAsrComplete("abc") runs after 100 ms unless a final result arrives
     * first and cancels it.
     */
    public final void stopRecording() {
        cancelPendingStop();
        boolean wasRecognizing = recognizing;
        recognizing = false;
        showMicIdle();
        UyghurVoiceHelper voiceHelper = UyghurVoiceHelper.getInstance(getApplicationContext());
        if (voiceHelper != null) {
            voiceHelper.stopRecognition();
        }
        if (wasRecognizing && !asrDelivered && asrResultText != null && !asrResultText.isEmpty()) {
            cancelScheduledAsr();
            pendingAsrRunnable = () -> deliverPendingAsr();
            voiceHandler.postDelayed(pendingAsrRunnable, 100L);
        }
    }

    public final void playPressSound() {
        try {
            initSoundPool();
            if (soundPool != null && startSoundId > 0) {
                // Plays once at 0.7 volume on both channels, priority 1, no loop, normal rate. The
                // pool is created on first use.
                soundPool.play(startSoundId, 0.7f, 0.7f, 1, 0, 1.0f);
            }
        } catch (Throwable ignored) {}
    }

    public final void playReleaseSound() {
        try {
            initSoundPool();
            if (soundPool != null && stopSoundId > 0) {
                soundPool.play(stopSoundId, 0.7f, 0.7f, 1, 0, 1.0f);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The SDK callback can come from another thread, so both outcomes are posted to the UI thread.
     * A finishing activity only clears the pending flag.
     */
    private void onSdkInitResult(boolean requireHold, UyghurVoiceHelper voiceHelper, boolean ok, String err) {
        if (isFinishing()) {
            runOnUiThread(() -> clearPendingVoice());
            return;
        }
        runOnUiThread(() -> handleRecognitionStart(ok, requireHold, voiceHelper));
    }

    /**
     * If setup succeeded but a hold is required and the finger is already up, nothing starts. A
     * setup failure resets the mic and shows the not-ready toast.
     */
    private void handleRecognitionStart(boolean ok, boolean requireHold, UyghurVoiceHelper voiceHelper) {
        if (ok && (!requireHold || touchHeld)) {
            startRecognition(voiceHelper);
        } else if (!ok) {
            permissionPending = false;
            showMicIdle();
            Toast.makeText(this, getString(R.string.voice_system_not_ready), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets all per-session voice state and removes any queued delivery from the previous session
     * before starting, so an old result cannot reach the new one.
     */
    public final void startRecognition(UyghurVoiceHelper voiceHelper) {
        permissionPending = false;
        recordStartTime = System.currentTimeMillis();
        recognizing = true;
        asrDelivered = false;
        asrResultText = null;
        pendingAsrText = null;
        wavFile = null;
        cancelScheduledAsr();
        showMicActive();

        voiceHelper.setOnWavSavedListener(file -> postWavFile(file));
        voiceHelper.startUyghurRecognition(new UyghurVoiceHelper.RecognitionCallback() {
            // Only final results act here. The first final text, even an empty one, goes to
            // onAsrComplete and cancels the pending stop and buffered delivery. A non-empty text
            // is also kept for reporting; if the WAV has not been saved yet, reportAsrResult
            // returns early and the text waits until postWavFile brings the file.
            private void handleResult(boolean isFinal, String text) {
                if (isFinal) {
                    if (!asrDelivered) {
                        asrDelivered = true;
                        cancelScheduledAsr();
                        cancelPendingStop();
                        onAsrComplete(text != null ? text : "");
                    }
                    if (text != null && !text.isEmpty()) {
                        pendingAsrText = text;
                        reportAsrResult(null);
                    }
                    asrResultText = null;
                    showMicIdle();
                    recognizing = false;
                }
            }

            private void applyPartialResult(String text) {
                setNormalizedQuery(text);
            }

            // On error, the mic goes idle only if no text was delivered yet; after a delivery the
            // final-result path has already reset the state.
            private void stopRecognition() {
                if (asrDelivered) return;
                cancelScheduledAsr();
                showMicIdle();
                recognizing = false;
            }

            @Override
            public void onResult(String text, boolean isFinal) {
                if (isFinishing()) {
                    return;
                }
                // A partial text is stored right away on the callback thread, then written into
                // the search bar on the UI thread so the query follows the speech.
                if (!isFinal && text != null && !text.isEmpty()) {
                    asrResultText = text;
                    runOnUiThread(() -> applyPartialResult(text));
                }
                runOnUiThread(() -> handleResult(isFinal, text));
            }

            @Override
            public void onError(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                runOnUiThread(() -> stopRecognition());
            }
        });
    }

    /**
     * Created on first sound play and released in onDestroy. Sample ids stay 0 until a load
     * returns an id.
     */
    public SoundPool soundPool;
    public int startSoundId, stopSoundId;

    private void clearPendingVoice() {
        permissionPending = false;
    }

    /**
     * Builds a two-stream sonification pool once. The press sound comes from the mic.mp3 asset,
     * with the raw mic_press resource used if opening it fails; the release sound always comes
     * from raw. Any failure leaves the fields as they are and just disables the sounds.
     */
    public final void initSoundPool() {
        if (soundPool != null) return;
        try {
            soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build())
                .build();
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> onSoundLoaded(pool, sampleId, status));
            try {
                AssetFileDescriptor afd = getAssets().openFd("mic.mp3");
                startSoundId = soundPool.load(afd, 1);
                afd.close();
            } catch (Throwable ignored) {
                startSoundId = soundPool.load(this, R.raw.mic_press, 1);
            }
            stopSoundId = soundPool.load(this, R.raw.mic_release, 1);
        } catch (Throwable ignored) {}
    }

    /**
     * Needs both a WAV file and a text. The final text is used before the latest partial. Both
     * fields are cleared after the report, so each recording is sent at most once; a call that has
     * only one of them leaves it stored for the next call.
     */
    public final void reportAsrResult(File wav) {
        if (wav != null) wavFile = wav;
        if (wavFile == null) return;
        String text = pendingAsrText;
        if (text == null || text.isEmpty()) {
            text = asrResultText;
        }
        if (text == null || text.isEmpty()) return;
        RemoteApi.reportAsr(wavFile, text, TextNormalizer.normalize(text));
        pendingAsrText = null;
        wavFile = null;
    }

    // ====== 语音识别回调 ======

    public void onAsrComplete(String result) {
        // The raw result is trimmed, then normalized when it was not empty. setNormalizedQuery
        // trims and normalizes again before the text is put into the bar and saved to history.
        String q = ResultAdapter.trimQuery(result);
        if (!TextUtils.isEmpty(result)) {
            q = TextNormalizer.normalize(q);
        }
        if (!TextUtils.isEmpty(q)) {
            setNormalizedQuery(q);
            recordSearchHistory();
        }
    }

    /**
     * Used for partial speech results as well as final ones. It does nothing when the text becomes
     * empty after trimming or normalizing.
     */
    public final void setNormalizedQuery(String text) {
        if (TextUtils.isEmpty(text)) return;
        text = ResultAdapter.trimQuery(text);
        text = TextNormalizer.normalize(text);
        if (TextUtils.isEmpty(text)) return;
        setSearchText(text);
    }

    /**
     * Returns an empty string before onCreate has built the search bar; otherwise it returns the
     * trimmed bar text.
     */
    public final String currentQueryText() {
        if (searchBar == null) {
            return "";
        }
        return ResultAdapter.trimQuery(String.valueOf(searchBar.getQuery()));
    }
}
