package com.jalroza.rawanyol.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.List;

import app.core.MeasureHistoryStore;
import app.data.Area;

/**
 * The main map's area measure mode, started by the "area_measure" overlay shortcut: while it is
 * on, map taps add the corners of a polygon, its panel shows the area and perimeter, saves them to
 * the measure history and opens that history.
 */
public final class AreaMeasureMode implements BaiduMap.OnMapClickListener, View.OnClickListener {
    private static final double EARTH_RADIUS_M = 6371008.8;

    public final MapActivity activity;
    public final View button;
    public final View panel;
    public final TextView resultText;
    public final List<LatLng> points = new ArrayList<>();
    public Overlay shape;
    public boolean active;

    public AreaMeasureMode(MapActivity activity) {
        this.activity = activity;
        View root = activity.binding.getRoot();
        button = root.findViewById(R.id.area_measure_button);
        panel = root.findViewById(R.id.area_measure_panel);
        resultText = root.findViewById(R.id.area_measure_result);
        button.setOnClickListener(v -> start());
        root.findViewById(R.id.area_measure_save).setOnClickListener(this);
        root.findViewById(R.id.area_measure_history).setOnClickListener(this);
        root.findViewById(R.id.area_measure_close).setOnClickListener(this);
    }

    /** The shortcut shows while the user keeps it on (ShortcutManagementActivity) and the map's bottom icons show. */
    public void updateButton() {
        boolean shown = ShortcutManagementActivity.isShortcutVisible("area_measure")
                && activity.binding.fabMainRight.getVisibility() == View.VISIBLE;
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The mode takes the map taps until it is closed. */
    public void start() {
        BaiduMap map = activity.getBaiduMap();
        if (map == null) return;
        active = true;
        points.clear();
        map.setOnMapClickListener(this);
        // The map's bottom icons and its own buttons step aside for the panel.
        activity.setBottomOverlayIconsVisible(false);
        if (activity.mapFragment != null) activity.mapFragment.onPoiSelectionPanelShown();
        panel.setVisibility(View.VISIBLE);
        redraw();
    }

    /** Shows a saved measurement in the mode. */
    public void show(Area area) {
        start();
        points.addAll(area.points);
        redraw();
    }

    public void stop() {
        active = false;
        points.clear();
        redraw();
        panel.setVisibility(View.GONE);
        activity.setBottomOverlayIconsVisible(true);
        if (activity.mapFragment != null) activity.mapFragment.onPoiSelectionPanelHidden();
        BaiduMap map = activity.getBaiduMap();
        if (map != null && activity.mapFragment != null) map.setOnMapClickListener(activity.mapFragment.mapClickHandler);
    }

    @Override
    public void onMapClick(LatLng point) {
        points.add(point);
        redraw();
    }

    @Override
    public void onMapPoiClick(MapPoi poi) {
        if (poi != null) onMapClick(poi.getPosition());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.area_measure_save) {
            save();
        } else if (id == R.id.area_measure_history) {
            AreaMeasureHistoryActivity.start(activity);
        } else if (id == R.id.area_measure_close) {
            stop();
        }
    }

    /** Fewer than three corners enclose nothing: the hint stays and nothing is saved. */
    public void save() {
        Area area = new Area();
        area.points.addAll(points);
        if (!area.isValidForRestore()) {
            activity.showToast(activity.getString(R.string.area_measure_hint, points.size()));
            return;
        }
        area.timestampMs = System.currentTimeMillis();
        area.areaM2 = areaM2(points);
        area.perimeterM = perimeterM(points);
        MeasureHistoryStore.append(activity, area);
        activity.showToast(R.string.area_measure_saved);
        points.clear();
        redraw();
    }

    public void redraw() {
        if (shape != null) shape.remove();
        shape = null;
        BaiduMap map = activity.getBaiduMap();
        if (map != null && points.size() >= 3) {
            shape = map.addOverlay(new PolygonOptions().points(points).fillColor(0x332196F3).stroke(new Stroke(4, 0xFF2196F3)));
        } else if (map != null && points.size() == 2) {
            shape = map.addOverlay(new PolylineOptions().points(points).color(0xFF2196F3).width(4));
        }
        resultText.setText(points.size() < 3 ? activity.getString(R.string.area_measure_hint, points.size())
                : activity.getString(R.string.area_measure_result, points.size(), areaM2(points), perimeterM(points)));
    }

    /** The closed outline's length: each corner to the next and the last back to the first. */
    public static double perimeterM(List<LatLng> corners) {
        double sum = 0;
        for (int i = 0; i < corners.size(); i++) {
            sum += DistanceUtil.getDistance(corners.get(i), corners.get((i + 1) % corners.size()));
        }
        return sum;
    }

    /**
     * The polygon's area on the sphere: the sum of the signed areas of the triangles that each
     * edge makes with the pole.
     */
    public static double areaM2(List<LatLng> corners) {
        double sum = 0;
        LatLng prev = corners.get(corners.size() - 1);
        for (LatLng p : corners) {
            double t = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2)
                    * Math.tan((Math.PI / 2 - Math.toRadians(p.latitude)) / 2);
            double d = Math.toRadians(p.longitude - prev.longitude);
            sum += 2 * Math.atan2(t * Math.sin(d), 1 + t * Math.cos(d));
            prev = p;
        }
        return Math.abs(sum) * EARTH_RADIUS_M * EARTH_RADIUS_M;
    }
}
