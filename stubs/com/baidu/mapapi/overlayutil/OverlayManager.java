// Stand-in for the overlay helper (usually demo code copied into apps): adds a group of overlays to a BaiduMap,
// removes them again and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
    private static final int SPAN_PADDING_PX = 60;
    final BaiduMap baiduMap;
    private final List<Overlay> shown = new ArrayList<>();

    OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    abstract List<OverlayOptions> overlayOptions();

    abstract List<LatLng> points();

    public final void addToMap() {
        removeFromMap();
        if (baiduMap == null) return;
        for (OverlayOptions o : overlayOptions()) shown.add(baiduMap.addOverlay(o));
    }

    public final void removeFromMap() {
        for (Overlay o : shown) o.remove();
        shown.clear();
    }

    public void zoomToSpan() {
        if (baiduMap == null || points().isEmpty()) return;
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (LatLng p : points()) b.include(p);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build(),
                SPAN_PADDING_PX, SPAN_PADDING_PX, SPAN_PADDING_PX, SPAN_PADDING_PX));
    }
}
