/*
 * Runs a nearby-search screen around a MapPoint that the launching intent carries under "_CENTER",
 * and shows results either as a snapping RecyclerView list or as map markers with a bottom card
 * panel. NearbyAdapter runs the queries, builds the rows and holds the current results.
 * SearchQueryListener pushes finished results back into it and, while the map view is shown,
 * redraws the markers through NearbyPoiPanel. Taps from list rows go through PoiActionListener,
 * and taps from the map panel go through onMapPointSelected; both open detail or route screens.
 * When the intent sets return_selection, a chosen POI instead goes through PointActivity and comes
 * back to the caller as a result under "_TARGET". The public fields are shared by the inner
 * listener classes and the panel callbacks built in onCreate.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.nshmura.snappysmoothscroller.SnapType;
import com.nshmura.snappysmoothscroller.SnappyLinearLayoutManager;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Kind;
import com.jalroza.rawanyol.data.Pcas;

import java.util.ArrayList;
import java.util.List;

import app.core.LocaleManager;
import app.data.AppUtils;
import app.data.PcasDao;
import app.map2.MapFragment2;
import app.map2.MapPoint;
import app.map2.ShortcutMarkerBitmaps;
import app.search.NearbyAdapter;
import app.search.SearchCallback;
import app.search.ResultAdapter;
import app.search.SearchItem;
import app.search.SearchListenerUtils;

public class NearbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used when PointActivity is opened for a selection; onActivityResult reacts to
     * this code only.
     */
    private static final int RC_RETURN_POINT = 6000;

    /**
     * Search center read from the intent in getIntentData; it is passed to the searchers, the
     * adapter and every screen opened from here.
     */
    public MapPoint centerPoint;
    public int cityCode;
    public String city;

    /**
     * Adapter that owns the list rows, the current POI results, the query text, paging and
     * sorting; most result reads in this class go through it.
     */
    public NearbyAdapter poiSearcher;
    /**
     * Used only by searchAreaPoints to look up an area by name; created once in onCreate when a
     * center exists.
     */
    public PoiSearcher searcher;

    public RecyclerView resultList;
    public SearchCallback queryListener;
    /**
     * Drives the map markers and the bottom card; null until onCreate, so map methods check it
     * before use.
     */
    public NearbyPoiPanel poiMapController;
    /**
     * The marker icon this activity currently owns; it is recycled before a new one is stored and
     * again in onDestroy.
     */
    public Bitmap markerBitmap;

    public View listViewButton;
    public View mapViewButton;
    public FrameLayout mapContainer;
    public FrameLayout mapWrapper;

    /**
     * Each flag swallows the first call of its kind-click handler, so the first
     * onParentKindClicked and the first onChildKindClicked do not scroll the list.
     */
    public boolean firstParentUpdate = true;
    public boolean firstChildUpdate = true;
    /**
     * Set to true by showMapMode and false by showListMode; onQueryFinish redraws markers only
     * while it is true.
     */
    public boolean listMode = false;
    /**
     * Returned as is by getSearchRadiusMeters; it starts at 0 and nothing in this class assigns
     * it.
     */
    public int fixedSearchRadiusMeters = 0;

    /**
     * Writes the center under "_CENTER", the key getIntentData reads back, and starts the screen
     * without waiting for a result.
     */
    public static void start(Activity activity, MapPoint centerPoint) {
        Intent intent = new Intent(activity, NearbyActivity.class);
        centerPoint.putInto(intent, "_CENTER");
        activity.startActivity(intent);
    }

    /**
     * Same as the four-argument form with returnSelectionOnly false, so taps open detail and route
     * screens instead of returning a point.
     */
    public static void startForResult(Activity activity, MapPoint centerPoint, int requestCode) {
        startForResult(activity, centerPoint, requestCode, false);
    }

    /**
     * The "return_selection" extra is read by isReturnSelectionMode on every tap; when it is true,
     * a chosen POI is confirmed in PointActivity and then returned to the caller.
     */
    public static void startForResult(Activity activity, MapPoint centerPoint, int requestCode, boolean returnSelectionOnly) {
        Intent intent = new Intent(activity, NearbyActivity.class);
        centerPoint.putInto(intent, "_CENTER");
        intent.putExtra("return_selection", returnSelectionOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Given to NearbyPoiPanel as its center callback, so the panel always reads the field's
     * current value.
     */
    private MapPoint getCenterPoint() {
        return centerPoint;
    }

    /**
     * A null point returns silently; otherwise openFirstPoi opens the first fallback point, or the
     * point itself when the fallback list is null or empty.
     */
    public final void showFallbackMarkers(MapPoint mapPoint, List<MapPoint> fallbackMarkers, String query) {
        if (mapPoint == null) {
            return;
        }
        openFirstPoi(mapPoint, fallbackMarkers);
    }

    /**
     * Retries once through centerMap: after 1500 ms when the fragment is not attached yet, since
     * the transaction in ensureMapFragment commits asynchronously, or after 1000 ms when the
     * fragment has no BaiduMap yet. centerMap shows a toast instead of retrying, so there is at
     * most one delayed attempt.
     */
    public final void centerMapWhenReady() {
        try {
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager()
                    .findFragmentById(R.id.map_container);

            if (mapFragment == null) {
                mapContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerMap();
                    }
                }, 1500);
                return;
            }

            BaiduMap baiduMap = mapFragment.getBaiduMap();
            if (baiduMap == null) {
                mapContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerMap();
                    }
                }, 1000);
                return;
            }

            // Animates to the map's current target at zoom 15, and uses a fixed coordinate only
            // when the target is null; exceptions are printed and not shown to the user.
            LatLng center = baiduMap.getMapStatus().target;
            if (center == null) {
                center = new LatLng(39.915, 116.404);
            }

            baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                            new MapStatus.Builder()
                                    .target(center)
                                    .zoom(15f)
                                    .build()
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-shot version of centerMapWhenReady: a missing fragment or map gives a toast instead
     * of a retry, and an exception is shown as a toast with its message.
     */
    public final void centerMap() {
        try {
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager()
                    .findFragmentById(R.id.map_container);
            if (mapFragment == null) {
                Toast.makeText(this, "خەرىتە fragment تېپىلمىدى", Toast.LENGTH_SHORT).show();
                return;
            }
            BaiduMap baiduMap = mapFragment.getBaiduMap();
            if (baiduMap == null) {
                Toast.makeText(this, "خەرىتە يۈكلىنىۋاتىدۇ، قايتا سىناڭ", Toast.LENGTH_SHORT).show();
                return;
            }
            LatLng center = baiduMap.getMapStatus().target;
            if (center == null) {
                center = new LatLng(39.915, 116.404);
            }
            float zoomLevel = 15f;
            baiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                            new MapStatus.Builder()
                                    .target(center)
                                    .zoom(zoomLevel)
                                    .build()
                    )
            );
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە zoom تەڭشىكى خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns an area item into points to open. A missing point or missing Chinese data, or an empty
     * trimmed name, goes straight to openFirstPoi with the fallback list. With no searcher, the
     * fallback markers are used. Otherwise an asynchronous name search runs, and on success with
     * at least one point the first found point opens with all found points. For example, 3 results
     * of which 2 carry points open the first of those 2. An empty result or a failure falls back
     * to the given list.
     */
    public final void searchAreaPoints(final MapPoint mapPoint, final List<MapPoint> fallbackMarkers) {
        // A null point still reaches openFirstPoi, which shows a toast only when the fallback list
        // is also empty.
        if (mapPoint == null || mapPoint.getZh() == null) {
            openFirstPoi(mapPoint, fallbackMarkers);
            return;
        }
        final String areaQuery = ResultAdapter.trimQuery(mapPoint.getZh().getName());
        if (TextUtils.isEmpty(areaQuery)) {
            openFirstPoi(mapPoint, fallbackMarkers);
            return;
        }
        if (searcher == null) {
            showFallbackMarkers(mapPoint, fallbackMarkers, areaQuery);
            return;
        }
        searcher.search(areaQuery, mapPoint, new PoiSearcher.SearchCallback() {
            @Override
            public void onSearchSuccess(List<SearchItem> results) {
                List<MapPoint> areaPoints = extractMapPoints(mapPoint, results);
                if (areaPoints == null || areaPoints.isEmpty()) {
                    showFallbackMarkers(mapPoint, fallbackMarkers, areaQuery);
                    return;
                }
                openFirstPoi(mapPoint, areaPoints);
            }

            @Override
            public void onSearchFailure() {
                showFallbackMarkers(mapPoint, fallbackMarkers, areaQuery);
            }
        });
    }

    /**
     * The fragment is added only while the container has no child views, so switching to map mode
     * again reuses the existing fragment. Because commit is asynchronous, showPoisOnMap may not
     * find a freshly added fragment and then schedules its delayed redraw.
     */
    public final void ensureMapFragment() {
        try {
            if (mapContainer.getChildCount() == 0) {
                MapFragment2 mapFragment = MapFragment2.newInstance("", "");
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.map_container, mapFragment)
                        .commit();
            }

            showPoisOnMap();
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە يۈزىنى كۆرسىتىش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no current results it shows a toast and draws nothing. With results but no fragment
     * yet, it schedules redrawPoisOnMap after 1000 ms, and that redraw does not retry again.
     * Otherwise it renders and toasts the count; for example, 20 results give a toast containing
     * 20.
     */
    public final void showPoisOnMap() {
        try {
            List<SearchItem> currentItems = poiSearcher.getCurrentPoiResults();
            if (currentItems == null || currentItems.isEmpty()) {
                Toast.makeText(this, "كۆرسىتىدىغان ئىزدەش نەتىجىسى يوق", Toast.LENGTH_SHORT).show();
                return;
            }

            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager()
                    .findFragmentById(R.id.map_container);

            if (mapFragment == null) {
                mapContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redrawPoisOnMap();
                    }
                }, 1000);
                return;
            }

            renderPois(mapFragment, currentItems);

            Toast.makeText(this, "خەرىتە يۈزىدە " + currentItems.size() + " نەتىجە كۆرسىتىلدى", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە يۈزىدە نەتىجىلەرنى كۆرسىتىش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-reads the results when it runs, so a page loaded between scheduling and running is
     * included; an empty list is skipped without a toast.
     */
    public final void redrawPoisOnMap() {
        try {
            MapFragment2 mapFragment = (MapFragment2) getSupportFragmentManager()
                    .findFragmentById(R.id.map_container);

            if (mapFragment == null) {
                Toast.makeText(this, "خەرىتە fragment تېپىلمىدى", Toast.LENGTH_SHORT).show();
                return;
            }

            List<SearchItem> currentItems = poiSearcher.getCurrentPoiResults();

            if (currentItems != null && !currentItems.isEmpty()) {
                renderPois(mapFragment, currentItems);
            }
        } catch (Exception e) {
            Toast.makeText(this, "خەرىتە يۈزىدە نەتىجىلەرنى كۆرسىتىش خاتالىقى: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the list's map side without detaching the map fragment, so a later showMapMode reuses
     * the existing fragment.
     */
    public final void showListMode() {
        listMode = false;
        resultList.setVisibility(View.VISIBLE);
        if (poiMapController != null) {
            poiMapController.hide();
        }
        if (mapWrapper != null) {
            mapWrapper.setVisibility(View.GONE);
        }
        highlightMode(true);
    }

    /**
     * Makes the wrapper visible before ensureMapFragment adds and draws the fragment, then
     * schedules the centering; setting listMode to true here lets later query results redraw the
     * markers.
     */
    public final void showMapMode() {
        listMode = true;
        resultList.setVisibility(View.GONE);
        if (mapWrapper != null) {
            mapWrapper.setVisibility(View.VISIBLE);
        }
        highlightMode(false);
        ensureMapFragment();
        centerMapWhenReady();
    }

    /**
     * For ug or kk locales it uses the Uyghur point data and falls back to the Chinese data when
     * that is null; other locales use the Chinese data. The hint is the flattened name, a space
     * only for ug or kk, and then a locale-chosen nearby word from LocaleManager.uiText.
     */
    public final void updateSearchHint(AwesomeTextView searchFake) {
        if (searchFake == null || centerPoint == null) {
            return;
        }
        MapPoint.PointData uiData = LocaleManager.isUgOrKk(this)
                ? (centerPoint.getUg() != null ? centerPoint.getUg() : centerPoint.getZh())
                : centerPoint.getZh();
        if (uiData == null) {
            return;
        }
        String name = AppUtils.flatten(uiData.getName());
        String hint = name + (LocaleManager.isUgOrKk(this) ? " " : "") + LocaleManager.uiText(
                this, "附近", getString(R.string._nearby).trim(), "جاقىن");
        searchFake.setText(hint);
    }

    /**
     * The highlighted button gets the 0xFFE3F2FD tint and the other gets opaque white; exactly one
     * of the two buttons is tinted after each call.
     */
    public final void highlightMode(boolean listHighlighted) {
        if (listHighlighted) {
            listViewButton.setBackgroundColor(0xFFE3F2FD);
            mapViewButton.setBackgroundColor(0xFFFFFFFF);
        } else {
            listViewButton.setBackgroundColor(0xFFFFFFFF);
            mapViewButton.setBackgroundColor(0xFFE3F2FD);
        }
    }

    /**
     * Looks the buttons up again rather than using the fields, and requires each button to be a
     * ViewGroup whose child at index 1 is the label TextView. A Chinese locale gets Chinese-only
     * labels, a kk locale gets two-line labels with its own second line, and every other locale
     * gets the remaining two-line labels. Any exception, such as a cast failure when the layout
     * differs, is swallowed and the labels keep their old text.
     */
    public final void updateToggleLabels() {
        try {
            View listViewButton = findViewById(R.id.list_view_button);
            View mapViewButton = findViewById(R.id.map_view_button);

            boolean isZh = LocaleManager.isZh(this);

            if (isZh) {
                if (listViewButton != null) {
                    ViewGroup vg = (ViewGroup) listViewButton;
                    TextView tv = (TextView) vg.getChildAt(1);
                    if (tv != null) {
                        tv.setText("列表查看");
                    }
                }
                if (mapViewButton != null) {
                    ViewGroup vg = (ViewGroup) mapViewButton;
                    TextView tv = (TextView) vg.getChildAt(1);
                    if (tv != null) {
                        tv.setText("地图查看");
                    }
                }
            } else if (LocaleManager.isKk(this)) {
                if (listViewButton != null) {
                    ViewGroup vg = (ViewGroup) listViewButton;
                    TextView tv = (TextView) vg.getChildAt(1);
                    if (tv != null) {
                        tv.setText("列表查看\nتىزىمدىكتە كۆرۈش");
                    }
                }
                if (mapViewButton != null) {
                    ViewGroup vg = (ViewGroup) mapViewButton;
                    TextView tv = (TextView) vg.getChildAt(1);
                    if (tv != null) {
                        tv.setText("地图查看\nكارتادا كۆرۈش");
                    }
                }
            } else {
                if (listViewButton != null) {
                    ViewGroup vg = (ViewGroup) listViewButton;
                    TextView tv = (TextView) vg.getChildAt(1);
                    if (tv != null) {
                        tv.setText("列表查看\nتىزىملىكتە كۆرۈش");
                    }
                }
                if (mapViewButton != null) {
                    ViewGroup vg = (ViewGroup) mapViewButton;
                    TextView tv = (TextView) vg.getChildAt(1);
                    if (tv != null) {
                        tv.setText("地图查看\nخەرىتە يۈزىدە كۆرۈش");
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the center from "_CENTER", then the city code and city from its Chinese data, so the
     * passed point must carry Chinese data.
     */
    @Override
    public void getIntentData() {
        centerPoint = MapPoint.get(getIntent(), "_CENTER");
        cityCode = centerPoint.getZh().getCityCode();
        city = centerPoint.getZh().getCity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby;
    }

    public int getSearchRadiusMeters() {
        return fixedSearchRadiusMeters;
    }

    /**
     * Refreshes the marker icon before handing the items to the panel, so the markers use the icon
     * for the current child kind; it does nothing while the panel is null.
     */
    public final void renderPois(MapFragment2 mapFragment, List<SearchItem> items) {
        try {
            if (poiMapController == null) {
                return;
            }
            updateCustomMarkerIcon();
            poiMapController.show(items, mapFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the adapter has an active child kind and a bitmap can be built for it, the old bitmap
     * is recycled and the new one is stored and given to the panel. Otherwise the old bitmap is
     * recycled and the panel's custom icon is cleared. For example, switching from kind A to kind
     * B builds B's bitmap first, then recycles A's and stores B's, so the field holds at most one
     * bitmap.
     */
    public final void updateCustomMarkerIcon() {
        if (poiMapController == null) {
            return;
        }
        Kind activeChild = poiSearcher != null ? poiSearcher.getCurrentChildKind() : null;
        if (activeChild == null) {
            recycleMarkerBitmap();
            poiMapController.clearCustomMarkerIconBitmap();
            return;
        }
        Bitmap markerIcon = ShortcutMarkerBitmaps.createForShortcutMarker(this, activeChild);
        if (markerIcon == null) {
            recycleMarkerBitmap();
            poiMapController.clearCustomMarkerIconBitmap();
            return;
        }
        recycleMarkerBitmap();
        markerBitmap = markerIcon;
        poiMapController.setCustomMarkerIconBitmap(markerBitmap);
    }

    @Override
    public boolean needLocationAndGps() {
        return true;
    }

    /**
     * Does not return the point directly: PointActivity opens with the center and the chosen point
     * under RC_RETURN_POINT, and the answer arrives in onActivityResult.
     */
    public final void returnSelectedPoint(MapPoint mapPoint) {
        PointActivity.startForResult(this, centerPoint, mapPoint, RC_RETURN_POINT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for RC_RETURN_POINT is forwarded; a cancelled PointActivity
        // leaves this screen open so another point can be picked.
        if (requestCode == RC_RETURN_POINT && resultCode == RESULT_OK && data != null) {
            MapPoint selectedPoint = MapPoint.get(data, "_TARGET");
            if (selectedPoint != null) {
                returnPointResult(selectedPoint);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * After the first ignored call, each call smooth-scrolls the list to adapter position 3.
     */
    public void onChildKindClicked(Kind kind) {
        if (firstChildUpdate) {
            firstChildUpdate = false;
            return;
        }
        resultList.smoothScrollToPosition(3);
    }

    /**
     * Dispatches by view id; list_view_button and map_view_button are wired to this listener in
     * onCreate, while search_fake gets its own anonymous listener there.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_fake) {
            NearbySuggestActivity.start(this, centerPoint);
        } else if (id == R.id.list_view_button) {
            showListMode();
        } else if (id == R.id.map_view_button) {
            showMapMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The setup order matters: the hint, the panel, the buttons and the searcher come first, and
     * NearbyAdapter is created last with the finished list and query listener. The panel callbacks
     * can therefore run while poiSearcher is still null, which is why they check it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }

        // With no center, none of the searches or screens can be built, so the activity shows a
        // toast and finishes.
        if (centerPoint == null) {
            Toast.makeText(this, "ئورۇن ئۇچۇرى يوق / No location data", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        AwesomeTextView searchFake = findViewById(R.id.search_fake);
        updateSearchHint(searchFake);
        searchFake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NearbySuggestActivity.start(NearbyActivity.this, centerPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listViewButton = findViewById(R.id.list_view_button);
        mapViewButton = findViewById(R.id.map_view_button);
        mapWrapper = findViewById(R.id.map_wrapper);
        mapContainer = findViewById(R.id.map_container);
        View nearbyMapBottomCard = findViewById(R.id.nearby_map_bottom_card);
        // The panel gets three callbacks: the live center through getCenterPoint, marker or card
        // taps routed to onMapPointSelected, and paging tied to the adapter's current query.
        poiMapController = new NearbyPoiPanel(this, nearbyMapBottomCard, new NearbyPoiPanel.CenterCallback() {
            @Override
            public MapPoint onRequestCenter() {
                return getCenterPoint();
            }
        }, new NearbyPoiPanel.ClickCallback() {
            @Override
            public void onRequestOpenPoi(SearchItem item, List<SearchItem> items) {
                onMapPointSelected(item, items);
            }
        }, new NearbyPoiPanel.LoadMoreCallback() {
            @Override
            public boolean canLoadMore() {
                // True only for a non-empty trimmed query while the adapter reports more pages for
                // it.
                String q = getPoiQueryText();
                return !TextUtils.isEmpty(q) && poiSearcher != null && poiSearcher.poiSearcherHasMore(q);
            }

            @Override
            public boolean onRequestLoadMore() {
                String q = getPoiQueryText();
                if (TextUtils.isEmpty(q) || poiSearcher == null || !poiSearcher.poiSearcherHasMore(q)) {
                    return false;
                }
                // Passes the current item count, which is the index an appended item would get;
                // with 20 items shown, the pending index is 20.
                if (poiMapController != null && poiMapController.isVisible()) {
                    poiMapController.setPendingSelectIndex(poiMapController.getPoiItemCount());
                }
                showLoading();
                poiSearcher.poiSearcherLoadMore(q);
                return true;
            }
        });

        listViewButton.setOnClickListener(this);
        mapViewButton.setOnClickListener(this);

        // Creates the area searcher only once; it needs the center that was checked above.
        if (centerPoint != null && searcher == null) {
            searcher = new PoiSearcher(this, centerPoint);
        }

        View viewToggleButtons = findViewById(R.id.view_toggle_buttons);
        if (viewToggleButtons != null) {
            viewToggleButtons.setVisibility(View.VISIBLE);
        }
        // The screen starts in list view, which matches listMode's initial false.
        highlightMode(true);
        updateToggleLabels();

        queryListener = new SearchQueryListener();
        resultList = findViewById(R.id.layout);
        // Snapping to the start with a decelerating interpolator makes the kind handlers'
        // smoothScrollToPosition calls end with the target row aligned at the top.
        SnappyLinearLayoutManager layoutManager = new SnappyLinearLayoutManager(this);
        layoutManager.setSnapType(SnapType.START);
        layoutManager.setSnapInterpolator(new DecelerateInterpolator());
        resultList.setLayoutManager(layoutManager);
        poiSearcher = new NearbyAdapter(this, resultList, centerPoint, new PoiActionListener(), queryListener);
    }

    /**
     * Recycles the marker bitmap, destroys the adapter and removes the map fragment when the
     * container has children. Exceptions from the removal are swallowed, such as a commit after
     * the state has been saved.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleMarkerBitmap();
        if (poiSearcher != null) {
            poiSearcher.onDestroy();
        }
        if (mapContainer != null && mapContainer.getChildCount() > 0) {
            try {
                getSupportFragmentManager().beginTransaction()
                        .remove(getSupportFragmentManager().findFragmentById(R.id.map_container))
                        .commit();
            } catch (Exception e) {

            }
        }
    }

    /**
     * After the first ignored call, each call smooth-scrolls the list to adapter position 1.
     */
    public void onParentKindClicked(Kind kind) {
        if (firstParentUpdate) {
            firstParentUpdate = false;
            return;
        }
        resultList.smoothScrollToPosition(1);
    }

    /**
     * Refreshes the hint and the toggle labels on every resume, since both depend on the current
     * locale, and asks the adapter to redraw its kind grids.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSearchHint((AwesomeTextView) findViewById(R.id.search_fake));
        updateToggleLabels();
        if (poiSearcher != null) {
            poiSearcher.notifyKindGridAdaptersChanged();
        }
    }

    /**
     * Submit and change events do nothing. A request shows the loading state, and a finish hides
     * it and replaces the adapter's results, redrawing the markers while the map view is shown.
     * Partial results update the list only, without hiding the loading state or touching the map.
     */
    public class SearchQueryListener implements SearchCallback {
        @Override
        public void onQuerySubmit(String query) {
        }

        @Override
        public void onQueryChange(String text) {
        }

        @Override
        public void onQueryRequest(String query) {
            showLoading();
        }

        @Override
        public void onQueryFinish(List<SearchItem> items) {
            hideLoading();
            poiSearcher.updatePoiList(items);
            if (listMode) {
                showPoisOnMap();
            }
        }

        @Override
        public void onQueryPartial(List<SearchItem> partialItems) {
            poiSearcher.updatePoiList(partialItems);
        }
    }

    public class PoiActionListener implements ResultAdapter.RegionListener {
        @Override
        public void onScrollForMore() {
            String q = getPoiQueryText();
            if (TextUtils.isEmpty(q)) {
                return;
            }
            if (poiSearcher.poiSearcherHasMore(q)) {
                showLoading();
                poiSearcher.poiSearcherLoadMore(q);
            }
        }

        @Override
        public void onTitleClicked(SearchItem searchItem, int pos) {
            if (isReturnSelectionMode()
                    && searchItem.getType() == SearchItem.ItemType.POI
                    && searchItem.getMapPoint() != null) {
                returnSelectedPoint(searchItem.getMapPoint());
                return;
            }
            if (searchItem.getType() == SearchItem.ItemType.CITY_AREAS) {
                if (searchItem.getMapPoint() != null) {
                    List<MapPoint> currentPois = null;
                    List<SearchItem> currentItems = poiSearcher.getCurrentPoiResults();
                    if (currentItems != null && !currentItems.isEmpty()) {
                        currentPois = new ArrayList<>();
                        for (SearchItem item : currentItems) {
                            if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                                currentPois.add(item.getMapPoint());
                            }
                        }
                    }
                    PoiDetailActivity.start(
                            NearbyActivity.this,
                            centerPoint,
                            searchItem.getMapPoint(),
                            null,
                            currentPois);
                }
                return;
            }
            if (searchItem.getType() == SearchItem.ItemType.AREA_TOWNS) {
                if (searchItem.getMapPoint() != null) {
                    List<MapPoint> currentPois = null;
                    List<SearchItem> currentItems = poiSearcher.getCurrentPoiResults();
                    if (currentItems != null && !currentItems.isEmpty()) {
                        currentPois = new ArrayList<>();
                        for (SearchItem item : currentItems) {
                            if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                                currentPois.add(item.getMapPoint());
                            }
                        }
                    }
                    searchAreaPoints(searchItem.getMapPoint(), currentPois);
                }
                return;
            }
            MapPoint pcasPoint = searchItem.getMapPoint();
            if (pcasPoint != null && pcasPoint.getZh() != null) {
                String itemName = pcasPoint.getZh().getName();
                String itemDistrict = pcasPoint.getZh().getDistrict();
                if (!TextUtils.isEmpty(itemName)) {
                    try {
                        PcasDao pcasDao =
                                MapApplication.database().pcasDao();
                        Pcas town;
                        Pcas byName;
                        // Town level (pcas == 3), looked up by district first, then by name alone
                        boolean isPcasLevel = (!TextUtils.isEmpty(itemDistrict)
                                && (town = pcasDao.findTownByName(itemDistrict, itemName)) != null
                                && town.pcas == 3)
                                || ((byName = pcasDao.findByNameZh(itemName)) != null
                                && byName.pcas == 3);
                        // An item with both a district and a name passes even when no level-3 town
                        // is found; one with no district passes only through a level-3 name match.
                        // A failing DAO call falls through to the default detail below.
                        if (isPcasLevel || !TextUtils.isEmpty(itemDistrict) && !TextUtils.isEmpty(itemName)) {
                            List<MapPoint> currentPois = null;
                            List<SearchItem> currentItems = poiSearcher.getCurrentPoiResults();
                            if (currentItems != null && !currentItems.isEmpty()) {
                                currentPois = new ArrayList<>();
                                for (SearchItem item : currentItems) {
                                    if (item.getMapPoint() != null
                                            && item.getType() == SearchItem.ItemType.POI) {
                                        currentPois.add(item.getMapPoint());
                                    }
                                }
                            }
                            PoiDetailActivity.start(NearbyActivity.this, centerPoint, pcasPoint, null, currentPois);
                            return;
                        }
                    } catch (Exception ignored) {
                        // fallback ئاستىدا ئادەتتىكى POI مەشغۇلاتى داۋاملاشىدۇ
                    }
                }
            }
            List<MapPoint> currentPois = null;
            List<SearchItem> currentItems = poiSearcher.getCurrentPoiResults();
            if (currentItems != null && !currentItems.isEmpty()) {
                currentPois = new ArrayList<>();
                for (SearchItem item : currentItems) {
                    if (item.getMapPoint() != null && item.getType() == SearchItem.ItemType.POI) {
                        currentPois.add(item.getMapPoint());
                    }
                }
            }

            PoiDetailActivity.start(
                    NearbyActivity.this,
                    centerPoint,
                    searchItem.getMapPoint(),
                    null,
                    currentPois);
        }

        @Override
        public void onActionClicked(SearchItem searchItem, int pos) {
            if (searchItem.getType() == SearchItem.ItemType.POI) {
                if (isReturnSelectionMode() && searchItem.getMapPoint() != null) {
                    returnSelectedPoint(searchItem.getMapPoint());
                    return;
                }
                LineActivity.startFor(
                        NearbyActivity.this,
                        centerPoint,
                        searchItem.getMapPoint(),
                        true);
            } else {
                onTitleClicked(searchItem, pos);
            }
        }

        @Override
        public void onSortClicked(boolean state) {
            String q = getPoiQueryText();
            if (TextUtils.isEmpty(q)) {
                return;
            }
            poiSearcher.poiSearcherSort(
                    q,
                    centerPoint.getLat(),
                    centerPoint.getLon(),
                    state);
        }

        /**
         * Returns the adapter's raw query, untrimmed, unlike getPoiQueryText.
         */
        public CharSequence getQuery() {
            return poiSearcher.getPoiQuery();
        }

        @Override
        public void onRegionInlineCloseClicked() {
            SearchListenerUtils.attachListener(this);
        }

        @Override
        public void onRegionInlineQuickSearch(String query) {
            SearchListenerUtils.attachListenerWithTag(this, query);
        }

        @Override
        public void onClearHistoryClicked() {
        }

        @Override
        public void onDragging() {
        }

        @Override
        public void onDeleteHistoryItemClicked(SearchItem item, int pos) {
        }
    }

    /**
     * Keeps only non-null items that carry a point, in their original order, and returns null
     * instead of an empty list. For example, [a with point, b without point, null] gives [a],
     * while [b] gives null, so callers test both null and empty.
     */
    public final List<MapPoint> extractMapPoints(MapPoint center, List<SearchItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<MapPoint> points = new ArrayList<>();
        for (SearchItem item : items) {
            if (item != null && item.getMapPoint() != null) {
                points.add(item.getMapPoint());
            }
        }
        return points.isEmpty() ? null : points;
    }

    /**
     * Acts only on POI items; any other type does nothing, and exceptions are printed.
     */
    public final void openLineFor(SearchItem item, int pos) {
        try {
            if (item.getType() == SearchItem.ItemType.POI) {
                LineActivity.startFor(this, centerPoint, item.getMapPoint(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In return mode a POI with a point goes to PointActivity. Any other POI opens its detail with
     * a list built from the passed items, or from the adapter's results when those are null or
     * empty, filtered to POI items with points. Non-POI items go to openLineFor, which ignores
     * them.
     */
    public final void handlePoiClick(SearchItem item, int pos, List<SearchItem> items) {
        try {
            if (isReturnSelectionMode()
                    && item.getType() == SearchItem.ItemType.POI
                    && item.getMapPoint() != null) {
                returnSelectedPoint(item.getMapPoint());
                return;
            }
            if (item.getType() == SearchItem.ItemType.POI) {
                List<SearchItem> sourceItems = (items != null && !items.isEmpty())
                        ? items
                        : poiSearcher.getCurrentPoiResults();
                List<MapPoint> poiList = null;
                if (sourceItems != null && !sourceItems.isEmpty()) {
                    poiList = new ArrayList<>();
                    for (SearchItem searchItem : sourceItems) {
                        if (searchItem.getMapPoint() != null
                                && searchItem.getType() == SearchItem.ItemType.POI) {
                            poiList.add(searchItem.getMapPoint());
                        }
                    }
                }
                PoiDetailActivity.start(
                        this,
                        centerPoint,
                        item.getMapPoint(),
                        null,
                        poiList);
            } else {
                openLineFor(item, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the first point of the list; with no list, the given point alone is opened.
     */
    public final void openFirstPoi(MapPoint mapPoint, List<MapPoint> poiList) {
        // When the list and the point are both missing, only a toast is shown. The open goes
        // through openPoiDetail, so return mode applies here too.
        if (poiList == null || poiList.isEmpty()) {
            if (mapPoint == null) {
                Toast.makeText(this, "كۆرسىتىدىغان رايۇن نەتىجىسى يوق", Toast.LENGTH_SHORT).show();
                return;
            }
            poiList = new ArrayList<>();
            poiList.add(mapPoint);
        }
        openPoiDetail(poiList.get(0), poiList);
    }

    /**
     * Reads the extra on every call, and it is false when it is absent.
     */
    public final boolean isReturnSelectionMode() {
        return getIntent() != null && getIntent().getBooleanExtra("return_selection", false);
    }

    /**
     * A null point is ignored; in return mode the point goes to PointActivity, and otherwise its
     * detail opens with the given list.
     */
    public final void openPoiDetail(MapPoint mapPoint, List<MapPoint> poiList) {
        if (mapPoint == null) {
            return;
        }
        if (isReturnSelectionMode()) {
            returnSelectedPoint(mapPoint);
            return;
        }
        PoiDetailActivity.start(
                NearbyActivity.this,
                centerPoint,
                mapPoint,
                null,
                poiList);
    }

    /**
     * Finds the position by reference identity, not equals, and it stays 0 when the list is null
     * or the item is not in it. For example, an item at index 4 gives 4, while an equal but
     * distinct copy gives 0.
     */
    public final void onMapPointSelected(SearchItem item, List<SearchItem> items) {
        if (item == null || item.getMapPoint() == null) {
            return;
        }
        if (isReturnSelectionMode()) {
            returnSelectedPoint(item.getMapPoint());
            return;
        }
        int position = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) == item) {
                    position = i;
                    break;
                }
            }
        }
        handlePoiClick(item, position, items);
    }

    /**
     * Never returns null: it returns "" when the adapter is absent or has no query, and otherwise
     * the query trimmed by ResultAdapter.trimQuery.
     */
    public final String getPoiQueryText() {
        if (poiSearcher == null) {
            return "";
        }
        String q = poiSearcher.getPoiQuery();
        return q != null ? ResultAdapter.trimQuery(q) : "";
    }

    /**
     * Clearing the field after recycling makes repeated calls, such as from updateCustomMarkerIcon
     * and then onDestroy, do nothing.
     */
    public final void recycleMarkerBitmap() {
        if (markerBitmap != null) {
            markerBitmap.recycle();
            markerBitmap = null;
        }
    }

    /**
     * Writes the point under "_TARGET", the same key onActivityResult reads from PointActivity,
     * sets RESULT_OK and closes this screen.
     */
    public final void returnPointResult(MapPoint mapPoint) {
        Intent result = new Intent();
        mapPoint.putInto(result, "_TARGET");
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public boolean shouldLogin() {
        return false;
    }
}
