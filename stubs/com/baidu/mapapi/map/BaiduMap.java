// Stand-in for the Baidu map SDK's BaiduMap (a renderer, not rebuilt here): keeps overlays, map status and
// listeners, moves the camera arithmetically and reports status changes and taps on the main looper.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.core.Places;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    private static final int REASON_GESTURE = 1;
    private static final int REASON_API = 3;
    private static final int POI_TOUCH_PX = 30;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final Set<ParticleEffectType> effects = EnumSet.noneOf(ParticleEffectType.class);
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, 0f, 0f, null);
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean poiShown = true;
    private boolean myLocationEnabled;
    private MyLocationData myLocation;
    private boolean gestureMoving;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay o = options.newOverlay();
        o.map = this;
        overlays.add(o);
        invalidate();
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
        invalidate();
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        invalidate();
    }

    public MapStatus getMapStatus() {
        Projection p = getProjection();
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(p.fromScreenLocation(new Point(0, 0)))
                .include(p.fromScreenLocation(new Point(width(), height())))
                .build();
        return new MapStatus(status.target, status.zoom, status.rotate, status.overlook, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update, 0);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update, 300);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        move(update, durationMs);
    }

    // The camera lands at once; listeners hear start and change now and finish when the animation would end.
    private void move(MapStatusUpdate update, int durationMs) {
        if (update == null) return;
        status = update.resolve(status, width(), height());
        invalidate();
        MapStatus moved = getMapStatus();
        main.post(() -> {
            OnMapStatusChangeListener l = statusListener;
            if (l == null) return;
            l.onMapStatusChangeStart(moved);
            l.onMapStatusChangeStart(moved, REASON_API);
            l.onMapStatusChange(moved);
        });
        main.postDelayed(() -> {
            OnMapStatusChangeListener l = statusListener;
            if (l != null) l.onMapStatusChangeFinish(moved);
        }, Math.max(durationMs, 0));
    }

    public Projection getProjection() {
        return new Projection(status, width(), height());
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        longClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public void showMapPoi(boolean show) {
        poiShown = show;
        invalidate();
    }

    // Live traffic needs the map server: there is no traffic layer to switch.
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        invalidate();
    }

    public boolean showParticleEffectByType(ParticleEffectType type) {
        return type != null && effects.add(type);
    }

    public boolean closeParticleEffectByType(ParticleEffectType type) {
        return effects.remove(type);
    }

    void invalidate() {
        view.postInvalidate();
    }

    private int width() {
        int w = view.getWidth();
        return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int h = view.getHeight();
        return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
    }

    // --- called by MapView for touches and drawing ---

    void tap(int x, int y) {
        Projection p = getProjection();
        Context context = view.getContext();
        if (markerClickListener != null) {
            List<Overlay> top = new ArrayList<>(overlays);
            top.sort(Comparator.comparingInt((Overlay o) -> o.zIndex).reversed());
            for (Overlay o : top) {
                if (!(o instanceof Marker) || !o.visible || !((Marker) o).clickable) continue;
                Rect r = ((Marker) o).bounds(p, context);
                if (r != null && r.contains(x, y)) {
                    markerClickListener.onMarkerClick((Marker) o);
                    return;
                }
            }
        }
        if (clickListener == null) return;
        if (poiShown) {
            for (Places.Place place : Places.all()) {
                Point s = p.toScreenLocation(place.latLng());
                if (Math.hypot(s.x - x, s.y - y) <= POI_TOUCH_PX) {
                    clickListener.onMapPoiClick(new MapPoi(place.name, place.latLng()));
                    return;
                }
            }
        }
        clickListener.onMapClick(p.fromScreenLocation(new Point(x, y)));
    }

    void longPress(int x, int y) {
        if (longClickListener != null) longClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(x, y)));
    }

    void pan(float dx, float dy) {
        double[] c = Projection.worldPixel(status.target, status.zoom);
        status = new MapStatus(Projection.latLngOf(c[0] + dx, c[1] + dy, status.zoom),
                status.zoom, status.rotate, status.overlook, null);
        invalidate();
        OnMapStatusChangeListener l = statusListener;
        if (l == null) return;
        MapStatus now = getMapStatus();
        if (!gestureMoving) {
            l.onMapStatusChangeStart(now);
            l.onMapStatusChangeStart(now, REASON_GESTURE);
        }
        gestureMoving = true;
        l.onMapStatusChange(now);
    }

    void gestureEnded() {
        if (!gestureMoving) return;
        gestureMoving = false;
        if (statusListener != null) statusListener.onMapStatusChangeFinish(getMapStatus());
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_SATELLITE ? 0xFF3B4A3C : 0xFFF2EFE9);
        Projection p = getProjection();
        Context context = view.getContext();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (poiShown) {
            paint.setTextSize(24);
            for (Places.Place place : Places.all()) {
                Point s = p.toScreenLocation(place.latLng());
                paint.setColor(0xFF7A8A9A);
                canvas.drawCircle(s.x, s.y, 5, paint);
                paint.setColor(0xFF505A64);
                canvas.drawText(place.name, s.x + 8, s.y + 8, paint);
            }
        }
        List<Overlay> ordered = new ArrayList<>(overlays);
        ordered.sort(Comparator.comparingInt(o -> o.zIndex));
        for (Overlay o : ordered) {
            if (o.visible) o.draw(canvas, p, context);
        }
        if (myLocationEnabled && myLocation != null) {
            Point s = p.toScreenLocation(new LatLng(myLocation.latitude, myLocation.longitude));
            paint.setColor(0x332C7BE5);
            double metresPerPx = 40075016.7 * Math.cos(Math.toRadians(myLocation.latitude)) / (256 * Math.pow(2, status.zoom));
            canvas.drawCircle(s.x, s.y, (float) Math.max(12, myLocation.accuracy / metresPerPx), paint);
            paint.setColor(0xFF2C7BE5);
            canvas.drawCircle(s.x, s.y, 10, paint);
        }
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        clear();
    }
}
