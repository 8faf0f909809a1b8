// Stand-in for the Baidu navigation SDK's BNRoutePlanInfos (a navigation engine, not rebuilt here):
// the steps of each planned route. A straight route has one step per leg between its points,
// worded as the leg's length, and a last step at the destination.
package com.baidu.navisdk.adapter.struct;

import com.baidu.navcore.NaviRoute;

import java.util.ArrayList;

public class BNRoutePlanInfos {
    private final ArrayList<ArrayList<BNRouteDetail>> routeDetails = new ArrayList<>();

    public BNRoutePlanInfos(NaviRoute route) {
        ArrayList<BNRouteDetail> steps = new ArrayList<>();
        for (int i = 1; i < route.points.size(); i++) {
            double leg = NaviRoute.distance(route.points.get(i - 1), route.points.get(i));
            steps.add(new BNRouteDetail(i - 1, NaviRoute.distanceText(leg)));
        }
        steps.add(new BNRouteDetail(steps.size(), "到达目的地"));
        routeDetails.add(steps);
    }

    public ArrayList<ArrayList<BNRouteDetail>> getRouteDetailLists() {
        return routeDetails;
    }
}
