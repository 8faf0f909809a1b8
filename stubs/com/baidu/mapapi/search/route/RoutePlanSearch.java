// Stand-in for the Baidu search SDK's RoutePlanSearch (a routing server, not rebuilt here): plans a direct route
// between the two ends for each travel mode (straight-line distance, time from a speed per mode), transit through
// the bus stops of the stand-in place data; results arrive on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public class RoutePlanSearch {
    private static final double WALK_MPS = 1.2;
    private static final double BIKE_MPS = 4.0;
    private static final double DRIVE_MPS = 11.0;
    private static final double BUS_MPS = 7.0;
    // Transit: stops further than this from either end are not used; closer ends than MIN_TRANSIT_M get no bus.
    private static final double MAX_STOP_WALK_M = 2000;
    private static final double MIN_TRANSIT_M = 300;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption o) {
        RouteNode[] ends = ends(o.from, o.to, null);
        WalkingRouteResult r = ends == null ? new WalkingRouteResult(null, ERRORNO.RESULT_NOT_FOUND)
                : new WalkingRouteResult(Collections.singletonList(new WalkingRouteLine(ends[0], ends[1], leg(ends, WALK_MPS))), ERRORNO.NO_ERROR);
        post(l -> l.onGetWalkingRouteResult(r));
    }

    public void bikingSearch(BikingRoutePlanOption o) {
        RouteNode[] ends = ends(o.from, o.to, null);
        BikingRouteResult r = ends == null ? new BikingRouteResult(null, ERRORNO.RESULT_NOT_FOUND)
                : new BikingRouteResult(Collections.singletonList(new BikingRouteLine(ends[0], ends[1], leg(ends, BIKE_MPS))), ERRORNO.NO_ERROR);
        post(l -> l.onGetBikingRouteResult(r));
    }

    public void drivingSearch(DrivingRoutePlanOption o) {
        RouteNode[] ends = ends(o.from, o.to, null);
        DrivingRouteResult r = ends == null ? new DrivingRouteResult(null, ERRORNO.RESULT_NOT_FOUND)
                : new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(ends[0], ends[1], leg(ends, DRIVE_MPS))), ERRORNO.NO_ERROR);
        post(l -> l.onGetDrivingRouteResult(r));
    }

    // Walk to a stop, ride a line that also serves a stop near the destination, walk on: the pair of stops
    // with the least walking wins.
    public void transitSearch(TransitRoutePlanOption o) {
        TransitRouteResult r = planTransit(o);
        post(l -> l.onGetTransitRouteResult(r));
    }

    private TransitRouteResult planTransit(TransitRoutePlanOption o) {
        RouteNode[] ends = ends(o.from, o.to, o.city);
        if (ends == null) return new TransitRouteResult(null, ERRORNO.RESULT_NOT_FOUND);
        LatLng from = ends[0].getLocation();
        LatLng to = ends[1].getLocation();
        if (DistanceUtil.getDistance(from, to) < MIN_TRANSIT_M) return new TransitRouteResult(null, ERRORNO.ST_EN_TOO_NEAR);
        Places.Place nearFrom = Places.nearest(from);
        Places.Place nearTo = Places.nearest(to);
        if (nearFrom != null && nearTo != null && !nearFrom.city.equals(nearTo.city)) {
            return new TransitRouteResult(null, ERRORNO.NOT_SUPPORT_BUS_2CITY);
        }
        Places.Place board = null, alight = null;
        String line = null;
        double bestWalk = Double.MAX_VALUE;
        for (Places.Place a : Places.all()) {
            double walkA = a.distanceTo(from);
            if (a.lines.isEmpty() || walkA > MAX_STOP_WALK_M) continue;
            for (Places.Place b : Places.all()) {
                double walk = walkA + b.distanceTo(to);
                if (b == a || b.lines.isEmpty() || b.distanceTo(to) > MAX_STOP_WALK_M || walk >= bestWalk) continue;
                for (String l : a.lines) {
                    if (b.lines.contains(l)) {
                        board = a;
                        alight = b;
                        line = l;
                        bestWalk = walk;
                        break;
                    }
                }
            }
        }
        if (line == null) return new TransitRouteResult(null, ERRORNO.RESULT_NOT_FOUND);
        RouteNode boardNode = new RouteNode(board.latLng(), board.name);
        RouteNode alightNode = new RouteNode(alight.latLng(), alight.name);
        List<TransitRouteLine.TransitStep> steps = new ArrayList<>();
        steps.add(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING,
                null, ends[0], boardNode, WALK_MPS));
        TransitRouteLine.TransitStep.TransitRouteStepType ride = line.startsWith("地铁")
                ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
                : TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE;
        steps.add(new TransitRouteLine.TransitStep(ride, line, boardNode, alightNode, BUS_MPS));
        steps.add(new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING,
                null, alightNode, ends[1], WALK_MPS));
        return new TransitRouteResult(Collections.singletonList(new TransitRouteLine(ends[0], ends[1], steps)), ERRORNO.NO_ERROR);
    }

    // Both ends as located nodes, a named end looked up in the place data; null when one cannot be placed.
    private static RouteNode[] ends(PlanNode from, PlanNode to, String city) {
        RouteNode a = locate(from, city, "起点");
        RouteNode b = locate(to, city, "终点");
        return a == null || b == null ? null : new RouteNode[]{a, b};
    }

    private static RouteNode locate(PlanNode n, String city, String fallbackTitle) {
        if (n == null) return null;
        String title = n.name == null || n.name.isBlank() ? fallbackTitle : n.name;
        if (n.location != null) return new RouteNode(n.location, title);
        Places.Place p = Places.named(n.name, n.city != null ? n.city : city);
        return p == null ? null : new RouteNode(p.latLng(), p.name);
    }

    private static List<RouteStep> leg(RouteNode[] ends, double metresPerSecond) {
        return Collections.singletonList(new Leg(ends[0].getLocation(), ends[1].getLocation(), metresPerSecond));
    }

    private void post(Consumer<OnGetRoutePlanResultListener> call) {
        main.post(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (l != null) call.accept(l);
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
