// Stand-in helper for the Baidu search SDK's route steps: a straight leg between two points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.List;

class Leg extends RouteStep {
    Leg(LatLng from, LatLng to, double metresPerSecond) {
        distance = (int) Math.round(DistanceUtil.getDistance(from, to));
        duration = (int) Math.round(distance / metresPerSecond);
        wayPoints = Arrays.asList(from, to);
    }

    Leg(int distance, int duration, List<LatLng> wayPoints) {
        this.distance = distance;
        this.duration = duration;
        this.wayPoints = wayPoints;
    }
}
