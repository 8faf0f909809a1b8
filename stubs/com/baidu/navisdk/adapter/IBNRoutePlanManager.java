// Stand-in for the Baidu navigation SDK's route plan manager (a navigation engine, not rebuilt here):
// plans a car route straight through the given nodes in their order, its time at one driving speed.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navcore.NaviRoute;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;

import java.util.ArrayList;
import java.util.List;

public final class IBNRoutePlanManager {
    /** Metres per second (40 km/h); every preference drives at this speed. */
    private static final double CAR_SPEED = 40 / 3.6;

    /** The last route planned, or null. */
    NaviRoute route;

    IBNRoutePlanManager() {
    }

    /**
     * Tells the handler 1000 when planning starts, then 1002 and 8000 (ready for guidance) when a
     * route was made, or 1003 when fewer than two nodes were given.
     */
    public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        handler.sendEmptyMessage(1000);
        if (nodes == null || nodes.size() < 2) {
            handler.sendEmptyMessage(1003);
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (BNRoutePlanNode node : nodes) {
            points.add(new LatLng(node.latitude, node.longitude));
        }
        route = new NaviRoute(points, CAR_SPEED, nodes.get(nodes.size() - 1).name);
        handler.sendEmptyMessage(1002);
        handler.sendEmptyMessage(8000);
    }

    /** The steps of the last route, or null before any plan. */
    public BNRoutePlanInfos getRoutePlanInfo() {
        return route == null ? null : new BNRoutePlanInfos(route);
    }
}
