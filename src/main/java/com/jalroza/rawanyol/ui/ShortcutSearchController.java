/*
 * Runs a keyword search for nearby points of interest around a map point and shows the hits as a
 * list panel plus map markers, re-querying as the user pans or zooms. startSearch saves the
 * camera, zooms to a default level and then calls runSearch, whose results arrive through
 * applyResults, showResults and renderResults. Map pan events are debounced into
 * refreshForMapMove, which first reuses cached POIs for an already-seen grid cell before searching
 * again. Opening a POI detail saves the camera and selection so that restoreUiAfterReturn can
 * rebuild the list afterwards. stop and resetSearch undo all of this, and a sequence counter
 * discards callbacks from searches that have been superseded.
 */
package com.jalroza.rawanyol.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.MapApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.map2.MapFragment2;
import app.map2.MapPoint;
import app.map2.MapScale;
import app.map2.PoiMapUtils;

import app.search.SearchController;
import app.search.SearchItem;

/**
 * Nearby POI search on the Baidu map: NearbyPoiPanel list + POI markers.
 */
public final class ShortcutSearchController {

    /**
     * The zoom levels are the ordinal positions of MapScale constants cast to float, so reordering
     * that enum changes them.
     */
    public static final float ZOOM_200M = (float) MapScale.M200.ordinal();
    public static final float ZOOM_500M = (float) MapScale.M500.ordinal();

    public final MapActivity activity;
    public final NearbyPoiPanel poiPanel;
    /**
     * Bound to the main looper, so every delayed task posted here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Gates nearly every public entry point; it is set in startSearch and cleared only by
     * resetSearch.
     */
    public boolean active;
    /**
     * Records that an empty initial search has already been widened to ZOOM_500M, so a second
     * empty result ends the search instead of zooming again.
     */
    public boolean zoomedOut;
    public String keyword;
    public MapPoint searchCenter;
    /**
     * Refreshed from the visible map radius before each search, and also used to size the cache
     * grid in gridSizeDegrees.
     */
    public int searchRadius;
    /**
     * A value of -1 means unknown: buildCacheKey returns null for a negative zoom, and
     * refreshForMapMove only compares zooms when both are non-negative.
     */
    public float lastZoom = -1f;
    /**
     * lastLat and lastLon hold the centre of the last accepted search, and refreshForMapMove
     * measures the 25 m movement threshold from that point.
     */
    public double lastLat;
    public double lastLon;
    /**
     * Set while this class moves the camera itself, so the resulting pan-finish events do not
     * start a new search. It is cleared by a delayed task or at the end of an animation.
     */
    public boolean ignoreMapStatus;
    public MapFragment2 mapFragment;
    public SearchController searcher;
    /**
     * Incremented for each search and on reset; a search callback whose captured value differs
     * from this is dropped.
     */
    public int searchSeq;

    /** POI detail close / resume → restore nearby list + markers. */
    public boolean restorePending;
    /**
     * The camera at the moment a POI detail was opened; restoreUiAfterReturn reapplies it once and
     * then nulls it.
     */
    public MapStatus mapStatusBeforePoi;
    /**
     * detailOpening and lastDetailOpenTime debounce openPoiDetail, and both are cleared when the
     * UI is restored or the search is reset.
     */
    public boolean detailOpening;
    public long lastDetailOpenTime;
    /**
     * Holds the list selection saved when the detail opened; -1 means nothing is saved.
     */
    public int savedSelectionIndex;
    /**
     * The last filtered list that was rendered, replayed by restoreUiAfterReturn.
     */
    public List<SearchItem> lastResults;
    /**
     * Captured only while null, so repeated startSearch calls keep the camera from before the
     * first search; stop restores it.
     */
    public MapStatus savedMapStatus;
    public LatLng pendingTarget;
    public float pendingZoom = -1f;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the previously queued refresh and
     * debounce pan events.
     */
    public final Runnable delayedRefresh = this::refreshForMapMove;
    /**
     * Accumulates every POI seen for the current keyword, keyed by poiKey so the same place from
     * overlapping searches is stored once.
     */
    public final Map<String, SearchItem> poiCache = new LinkedHashMap<>();
    /**
     * Cache keys of grid cells that have already received results; refreshForMapMove skips the
     * network for these when cached POIs are visible.
     */
    public final Set<String> seenKeys = new HashSet<>();
    /**
     * Compared in renderResults so that an identical list after a map move is not redrawn.
     */
    public List<SearchItem> shownItems;
    public boolean resultsPending;
    public int savedSelectedIndex = -1;
    /**
     * Owned by this class: it is recycled when replaced or when the search resets.
     */
    public Bitmap markerIcon;

    /**
     * The panel receives callbacks for my-location, for opening a POI, and for paging; paging is
     * offered only while the current searcher reports more pages.
     */
    public ShortcutSearchController(MapActivity activity, View rootContent) {
        this.activity = activity;
        this.poiPanel = new NearbyPoiPanel(activity, rootContent,
                this::getMyLocationIfValid,
                this::openPoiDetail,
                new NearbyPoiPanel.LoadMoreCallback() {
                    @Override
                    public boolean canLoadMore() {
                        return searcher != null && searcher.hasMore();
                    }

                    @Override
                    public boolean onRequestLoadMore() {
                        return tryLoadMore();
                    }
                });
    }

    /**
     * Ignores null. Each pan-finish event from the fragment is forwarded to onMapStatusChanged.
     */
    public void attachMapFragment(MapFragment2 fragment) {
        if (fragment == null) return;
        this.mapFragment = fragment;
        fragment.setMapPanFinishListener(status -> {
            onMapStatusChanged(status);
        });
    }

    public void destroy() {
        stop();
    }

    /**
     * Returns the panel's selected point only while searching and only when its coordinates pass
     * isValidPoint; otherwise it returns null.
     */
    public MapPoint getSelectedSearchCenter() {
        if (poiPanel == null || !active) return null;
        MapPoint marker = poiPanel.getSelectedMapPoint();
        return isValidPoint(marker) ? marker : null;
    }

    public boolean isShortcutModeActive() {
        return active;
    }

    /**
     * Acts once per detail opening, because restorePending is set only by openPoiDetail. Map
     * events are muted while the camera is reset to mapStatusBeforePoi, and lastLat, lastLon and
     * lastZoom are synced to it so the jump back does not count as a user move.
     */
    public void restoreUiAfterReturn() {
        if (!active) return;
        if (!restorePending) {
            return;
        }
        restorePending = false;
        detailOpening = false;
        lastDetailOpenTime = 0L;
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment == null || poiPanel == null) return;

        attachMapFragment(fragment);
        activity.ensureBottomTabsHiddenForShortcutSearch();
        if (markerIcon != null) {
            poiPanel.setCustomMarkerIconBitmap(markerIcon);
        }
        ignoreMapStatus = true;
        if (mapStatusBeforePoi != null && fragment.getBaiduMap() != null) {
            fragment.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBeforePoi));
            LatLng target = mapStatusBeforePoi.target;
            if (target != null) {
                lastLat = target.latitude;
                lastLon = target.longitude;
            }
            lastZoom = mapStatusBeforePoi.zoom;
            mapStatusBeforePoi = null;
        }
        if (lastResults != null && !lastResults.isEmpty()) {
            // Prefers the selection saved before the detail opened; otherwise it keeps the panel's
            // own selection, clamped to at least 0.
            int restoreIndex = savedSelectionIndex >= 0
                    ? savedSelectionIndex
                    : Math.max(0, poiPanel.getSelectedIndex());
            poiPanel.setPendingSelectIndex(restoreIndex);
            // Clearing shownItems stops sameList in renderResults from skipping this replay as an
            // unchanged list.
            shownItems = null;
            showResults(lastResults, true);
        } else if (poiPanel.getPoiItemCount() > 0) {
            poiPanel.rebindMapAfterReturn(fragment, false);
        }
        savedSelectionIndex = -1;

        handler.postDelayed(() -> clearIgnoreMapAfterRestore(), 900);
    }

    /**
     * Returns false when inactive or when the tapped marker matches no panel item, so the caller
     * can handle the tap itself.
     */
    public boolean openPoiDetailForMapPoint(MapPoint markerPoint) {
        if (!active || markerPoint == null || poiPanel == null) return false;
        SearchItem poi = poiPanel.findPoiItemForMapPoint(markerPoint);
        if (poi == null) return false;
        openPoiDetail(poi, poiPanel.snapshotPoiItems());
        return true;
    }

    /**
     * Consumes the back press only while a search is active, and ends that search with the camera
     * restored.
     */
    public boolean onBackPressed() {
        if (!active) return false;
        stop();
        return true;
    }

    /**
     * Ignores an empty keyword or an invalid centre. The same keyword keeps the POI cache and seen
     * cells, while a new keyword clears them.
     */
    public void startSearch(String keyword, MapPoint center, Bitmap markerIconBitmap) {
        if (TextUtils.isEmpty(keyword) || center == null || !isValidPoint(center)) return;
        boolean keywordChanged = !TextUtils.equals(this.keyword, keyword);
        this.keyword = keyword;
        if (keywordChanged) {
            poiCache.clear();
            seenKeys.clear();
            shownItems = null;
            lastResults = null;
        }
        zoomedOut = false;
        searchCenter = center;
        applyMarkerIcon(markerIconBitmap);

        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        // Captured only once across consecutive searches, so stop returns to the view from before
        // the first search rather than to the zoomed search view.
        if (fragment != null && fragment.getBaiduMap() != null && savedMapStatus == null) {
            savedMapStatus = fragment.getBaiduMap().getMapStatus();
        }

        active = true;
        if (fragment != null) {
            fragment.closePoiSelectionIfOpen();
            if (savedMapStatus != null) {
                lastZoom = savedMapStatus.zoom;
                if (savedMapStatus.target != null) {
                    pendingTarget = savedMapStatus.target;
                }
            }
            searchRadius = fragment.getVisibleMapSearchRadiusMeters();
        }

        lastLat = searchCenter.getLat();
        lastLon = searchCenter.getLon();
        if (mapFragment == null) {
            attachMapFragment(activity.getMapFragment());
        }
        activity.slideHideBottomTabsForShortcutSearch();
        // The search itself starts from animateToZoom, either immediately or after the zoom
        // animation finishes.
        zoomToDefaultLevel(fragment);
    }

    public void stop() {
        zoomedOut = false;
        // Passes true so the camera saved at the first startSearch is put back.
        resetSearch(true);
    }

    /**
     * Recycles the previous bitmap before adopting the new one; passing null also clears the
     * panel's custom icon.
     */
    public final void applyMarkerIcon(Bitmap bitmap) {
        if (poiPanel != null && bitmap == null) {
            poiPanel.clearCustomMarkerIconBitmap();
        }
        recycleMarkerIcon();
        markerIcon = bitmap;
        if (poiPanel != null && bitmap != null) {
            poiPanel.setCustomMarkerIconBitmap(bitmap);
        }
    }

    public final void recycleMarkerIcon() {
        if (markerIcon != null) {
            markerIcon.recycle();
            markerIcon = null;
        }
    }

    /**
     * Used by the panel's load-more callback. Setting the pending selection to the current item
     * count points it just past the items already listed.
     */
    public final boolean tryLoadMore() {
        if (TextUtils.isEmpty(keyword) || searcher == null) return false;
        if (!searcher.hasMore()) return false;
        if (poiPanel != null && poiPanel.isVisible()) {
            poiPanel.setPendingSelectIndex(poiPanel.getPoiItemCount());
        }
        searcher.loadMore();
        return true;
    }

    /**
     * Fetches another page automatically when the visible area spans at least 0.012 degrees of
     * latitude (about 1.3 km) and fewer than 18 items are shown. For example, a 0.02 degree span
     * with 10 items triggers a load, while 0.01 degrees or 20 items does not.
     */
    public final void loadMoreIfNeeded(List<SearchItem> items, MapFragment2 fragment) {
        if (searcher == null || !searcher.hasMore() || fragment == null) return;
        com.baidu.mapapi.model.LatLngBounds bounds = fragment.getVisibleMapBounds();
        if (bounds == null) return;
        double latSpan = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
        if (latSpan < 0.012) return;
        if (items.size() >= 18) return;
        if (poiPanel != null && poiPanel.isVisible()) {
            poiPanel.setPendingSelectIndex(Math.max(0, poiPanel.getSelectedIndex()));
        }
        searcher.loadMore();
    }

    public final void runSearch(boolean fromMapMove) {
        if (!active || TextUtils.isEmpty(keyword) || searchCenter == null) return;

        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment != null) {
            searchRadius = fragment.getVisibleMapSearchRadiusMeters();
        }

        // The sequence number is bumped before the old searcher is cancelled, so any late callback
        // from it fails the seq check.
        final int seq = ++searchSeq;
        cancelSearch();
        // The key comes from the position and zoom when the search starts, so results are recorded
        // under the cell that requested them even if the map moves meanwhile.
        final String cacheKey = buildCacheKey(lastLat, lastLon, lastZoom);
        searcher = new SearchController();
        searcher.search(searchCenter, keyword, searchRadius, items -> {
            if (seq != searchSeq) return;
            activity.runOnUiThread(() -> applyResults(items, cacheKey, fromMapMove));
        });
    }

    /**
     * Results are cached and the cell marked as seen before display, so a later pan back to this
     * cell can be served from the cache.
     */
    private void applyResults(List<SearchItem> items, String cacheKey, boolean fromMapMove) {
        cachePois(items);
        if (cacheKey != null) seenKeys.add(cacheKey);
        showResults(items, fromMapMove);
    }

    /**
     * An empty result from a map move only hides the panel. An empty initial search goes to
     * toggleZoomRetry, which first widens to ZOOM_500M and then gives up.
     */
    public final void showResults(List<SearchItem> items, boolean fromMapMove) {
        if (!active) return;
        if (items == null || items.isEmpty()) {
            if (poiPanel != null) poiPanel.hide();
            if (!fromMapMove) {
                toggleZoomRetry();
            }
            return;
        }

        zoomedOut = false;
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment != null) {
            if (poiPanel == null) return;
            if (mapFragment == null) {
                attachMapFragment(fragment);
            }
            if (markerIcon != null) {
                poiPanel.setCustomMarkerIconBitmap(markerIcon);
            }
            renderResults(items, fromMapMove);
        }
    }

    public final void renderResults(List<SearchItem> items, boolean fromMapMove) {
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment == null || poiPanel == null) return;
        // After a map move only POIs inside the visible bounds are listed; otherwise every POI
        // with valid coordinates is listed.
        List<SearchItem> filtered = fromMapMove ? filterVisible(items, fragment) : filterValidPois(items);
        // If the visible filter removes everything but valid POIs exist, all of them are shown
        // rather than an empty panel.
        if (filtered.isEmpty() && hasValidPois(items)) {
            filtered = filterValidPois(items);
        }
        if (fromMapMove && sameList(filtered, shownItems)) return;

        shownItems = new ArrayList<>(filtered);
        lastResults = new ArrayList<>(filtered);
        // Mutes map events for 900 ms so camera changes while the panel shows the results do not
        // start a refresh.
        ignoreMapStatus = true;
        poiPanel.show(filtered, fragment, false, !fromMapMove);
        handler.postDelayed(() -> clearIgnoreMap(), 900);
        loadMoreIfNeeded(filtered, fragment);
    }

    private void clearIgnoreMap() {
        ignoreMapStatus = false;
    }

    private void clearIgnoreMapAfterRestore() {
        ignoreMapStatus = false;
    }

    /**
     * Debounces pan events: each one replaces the queued refresh, which runs only after 450 ms
     * with no further movement.
     */
    public final void onMapStatusChanged(MapStatus status) {
        if (!active || status == null || status.target == null) return;
        if (ignoreMapStatus) return;
        pendingTarget = status.target;
        pendingZoom = status.zoom;
        handler.removeCallbacks(delayedRefresh);
        handler.postDelayed(delayedRefresh, 450);
    }

    /**
     * Falls back to the map's centre when no target is pending, and to the map's current zoom when
     * the pending zoom is negative.
     */
    public final void refreshForMapMove() {
        if (!active || mapFragment == null) return;
        LatLng target = pendingTarget;
        float zoom = pendingZoom;
        if (target == null) {
            MapPoint center = mapFragment.getMapViewCenterPoint();
            if (!isValidPoint(center)) return;
            target = new LatLng(center.getLat(), center.getLon());
        }
        if (zoom < 0 && mapFragment.getBaiduMap() != null && mapFragment.getBaiduMap().getMapStatus() != null) {
            zoom = mapFragment.getBaiduMap().getMapStatus().zoom;
        }

        double moved = DistanceUtil.getDistance(new LatLng(lastLat, lastLon), target);
        boolean enoughMove = moved >= 25;
        // A refresh needs a move of at least 25 m or a zoom change of at least 0.2. For example, a
        // 10 m pan from zoom 15.0 to 15.1 is ignored.
        boolean zoomChanged = lastZoom >= 0 && zoom >= 0 && Math.abs(zoom - lastZoom) >= 0.2f;
        if (!enoughMove && !zoomChanged) return;

        searchCenter = new MapPoint("", target.latitude, target.longitude);
        lastLat = target.latitude;
        lastLon = target.longitude;
        lastZoom = zoom;

        String cacheKey = buildCacheKey(target.latitude, target.longitude, zoom);
        List<SearchItem> visible = getVisibleResults(mapFragment);
        // For an already-searched cell with cached POIs on screen, only the cache is shown and no
        // request is made.
        if (cacheKey != null && seenKeys.contains(cacheKey) && !visible.isEmpty()) {
            showResults(visible, true);
            return;
        }
        // Otherwise any cached visible POIs are shown at once, and the fresh search refines them
        // when it returns.
        if (!visible.isEmpty()) {
            showResults(visible, true);
        }
        runSearch(true);
    }

    public final void cancelSearch() {
        if (searcher != null) {
            searcher.cancel();
            searcher = null;
        }
    }

    /**
     * Only stop passes restoreMap as true; the give-up paths in toggleZoomRetry and animateToZoom
     * leave the camera where it is.
     */
    public final void resetSearch(boolean restoreMap) {
        active = false;
        if (restoreMap) {
            restoreMapStatus();
        }
        keyword = null;
        searchCenter = null;
        lastZoom = -1f;
        restorePending = false;
        savedSelectionIndex = -1;
        detailOpening = false;
        lastDetailOpenTime = 0L;
        mapStatusBeforePoi = null;
        savedMapStatus = null;
        pendingTarget = null;
        shownItems = null;
        lastResults = null;
        poiCache.clear();
        seenKeys.clear();
        resultsPending = false;
        savedSelectedIndex = -1;
        // Bumping the sequence makes any in-flight search callback discard its results.
        searchSeq++;
        handler.removeCallbacks(delayedRefresh);
        cancelSearch();
        if (poiPanel != null) {
            poiPanel.clearCustomMarkerIconBitmap();
            poiPanel.hide();
        }
        recycleMarkerIcon();
        activity.slideShowBottomTabsForShortcutSearch();
        // Detaching the listener and dropping the fragment reference stops pan events from
        // reaching a finished search.
        if (mapFragment != null) {
            mapFragment.setMapPanFinishListener(null);
        }
        mapFragment = null;
    }

    /**
     * Ignores taps while a previous open is still pending or within 700 ms of the last one. It
     * saves the camera and selection and sets restorePending for restoreUiAfterReturn.
     */
    public final void openPoiDetail(SearchItem poi, List<SearchItem> poiSnapshot) {
        if (poi == null || poi.getMapPoint() == null) return;
        long now = SystemClock.uptimeMillis();
        if (detailOpening || now - lastDetailOpenTime < 700) {
            return;
        }
        detailOpening = true;
        lastDetailOpenTime = now;

        List<MapPoint> markerList = new ArrayList<>();
        markerList.add(poi.getMapPoint());

        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment != null && fragment.getBaiduMap() != null) {
            mapStatusBeforePoi = fragment.getBaiduMap().getMapStatus();
        }
        savedSelectionIndex = poiPanel != null ? poiPanel.getSelectedIndex() : 0;
        restorePending = true;

        MapPoint myLocation = getMyLocationIfValid();
        // For the origin it uses the device location if valid, then the search centre, then
        // getSearchCenterFallback.
        if (myLocation == null) {
            myLocation = searchCenter != null ? searchCenter : getSearchCenterFallback();
        }

        // The marker list is handed over through a static field on the detail activity rather than
        // the intent.
        PoiDetailActivity.sMarkerList = new ArrayList<>(markerList);
        Intent intent = new Intent(activity, PoiDetailActivity.class);
        myLocation.putInto(intent, "myLocation");
        poi.getMapPoint().putInto(intent, "currentTarget");
        intent.putExtra(PoiDetailActivity.EXTRA_EXIT_BACK_TO_MAP, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Does nothing unless a camera was saved by startSearch; it also syncs lastZoom to the
     * restored zoom.
     */
    public final void restoreMapStatus() {
        if (savedMapStatus == null) return;
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment == null || fragment.getBaiduMap() == null) return;
        fragment.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(savedMapStatus));
        lastZoom = savedMapStatus.zoom;
    }

    /**
     * Every search starts at ZOOM_200M.
     */
    public final void zoomToDefaultLevel(MapFragment2 fragment) {
        animateToZoom(ZOOM_200M);
    }

    /**
     * On the first empty result it widens to ZOOM_500M and searches again; on the second it ends
     * the search without restoring the camera.
     */
    public final void toggleZoomRetry() {
        if (!zoomedOut) {
            zoomedOut = true;
            animateToZoom(ZOOM_500M);
        } else {
            zoomedOut = false;
            resetSearch(false);
        }
    }

    /**
     * Without a map, a ZOOM_500M request counts as a failed retry and resets, while any other zoom
     * searches directly. The target is searchCenter, or the map centre if searchCenter is invalid.
     */
    public final void animateToZoom(float zoom) {
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment == null || fragment.getBaiduMap() == null) {
            if (zoom == ZOOM_500M) {
                resetSearch(false);
            } else {
                runSearch(false);
            }
            return;
        }

        MapPoint center = searchCenter;
        if (!isValidPoint(center)) {
            center = fragment.getMapViewCenterPoint();
        }
        if (!isValidPoint(center)) {
            if (zoom == ZOOM_500M) {
                resetSearch(false);
            } else {
                runSearch(false);
            }
            return;
        }

        LatLng target = PoiMapUtils.toLatLng(center);
        float currentZoom = fragment.getBaiduMap().getMapStatus() != null
                ? fragment.getBaiduMap().getMapStatus().zoom : zoom;
        // Already within 0.2 of the target zoom, so it searches right away instead of animating.
        if (Math.abs(currentZoom - zoom) < 0.2f) {
            lastZoom = zoom;
            searchRadius = fragment.getVisibleMapSearchRadiusMeters();
            runSearch(false);
            return;
        }

        // Mutes map events during the 420 ms animation; onAnimateDone runs after 500 ms even if
        // animateMapStatus threw.
        ignoreMapStatus = true;
        try {
            fragment.getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(target, zoom), 420);
        } catch (Exception ignored) {
        }
        lastZoom = zoom;
        pendingTarget = target;
        pendingZoom = zoom;
        handler.postDelayed(this::onAnimateDone, 500);
    }

    /**
     * Skips the search if it was stopped during the animation. It reads the radius at the new zoom
     * and resets lastLat and lastLon to the search centre so the animation is not treated as a
     * pan.
     */
    private void onAnimateDone() {
        if (!active) return;
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment != null) {
            searchRadius = fragment.getVisibleMapSearchRadiusMeters();
        }
        if (searchCenter != null && isValidPoint(searchCenter)) {
            lastLat = searchCenter.getLat();
            lastLon = searchCenter.getLon();
        }
        ignoreMapStatus = false;
        runSearch(false);
    }

    public final MapPoint getMyLocationIfValid() {
        MapPoint loc = MapApplication.getStatic().getMyLocation();
        return isValidPoint(loc) ? loc : null;
    }

    /**
     * Tries, in order, the map centre if valid, then the device location without validation, then
     * the current search centre.
     */
    public final MapPoint getSearchCenterFallback() {
        MapFragment2 fragment = mapFragment != null ? mapFragment : activity.getMapFragment();
        if (fragment != null) {
            MapPoint center = fragment.getMapViewCenterPoint();
            if (isValidPoint(center)) return center;
        }
        MapPoint loc = MapApplication.getStatic().getMyLocation();
        return loc != null ? loc : searchCenter;
    }

    /**
     * Only POI items with a map point are kept. A re-seen POI replaces its stored item but keeps
     * its original insertion position.
     */
    public final void cachePois(List<SearchItem> items) {
        if (items == null) return;
        for (SearchItem item : items) {
            if (item != null && item.getType() == SearchItem.ItemType.POI && item.getMapPoint() != null) {
                poiCache.put(poiKey(item), item);
            }
        }
    }

    /**
     * Returns the input list itself when there is nothing to filter or no bounds; otherwise it
     * returns a new list of valid POIs inside the visible bounds.
     */
    public final List<SearchItem> filterVisible(List<SearchItem> items, MapFragment2 fragment) {
        if (items == null || items.isEmpty() || fragment == null) return items;
        com.baidu.mapapi.model.LatLngBounds bounds = fragment.getVisibleMapBounds();
        if (bounds == null) return items;
        List<SearchItem> out = new ArrayList<>();
        for (SearchItem item : items) {
            if (item == null || item.getType() != SearchItem.ItemType.POI || item.getMapPoint() == null
                    || !isValidPoint(item.getMapPoint())) {
                continue;
            }
            if (bounds.contains(PoiMapUtils.toLatLng(item.getMapPoint()))) {
                out.add(item);
            }
        }
        return out;
    }

    public static List<SearchItem> filterValidPois(List<SearchItem> items) {
        List<SearchItem> out = new ArrayList<>();
        if (items == null) return out;
        for (SearchItem item : items) {
            if (isValidPoi(item)) {
                out.add(item);
            }
        }
        return out;
    }

    public static int countValidPois(List<SearchItem> items) {
        if (items == null) return 0;
        int n = 0;
        for (SearchItem item : items) {
            if (isValidPoi(item)) n++;
        }
        return n;
    }

    public static boolean hasValidPois(List<SearchItem> items) {
        return countValidPois(items) > 0;
    }

    public final List<SearchItem> getVisibleResults(MapFragment2 fragment) {
        if (poiCache.isEmpty() || fragment == null) return new ArrayList<>();
        return filterVisible(new ArrayList<>(poiCache.values()), fragment);
    }

    /**
     * Buckets a position into a keyword, half-zoom step and grid cell. With keyword "cafe", radius
     * 800, latitude 60, longitude 24 and zoom 16.3, the grid is about 0.0036 degrees, giving
     * "cafe@33@16650@6660".
     */
    public final String buildCacheKey(double lat, double lon, float zoom) {
        if (TextUtils.isEmpty(keyword) || zoom < 0) return null;
        double grid = gridSizeDegrees(lat);
        long gx = Math.round(lat / grid);
        long gy = Math.round(lon / grid);
        int zoomBucket = Math.round(zoom * 2f);
        return keyword + "@" + zoomBucket + "@" + gx + "@" + gy;
    }

    /**
     * The cell is a quarter of the radius (800 m if unset) but never below 120 m. The same degree
     * size is used for both axes, so at latitude 60 a cell is about 200 m wide and 400 m tall. The
     * cosine is clamped at 0.25, so the grid stops growing beyond about 75.5 degrees of latitude.
     */
    public final double gridSizeDegrees(double lat) {
        int radius = searchRadius > 0 ? searchRadius : 800;
        double cellMeters = Math.max(120, radius / 4.0);
        double latScale = 111000.0;
        double lonScale = latScale * Math.max(0.25, Math.abs(Math.cos(Math.toRadians(lat))));
        return cellMeters / lonScale;
    }

    /**
     * Coordinates are kept to 5 decimals, roughly 1 m, and Locale.US forces a dot decimal
     * separator. The name part is empty when there is no getZh data.
     */
    public static String poiKey(SearchItem item) {
        MapPoint p = item.getMapPoint();
        String name = p.getZh() != null ? p.getZh().getName() : "";
        return String.format(Locale.US, "%.5f,%.5f|%s", p.getLat(), p.getLon(), name);
    }

    public static boolean samePoi(SearchItem a, SearchItem b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return poiKey(a).equals(poiKey(b));
    }

    /**
     * Order-sensitive: the same POIs in a different order count as a different list.
     */
    public static boolean sameList(List<SearchItem> a, List<SearchItem> b) {
        if (a == b) return true;
        if (a == null || b == null || a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!samePoi(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    /**
     * Rejects null and any point within 0.001 degrees of the equator or the prime meridian.
     */
    public static boolean isValidPoint(MapPoint point) {
        return point != null
                && Math.abs(point.getLat()) > 0.001
                && Math.abs(point.getLon()) > 0.001;
    }

    public static boolean isValidPoi(SearchItem item) {
        return item != null
                && item.getType() == SearchItem.ItemType.POI
                && item.getMapPoint() != null
                && isValidPoint(item.getMapPoint());
    }
}
