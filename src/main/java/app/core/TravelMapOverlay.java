/*
 * Shows travel places fetched from a web endpoint as label-bubble markers on a Baidu map, and
 * reports taps and visibility changes to a PlaceListener. show or refresh starts fetchAllPlaces;
 * on the UI thread its parsed result becomes places and triggers a redraw, and map pan-finish
 * events schedule more redraws, debounced through the main-thread handler. Each redraw removes
 * every marker it added before, runs filterVisible to pick a decluttered subset by zoom, distance,
 * screen grid and icon overlap, and adds fresh markers for that subset. Label icons are cached per
 * place id, and selection is kept by id so it survives redraws. hide bumps a generation counter so
 * responses that arrive afterwards are ignored.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.ServerApi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MapActivity;

import app.bridge2.HttpBridge;
import app.http2.Response;
import app.http2.StringCallback;
import app.map2.MapFragment2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旅行地图总览标注：在底图上叠加景点名称标注，点击时通知监听器。
 */
public final class TravelMapOverlay {

    /**
     * Tolerance in degrees on both latitude and longitude; two places closer than this on both
     * axes count as one position in filterVisible, even at zooms where minimum spacing is zero.
     */
    private static final double DUPLICATE_POS_EPS = 0.00004;

    public interface PlaceListener {
        void onPlaceClick(@NonNull Place place);

        void onVisibilityChanged(boolean visible);
    }

    /**
     * Immutable place record; the constructor turns every null name into an empty string, so
     * displayName and icon code can trim and test names without null checks.
     */
    public static final class Place {
        public final int id;
        public final double lat;
        public final double lon;
        public final String nameZh;
        public final String nameUg;
        public final String mapNameZh;
        public final String mapNameUg;

        public Place(int id, double lat, double lon, String nameZh, String nameUg,
                     String mapNameZh, String mapNameUg) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.nameZh = nameZh != null ? nameZh : "";
            this.nameUg = nameUg != null ? nameUg : "";
            this.mapNameZh = mapNameZh != null ? mapNameZh : "";
            this.mapNameUg = mapNameUg != null ? mapNameUg : "";
        }

        /**
         * Tries the two map names first and only then the plain names, and LocaleManager.isUgOrKk
         * decides which of each pair wins. Values come back trimmed. If all four are blank, the
         * result is empty, and getIcon then skips the place.
         */
        @NonNull
        public String displayName(@NonNull Context ctx) {
            String mz = mapNameZh.trim();
            String mu = mapNameUg.trim();
            if (LocaleManager.isUgOrKk(ctx)) {
                if (!mu.isEmpty()) return mu;
                if (!mz.isEmpty()) return mz;
            } else {
                if (!mz.isEmpty()) return mz;
                if (!mu.isEmpty()) return mu;
            }
            String z = nameZh.trim();
            String u = nameUg.trim();
            if (LocaleManager.isUgOrKk(ctx)) {
                return !u.isEmpty() ? u : z;
            }
            return !z.isEmpty() ? z : u;
        }

    }

    /**
     * Pairs the normal and selected bitmaps for one label with the pixel size that filterVisible
     * uses for its overlap and on-screen tests; createIconPair computes that size with the same
     * metrics used to draw the bitmaps.
     */
    public static final class MarkerIcons {
        final BitmapDescriptor normal;
        final BitmapDescriptor selected;
        final int widthPx;
        final int heightPx;

        public MarkerIcons(BitmapDescriptor normal, BitmapDescriptor selected, int widthPx, int heightPx) {
            this.normal = normal;
            this.selected = selected;
            this.widthPx = widthPx;
            this.heightPx = heightPx;
        }

        public BitmapDescriptor forSelected(boolean sel) {
            return sel ? selected : normal;
        }
    }

    public final MapActivity activity;
    public final PlaceListener listener;
    /**
     * Bound to the main looper so that every redraw, and every change to marker state it causes,
     * runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<Overlay> overlays = new ArrayList<>();
    /**
     * Maps each marker currently on the map to its place, so a tap can be resolved to a Place. It
     * is rebuilt on every redraw and emptied by clearOverlays.
     */
    public final Map<Marker, Place> markerPlaces = new LinkedHashMap<>();
    /**
     * Keyed by place id, so places that share an id share one icon pair. It is cleared only by
     * refresh and destroy.
     */
    public final Map<Integer, MarkerIcons> iconCache = new LinkedHashMap<>();

    public boolean visible;
    public boolean loading;
    /**
     * Generation stamp read by fetchAllPlaces callbacks; hide increments it so a response started
     * before the hide is dropped instead of showing markers again.
     */
    private int fetchGen;
    public List<Place> places = Collections.emptyList();

    /**
     * Held as a single instance so handler.removeCallbacks can cancel a pending redraw; a fresh
     * method reference each time would not match the posted one.
     */
    public final Runnable redrawRunnable = this::redraw;
    /**
     * The same instance is passed to add and remove on the map fragment, so detachMapListener
     * unregisters exactly what attachMapListener registered.
     */
    public final MapFragment2.MapPanFinishListener panFinishListener = this::onMapStatusChanged;
    public MapFragment2 mapFragment;
    public boolean markerClickBound;
    public long lastClickTime;
    public int lastClickedId = -1;
    public Marker selectedMarker;
    public int selectedId = -1;

    public TravelMapOverlay(@NonNull MapActivity activity, @Nullable PlaceListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void toggle() {
        if (visible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * While a fetch is in flight, further show calls are ignored, which keeps a second request
     * from starting.
     */
    public void show() {
        if (loading) {
            return;
        }
        fetchAllPlaces(true);
    }

    /**
     * Order matters: bumping fetchGen and clearing loading first lets a later show start a new
     * fetch and voids the old one. The pending redraw is cancelled before markers are removed so
     * it cannot add them back.
     */
    public void hide() {
        fetchGen++;
        loading = false;
        detachMapListener();
        handler.removeCallbacks(redrawRunnable);
        clearSelection();
        resetMarkers();
        visible = false;
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    /**
     * Drops the loaded places and cached icons, so labels are rebuilt, for example after the
     * language changes. Because places is emptied first, a failed refetch takes the onError path
     * that hides the overlay rather than reusing stale data.
     */
    public void refresh() {
        if (loading) {
            return;
        }
        places = Collections.emptyList();
        iconCache.clear();
        if (visible) {
            fetchAllPlaces(false);
        }
    }

    /**
     * Restores the normal icon on the marker if it is still tracked, then forgets the selection by
     * both marker and id.
     */
    public void clearSelection() {
        if (selectedMarker != null) {
            Place p = markerPlaces.get(selectedMarker);
            if (p != null) {
                updateMarkerIcon(selectedMarker, p, false);
            }
        }
        selectedMarker = null;
        selectedId = -1;
    }

    public void destroy() {
        hide();
        places = Collections.emptyList();
        iconCache.clear();
    }

    /**
     * The generation is captured before any early return, and the callbacks compare it on the UI
     * thread. The lang value and a timestamp parameter go into the query, and the no-cache headers
     * are sent so each call fetches fresh data. The Referer is the normalised base that ends in a
     * slash.
     */
    public void fetchAllPlaces(boolean showLoadingToast) {
        loading = true;
        final int gen = fetchGen;
        String lang = LocaleManager.getTravelH5LangForApp(activity);
        String webBase = ServerApi.getTravelWebDirectoryBase();
        if (TextUtils.isEmpty(webBase)) {
            loading = false;
            activity.showToast(activity.getString(R.string.map_travel_overlay_empty), Toast.LENGTH_SHORT);
            return;
        }
        if (!webBase.endsWith("/")) {
            webBase = webBase + "/";
        }
        String base = webBase + "api/places.php?lang=" + lang + "&map_overlay=1&_t=" + System.currentTimeMillis();
        if (showLoadingToast) {
            activity.showToast(activity.getString(R.string.map_travel_overlay_loading), Toast.LENGTH_SHORT);
        }
        Map<String, String> srvHead = new LinkedHashMap<>();
        srvHead.put("Accept", "application/json");
        srvHead.put("Cache-Control", "no-cache, no-store, must-revalidate");
        srvHead.put("Pragma", "no-cache");
        srvHead.put("User-Agent", "RawanYol/Android (travel-map-overlay)");
        srvHead.put("Referer", webBase);
        HttpBridge.getRaw(base, Collections.emptyMap(), srvHead, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Parsing happens inside the callback before the hop to the UI thread, so only
                // assigning the result and touching markers runs on the main thread.
                List<Place> parsed = parsePlaces(response != null ? response.body() : null);
                activity.runOnUiThread(() -> {
                    if (gen != fetchGen) {
                        return;
                    }
                    loading = false;
                    places = parsed;
                    // An empty result, whether it comes from bad JSON, a non-zero code or no
                    // usable coordinates, is treated like having nothing to show: markers go, the
                    // overlay is marked hidden and the listener is told.
                    if (places.isEmpty()) {
                        resetMarkers();
                        visible = false;
                        detachMapListener();
                        if (listener != null) {
                            listener.onVisibilityChanged(false);
                        }
                        activity.showToast(activity.getString(R.string.map_travel_overlay_empty), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The first redraw is posted without delay; later ones caused by panning go
                    // through the 120 ms debounce.
                    visible = true;
                    attachMapListener();
                    redrawLater();
                });
            }

            @Override
            public void onError(Response<String> response) {
                activity.runOnUiThread(() -> {
                    if (gen != fetchGen) {
                        return;
                    }
                    loading = false;
                    // On a failed request, places from an earlier successful load that has not
                    // been refreshed away are shown again. With nothing cached, the overlay hides
                    // if it was visible and the empty toast is shown.
                    if (!places.isEmpty()) {
                        visible = true;
                        attachMapListener();
                        redrawLater();
                    } else {
                        if (visible) {
                            hide();
                        }
                        activity.showToast(activity.getString(R.string.map_travel_overlay_empty), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    /**
     * mapFragment is null whenever the pan listener has been detached, so a late event after hide
     * does nothing.
     */
    public void onMapStatusChanged(@Nullable MapStatus status) {
        if (!visible || places.isEmpty() || mapFragment == null) {
            return;
        }
        scheduleRedraw();
    }

    public void scheduleRedraw() {
        postRedraw(true);
    }

    /**
     * Removing first leaves at most one redraw pending. For example, pans that finish at 0, 50 and
     * 100 ms give a single redraw at about 220 ms.
     */
    public void postRedraw(boolean delayed) {
        handler.removeCallbacks(redrawRunnable);
        if (delayed) {
            handler.postDelayed(redrawRunnable, 120L);
        } else {
            handler.post(redrawRunnable);
        }
    }

    public void redrawLater() {
        postRedraw(false);
    }

    /**
     * The bounds come from the fragment, with the map status bound as fallback. Zoom defaults to
     * 14 when there is no status, and density scales all pixel thresholds.
     */
    public void redraw() {
        if (!visible || places.isEmpty()) {
            return;
        }
        MapFragment2 mf = activity.getMapFragment();
        BaiduMap bm = mf != null ? mf.getBaiduMap() : null;
        if (bm == null) {
            return;
        }
        MapStatus st = bm.getMapStatus();
        LatLngBounds bounds = mf.getVisibleMapBounds();
        if (bounds == null && st != null) {
            bounds = st.bound;
        }
        LatLng center = st != null ? st.target : null;
        float zoom = st != null ? st.zoom : 14f;
        float scale = activity.getResources().getDisplayMetrics().density;
        List<Place> visiblePlaces = filterVisible(bm, places, bounds, center, zoom, scale);
        addMarkers(mf, bm, visiblePlaces, scale);
    }

    /**
     * Picks places greedily, nearest to the map centre first, so nearer places claim the limited
     * slots. Each candidate must pass, in order: count limit, same position, metre spacing, an
     * icon, on-screen box, free grid cell and no box overlap. For example, at zoom 11 with density
     * 2 the limit is 26, spacing is 40 m, grid cells are 128 px and the overlap gap is 8 px.
     */
    @NonNull
    public List<Place> filterVisible(@Nullable BaiduMap bm,
                                     @Nullable List<Place> all,
                                     @Nullable LatLngBounds bounds,
                                     @Nullable LatLng center,
                                     float zoom,
                                     float scale) {
        if (all == null || all.isEmpty() || bm == null) {
            return Collections.emptyList();
        }
        Projection proj = bm.getProjection();
        if (proj == null) {
            return Collections.emptyList();
        }
        List<Place> candidates = new ArrayList<>();
        // Without bounds every place is a candidate; isOnScreen below still rejects those whose
        // icons fall off the display.
        if (bounds != null) {
            for (Place p : all) {
                if (bounds.contains(new LatLng(p.lat, p.lon))) {
                    candidates.add(p);
                }
            }
        } else {
            candidates.addAll(all);
        }
        if (candidates.isEmpty()) {
            return candidates;
        }
        // Without a centre, candidates keep the server order.
        if (center != null) {
            candidates.sort(Comparator.comparingDouble(p -> distanceTo(center, p)));
        }
        int maxCount = maxPlacesForZoom(zoom);
        int iconGap = Math.round(4f * scale);
        int tilePadding = Math.round(4f * scale);
        int tileSize = gridCellSize(zoom, scale);
        List<Rect> issuedRects = new ArrayList<>();
        Set<Long> gridUsed = new HashSet<>();
        // This local list shadows the visible field; it is the result, while acceptedPlaces holds
        // the same entries for the distance checks.
        List<Place> visible = new ArrayList<>();
        List<Place> acceptedPlaces = new ArrayList<>();
        int minDist = minSpacingForZoom(zoom);
        for (Place p : candidates) {
            if (visible.size() >= maxCount) {
                break;
            }
            if (isSamePosition(p, acceptedPlaces)) {
                continue;
            }
            if (minDist > 0 && isWithinDistance(p, acceptedPlaces, minDist)) {
                continue;
            }
            // Building icons here also fills iconCache for places that are later rejected, so
            // addMarkers usually finds its icons already cached.
            MarkerIcons icons = getIcon(p, scale);
            if (icons == null) {
                continue;
            }
            LatLng ll = new LatLng(p.lat, p.lon);
            Point sp = proj.toScreenLocation(ll);
            Rect box = iconBounds(sp, icons.widthPx, icons.heightPx);
            if (!isOnScreen(box, tilePadding, activity)) {
                continue;
            }
            // Only below zoom 12 is tileSize non-zero; then at most one accepted icon anchor may
            // fall in each screen grid cell.
            if (tileSize > 0 && gridUsed.contains(tileKey(sp, tileSize))) {
                continue;
            }
            if (overlapsAny(box, issuedRects, iconGap)) {
                continue;
            }
            visible.add(p);
            acceptedPlaces.add(p);
            issuedRects.add(new Rect(box));
            if (tileSize > 0) {
                gridUsed.add(tileKey(sp, tileSize));
            }
        }
        return visible;
    }

    /**
     * Distance in metres as returned by DistanceUtil, used both for sorting and for minimum
     * spacing.
     */
    public static double distanceTo(@NonNull LatLng center, @NonNull Place p) {
        return DistanceUtil.getDistance(center, new LatLng(p.lat, p.lon));
    }

    /**
     * Upper bound on markers per redraw, rising with zoom: 12 at or below 8 and 58 above 16.
     */
    public static int maxPlacesForZoom(float zoom) {
        if (zoom <= 8f) {
            return 12;
        }
        if (zoom <= 10f) {
            return 18;
        }
        if (zoom <= 12f) {
            return 26;
        }
        if (zoom <= 14f) {
            return 36;
        }
        if (zoom <= 16f) {
            return 46;
        }
        return 58;
    }

    /**
     * Minimum metres between accepted places, compared with DistanceUtil distances. From zoom 15
     * the value is 0 and the spacing check is skipped.
     */
    public static int minSpacingForZoom(float zoom) {
        if (zoom >= 15f) {
            return 0;
        }
        if (zoom >= 13f) {
            return 18;
        }
        if (zoom >= 11f) {
            return 40;
        }
        if (zoom >= 9f) {
            return 90;
        }
        return 180;
    }

    /**
     * Returns 0 from zoom 12 upward, which turns the grid check off. Below that the cell is 64, 76
     * or 88 dp, converted to pixels with the scale.
     */
    public static int gridCellSize(float zoom, float scale) {
        if (zoom >= 12f) {
            return 0;
        }
        if (zoom >= 10f) {
            return Math.round(64f * scale);
        }
        if (zoom >= 9f) {
            return Math.round(76f * scale);
        }
        return Math.round(88f * scale);
    }

    // Packs the grid cell column (high 32 bits) and row (low 32 bits) into one key.
    public static long tileKey(@NonNull Point sp, int tileSize) {
        // floorDiv keeps negative coordinates in their own cells: x = -10 with size 128 gives
        // column -1, not 0. Masking ty stops a negative row from sign-extending into the column
        // bits.
        int tx = Math.floorDiv(sp.x, tileSize);
        int ty = Math.floorDiv(sp.y, tileSize);
        return (((long) tx) << 32) | ((long) ty & 0xffffffffL);
    }

    /**
     * Linear scan over the already accepted places, so a redraw costs about candidates times
     * accepted distance calls.
     */
    public static boolean isWithinDistance(@NonNull Place p, @NonNull List<Place> placed, int minM) {
        LatLng ll = new LatLng(p.lat, p.lon);
        for (Place acc : placed) {
            if (DistanceUtil.getDistance(ll, new LatLng(acc.lat, acc.lon)) < minM) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSamePosition(@NonNull Place p, @NonNull List<Place> placed) {
        for (Place acc : placed) {
            if (Math.abs(p.lat - acc.lat) < DUPLICATE_POS_EPS
                    && Math.abs(p.lon - acc.lon) < DUPLICATE_POS_EPS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the marker anchor (0.5, 1.0): the icon sits centred above the point. Anchor (200,
     * 400) with w 100 and h 60 gives the rect 150,340 to 250,400.
     */
    @NonNull
    public static Rect iconBounds(@NonNull Point anchor, int w, int h) {
        int left = anchor.x - w / 2;
        int top = anchor.y - h;
        return new Rect(left, top, left + w, anchor.y);
    }

    public static boolean overlapsAny(@NonNull Rect box, @NonNull List<Rect> used, int pad) {
        for (Rect u : used) {
            if (rectsOverlap(box, u, pad)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grows b by pad on every side, so boxes closer than pad also count. With a.left 210, b.right
     * 205 and pad 8, the test 210 < 213 holds.
     */
    public static boolean rectsOverlap(@NonNull Rect a, @NonNull Rect b, int pad) {
        return a.left < b.right + pad
                && a.right > b.left - pad
                && a.top < b.bottom + pad
                && a.bottom > b.top - pad;
    }

    /**
     * Checks against the full display metrics rather than the map view's size. A box must reach at
     * least margin pixels into the display on every axis.
     */
    public static boolean isOnScreen(@NonNull Rect box, int margin, @NonNull MapActivity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        return box.right > margin
                && box.left < screenW - margin
                && box.bottom > margin
                && box.top < screenH - margin;
    }

    /**
     * Every call removes all earlier markers and adds new ones, so marker objects change on each
     * redraw. selectedMarker is found again from selectedId, and the listener hears visible=true
     * on every redraw.
     */
    public void addMarkers(@Nullable MapFragment2 mf,
                           @NonNull BaiduMap bm,
                           @NonNull List<Place> toDraw,
                           float scale) {
        clearOverlays();
        attachMarkerClickBinding(mf);
        for (Place p : toDraw) {
            MarkerIcons icons = getIcon(p, scale);
            if (icons == null || icons.normal == null) {
                continue;
            }
            LatLng ll = new LatLng(p.lat, p.lon);
            // The extras tag each marker as belonging to this overlay and carry the place id,
            // coordinates and both names for code that reads marker extra info.
            Bundle extra = new Bundle();
            extra.putBoolean("travel_map_overlay", true);
            extra.putInt("place_id", p.id);
            extra.putDouble("place_lat", p.lat);
            extra.putDouble("place_lon", p.lon);
            extra.putString("place_name_zh", p.nameZh);
            extra.putString("place_name_ug", p.nameUg);
            MarkerOptions opt = new MarkerOptions()
                    .position(ll)
                    .icon(icons.forSelected(p.id == selectedId))
                    .anchor(0.5f, 1.0f)
                    .draggable(false)
                    .extraInfo(extra);
            Overlay o = bm.addOverlay(opt);
            // Only Marker results enter markerPlaces; every returned overlay, marker or not, is
            // kept in overlays so clearOverlays can remove it.
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                markerPlaces.put(m, p);
                if (p.id == selectedId) {
                    selectedMarker = m;
                }
            }
            overlays.add(o);
        }
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    /**
     * Places whose display name is empty, or whose icon creation fails, return null and are not
     * cached, so they are retried on each call.
     */
    @Nullable
    public MarkerIcons getIcon(@NonNull Place p, float scale) {
        MarkerIcons cached = iconCache.get(p.id);
        if (cached != null) {
            return cached;
        }
        String label = p.displayName(activity);
        if (TextUtils.isEmpty(label)) {
            return null;
        }
        MarkerIcons icons = createIconPair(activity, label, scale);
        if (icons != null) {
            iconCache.put(p.id, icons);
        }
        return icons;
    }

    // Ignores repeated taps on the same place within 2s and any tap within 600ms of the last one.
    private boolean onOverlayMarkerClick(Marker marker) {
        Place place = markerPlaces.get(marker);
        if (place == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        int id = place.id;
        if (id == lastClickedId && now - lastClickTime < 2000L) {
            Log.i("RawanYol_MapDetailBack", "overlay marker click SKIP same id=" + place.id);
            return true;
        }
        if (now - lastClickTime < 600L) {
            Log.i("RawanYol_MapDetailBack", "overlay marker click SKIP burst");
            return true;
        }
        lastClickTime = now;
        lastClickedId = id;
        select(marker, place);
        if (listener != null) {
            listener.onPlaceClick(place);
        }
        return true;
    }

    /**
     * Resets the previous marker's icon only when it is a different marker, then marks the new
     * one. Passing nulls clears the selection by id.
     */
    public void select(@Nullable Marker marker, @Nullable Place p) {
        Marker prev = selectedMarker;
        if (prev != null && prev != marker) {
            Place prevPlace = markerPlaces.get(prev);
            if (prevPlace != null) {
                updateMarkerIcon(selectedMarker, prevPlace, false);
            }
        }
        selectedMarker = marker;
        selectedId = p != null ? p.id : -1;
        if (marker != null && p != null) {
            updateMarkerIcon(marker, p, true);
        }
    }

    /**
     * Reads the density again and goes through getIcon, so a marker whose place has no cached icon
     * gets one built here.
     */
    public void updateMarkerIcon(@Nullable Marker marker, @Nullable Place place, boolean active) {
        if (marker == null || place == null) {
            return;
        }
        float scale = activity.getResources().getDisplayMetrics().density;
        MarkerIcons icons = getIcon(place, scale);
        if (icons != null) {
            marker.setIcon(icons.forSelected(active));
        }
    }

    /**
     * If the activity now returns a different fragment, the listener is removed from the old one
     * before it is added to the new one.
     */
    public void attachMapListener() {
        MapFragment2 mf = activity.getMapFragment();
        if (mf == null) {
            return;
        }
        if (mapFragment != mf) {
            detachMapListener();
            mapFragment = mf;
        }
        mapFragment.addMapPanFinishListener(panFinishListener);
    }

    public void detachMapListener() {
        if (mapFragment != null) {
            mapFragment.removeMapPanFinishListener(panFinishListener);
        }
        mapFragment = null;
    }

    /**
     * Skips rebinding when already bound to this same fragment. mapFragment is the field set by
     * attachMapListener, so binding follows that fragment.
     */
    public void attachMarkerClickBinding(@Nullable MapFragment2 mf) {
        if (mf == null) {
            return;
        }
        if (markerClickBound && mapFragment == mf) {
            return;
        }
        if (mapFragment != mf) {
            markerClickBound = false;
        }
        mf.setOverlayMarkerClickListener(this::onOverlayMarkerClick);
        markerClickBound = true;
    }

    /**
     * Also clears the tap debounce state, so the first tap after the overlay shows again is never
     * skipped.
     */
    public void resetMarkers() {
        MapFragment2 mf = activity.getMapFragment();
        if (mf != null) {
            mf.setOverlayMarkerClickListener(null);
        }
        markerClickBound = false;
        lastClickTime = 0L;
        lastClickedId = -1;
        clearOverlays();
    }

    /**
     * selectedMarker is cleared because its marker is gone, while selectedId is kept so addMarkers
     * can reselect the place on the next redraw.
     */
    public void clearOverlays() {
        for (Overlay o : overlays) {
            if (o != null) {
                o.remove();
            }
        }
        overlays.clear();
        markerPlaces.clear();
        selectedMarker = null;
    }

    /**
     * Returns 0.0 for a missing, null, empty or unparseable value. String values have both U+060C
     * and ASCII commas turned into dots first, so "43,8" parses as 43.8. parsePlaces then treats
     * 0.0 coordinates as missing.
     */
    public static double optDouble(@Nullable JSONObject obj, @Nullable String key) {
        if (obj == null || TextUtils.isEmpty(key) || !obj.has(key) || obj.isNull(key)) {
            return 0.0;
        }
        Object v = obj.opt(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        String s = String.valueOf(v).trim().replace('\u060C', '.').replace(',', '.');
        if (TextUtils.isEmpty(s)) {
            return 0.0;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    /**
     * isNull is true for an absent key as well as for JSON null, so both give the fallback rather
     * than the text "null".
     */
    private static String optStr(@NonNull JSONObject obj, @NonNull String key, String fallback) {
        return obj.isNull(key) ? fallback : obj.optString(key, fallback);
    }

    /**
     * Needs a root "code" of 0 and a non-empty "data" array. Any exception discards the whole
     * result, including items already parsed. A missing id becomes 0.
     */
    @NonNull
    public List<Place> parsePlaces(@Nullable String body) {
        if (TextUtils.isEmpty(body)) {
            return Collections.emptyList();
        }
        try {
            JSONObject root = new JSONObject(body);
            if (root.optInt("code", -1) != 0) {
                return Collections.emptyList();
            }
            JSONArray data = root.optJSONArray("data");
            if (data == null || data.length() == 0) {
                return Collections.emptyList();
            }
            List<Place> out = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                double lat = optDouble(item, "latitude");
                double lng = optDouble(item, "longitude");
                // A pair of near-zero coordinates (both under 1e-4 in absolute value) also covers
                // entries whose coordinates were missing or bad, since optDouble yields 0.0 for
                // them.
                if (Math.abs(lat) < 1e-4 && Math.abs(lng) < 1e-4) {
                    continue;
                }
                int id = item.optInt("id", 0);
                String rawZh = optStr(item, "name", "");
                // name_zh and name_ug each fall back to the generic "name" field, so single-name
                // entries still get a label in either locale.
                String zh = optStr(item, "name_zh", rawZh);
                String ug = optStr(item, "name_ug", rawZh);
                String mapZh = optStr(item, "map_name_zh", "");
                String mapUg = optStr(item, "map_name_ug", "");
                out.add(new Place(id, lat, lng, zh, ug, mapZh, mapUg));
            }
            return out;
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * Draws both bitmaps, then measures the same ellipsized text with the same sizes to report
     * dimensions. Example at density 2: padX 20, padY 12, pinR 14, text size 27, text width 100
     * gives width 140 (minimum 96) and height 51 + 12 + 14 = 77.
     */
    @Nullable
    public static MarkerIcons createIconPair(@NonNull Context ctx, @NonNull String label, float scale) {
        BitmapDescriptor n = createLabelIcon(ctx, label, scale, false);
        BitmapDescriptor s = createLabelIcon(ctx, label, scale, true);
        if (n == null || s == null) {
            return null;
        }
        try {
            int padX = Math.round(10f * scale);
            int padY = Math.round(6f * scale);
            int pinR = Math.round(7f * scale);
            int maxLabelW = Math.round(220f * scale);
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setTextSize(13.5f * scale);
            tp.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            CharSequence ellipsized = TextUtils.ellipsize(label, tp, maxLabelW, TextUtils.TruncateAt.END);
            String text = ellipsized.toString();
            float textW = tp.measureText(text);
            float textH = tp.getTextSize();
            int width = padX * 2 + Math.round(textW);
            int height = Math.round(textH + padY * 2) + padY + pinR;
            width = Math.max(width, Math.round(48f * scale));
            return new MarkerIcons(n, s, width, height);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public static BitmapDescriptor createLabelIcon(@NonNull Context ctx,
                                                   @NonNull String label,
                                                   float scale,
                                                   boolean selected) {
        try {
            int padX = Math.round(10f * scale);
            int padY = Math.round(6f * scale);
            int pinR = Math.round(7f * scale);
            int maxLabelW = Math.round(220f * scale);
            float radius = 10f * scale;

            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(13.5f * scale);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint.setColor(selected ? 0xFF0D47A1 : 0xFF1A1A1A);

            // Labels wider than 220 dp are cut at the end with an ellipsis, which bounds icon
            // width.
            CharSequence ellipsized = TextUtils.ellipsize(label, textPaint, maxLabelW, TextUtils.TruncateAt.END);
            String text = ellipsized.toString();
            float textW = textPaint.measureText(text);
            float textH = textPaint.getTextSize();

            int bubbleW = padX * 2 + Math.round(textW);
            int bubbleH = Math.round(padY * 2 + textH);
            int stemH = padY + pinR;
            int totalH = bubbleH + stemH;
            int totalW = Math.max(bubbleW, Math.round(48f * scale));

            Bitmap bmp = Bitmap.createBitmap(totalW, totalH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setColor(selected ? 0xFFDCEEFF : 0xFFFFFFFF);
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(Math.max(1f, (selected ? 2.4f : 1.2f) * scale));
            stroke.setColor(selected ? 0xFF1565C0 : 0xFFD0D5DD);

            // Insetting the bubble by one density unit keeps the stroke, up to 2.4 dp wide, from
            // being clipped at the bitmap edge.
            RectF bubble = new RectF(scale, scale, totalW - scale, bubbleH - scale);
            canvas.drawRoundRect(bubble, radius, radius, fill);
            canvas.drawRoundRect(bubble, radius, radius, stroke);

            float textX = padX;
            // Places the baseline so the text sits vertically centred in the bubble, using its
            // text size as height and its descent as correction.
            float textY = (textH + bubbleH) / 2f - textPaint.descent();
            canvas.drawText(text, textX, textY, textPaint);

            Paint pinFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            pinFill.setColor(selected ? 0xFF1565C0 : 0xFFE53935);
            float pinRadius = pinR / 2f;
            float cx = totalW / 2f;
            // The dot is centred horizontally, 3 dp below the bubble. At density 2: bubble height
            // 51, dot radius 7, centre at 64, bottom at 71, within the 77 px bitmap.
            float cy = bubbleH + scale * 3f + pinRadius;
            canvas.drawCircle(cx, cy, pinRadius, pinFill);

            return BitmapDescriptorFactory.fromBitmap(bmp);
        } catch (Exception ignored) {
            return null;
        }
    }
}
