// Stand-in for the Baidu navigation SDK's IBNRouteResultManager (a navigation engine, not rebuilt here):
// the result page of a car route plan. It hands out the planned route and frames the map on it;
// drawing routes and picking among them belong to the engine's renderer, which the stand-in does not have.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navcore.NaviRoute;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;

import java.util.ArrayList;

public final class IBNRouteResultManager {
    public interface IRouteClickedListener {
        void routeClicked(int index);
    }

    public interface ICalcRouteByViaListener {
        void onStart();

        void onSuccess();

        void onFailed(int errorCode);
    }

    IBNRouteResultManager() {
    }

    /**
     * The last plan's result: "info_tab" holds one summary per route and "info_route_point" holds
     * each route's points under its index. Null before any plan.
     */
    public Bundle getRouteInfo() {
        NaviRoute route = BaiduNaviManagerFactory.getRoutePlanManager().route;
        if (route == null) {
            return null;
        }
        ArrayList<BNRoutePlanItem> tabs = new ArrayList<>();
        tabs.add(new BNRoutePlanItem(route.length, route.seconds(route.length)));
        Bundle points = new Bundle();
        points.putParcelableArrayList("0", new ArrayList<>(route.points));
        Bundle info = new Bundle();
        info.putParcelableArrayList("info_tab", tabs);
        info.putBundle("info_route_point", points);
        return info;
    }

    /** The result is shown on the shared map view, so the page needs nothing of its own. */
    public void onCreate(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Only one route is planned, so route 0 stays the chosen one. */
    public void selectRoute(int index) {
    }

    /** Frames the shared map on the planned route (the app draws the route on it), once the map has its size. */
    public void fullView() {
        NaviRoute route = BaiduNaviManagerFactory.getRoutePlanManager().route;
        MapView view = BaiduNaviManagerFactory.getMapManager().getMapView();
        if (route == null || view == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng p : route.points) {
            bounds.include(p);
        }
        view.post(() -> view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build(), 80, 80, 80, 80)));
    }

    public void setRouteClickedListener(IRouteClickedListener listener) {
    }

    public void setCalcRouteByViaListener(ICalcRouteByViaListener listener) {
    }
}
