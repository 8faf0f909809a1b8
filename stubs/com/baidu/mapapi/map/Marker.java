// Stand-in for the Baidu map SDK's Marker: an icon at a map point, drawn by MapView and hit by taps.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private int yOffset;
    final float anchorX;
    final float anchorY;
    private final float rotate;
    final boolean clickable;
    private final String title;
    private final Bundle extraInfo;

    Marker(MarkerOptions o) {
        position = o.position;
        icon = o.icon;
        yOffset = o.yOffset;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        rotate = o.rotate;
        clickable = o.clickable;
        title = o.title;
        extraInfo = o.extraInfo;
        zIndex = o.zIndex;
        visible = o.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) map.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) map.invalidate();
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
        if (map != null) map.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    // Screen rectangle of the icon, or null when there is nothing to show.
    Rect bounds(Projection projection, Context context) {
        Bitmap b = icon == null ? null : icon.bitmap(context);
        if (position == null || b == null) return null;
        Point p = projection.toScreenLocation(position);
        int left = Math.round(p.x - anchorX * b.getWidth());
        // yOffset is in pixels; a negative value lifts the icon.
        int top = Math.round(p.y - anchorY * b.getHeight()) + yOffset;
        return new Rect(left, top, left + b.getWidth(), top + b.getHeight());
    }

    @Override
    void draw(Canvas canvas, Projection projection, Context context) {
        Rect r = bounds(projection, context);
        if (r == null) return;
        canvas.save();
        canvas.rotate(rotate, r.left + anchorX * r.width(), r.top + anchorY * r.height());
        canvas.drawBitmap(icon.bitmap(context), r.left, r.top, null);
        canvas.restore();
    }
}
