// Stand-in for the Baidu navigation SDK's map manager (a navigation engine, not rebuilt here):
// one map view shared by the route result page and the guidance view, and the door through which
// position fixes reach the guidance.
package com.baidu.navisdk.adapter;

import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.struct.BNLocationData;

public final class IBNMapManager {
    private MapView mapView;

    IBNMapManager() {
    }

    /** Null until the map is first attached. */
    public MapView getMapView() {
        return mapView;
    }

    /** Moves the shared map view, made on first use, under the container's other children. */
    public void attach(ViewGroup container) {
        if (mapView == null) {
            mapView = new MapView(container.getContext());
        }
        if (mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        container.addView(mapView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void setMyLocationData(BNLocationData fix) {
        BaiduNaviManagerFactory.getRouteGuideManager().locate(fix);
    }
}
