// Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change, resolved against the current status and view size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int[] padding;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int[] padding) {
        this.status = status;
        this.bounds = bounds;
        this.padding = padding;
    }

    MapStatus resolve(MapStatus current, int width, int height) {
        LatLng target = current.target;
        float zoom = current.zoom;
        float rotate = current.rotate;
        float overlook = current.overlook;
        if (status != null) {
            if (status.target != null) target = status.target;
            if (!Float.isNaN(status.zoom)) zoom = status.zoom;
            if (!Float.isNaN(status.rotate)) rotate = status.rotate;
            if (!Float.isNaN(status.overlook)) overlook = status.overlook;
        }
        if (bounds != null) {
            double[] ne = Projection.worldPixel(bounds.northeast, 0);
            double[] sw = Projection.worldPixel(bounds.southwest, 0);
            double spanX = Math.max(ne[0] - sw[0], 1e-9);
            double spanY = Math.max(sw[1] - ne[1], 1e-9);
            double usableW = Math.max(width - padding[0] - padding[2], 1);
            double usableH = Math.max(height - padding[1] - padding[3], 1);
            zoom = (float) (Math.log(Math.min(usableW / spanX, usableH / spanY)) / Math.log(2));
            // The padding may be uneven: the box centre goes to the centre of the padded area.
            double scale = Math.pow(2, zoom);
            double cx = (ne[0] + sw[0]) / 2 * scale - (padding[0] - padding[2]) / 2.0;
            double cy = (ne[1] + sw[1]) / 2 * scale - (padding[1] - padding[3]) / 2.0;
            target = Projection.latLngOf(cx, cy, zoom);
        }
        zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom));
        return new MapStatus(target, zoom, rotate, overlook, null);
    }
}
