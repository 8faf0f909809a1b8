// Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap, drawn by MapView in zIndex order.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    boolean visible = true;

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) map.invalidate();
    }

    abstract void draw(Canvas canvas, Projection projection, Context context);
}
