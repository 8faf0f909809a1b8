// Stand-in for the Baidu search SDK's TransitRouteLine: a bus trip as walking and riding steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    TransitRouteLine(RouteNode starting, RouteNode terminal, List<TransitStep> legs) {
        set(starting, terminal, legs);
    }

    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType { BUSLINE, SUBWAY, WAKLING }

        private TransitRouteStepType stepType;
        private VehicleInfo vehicleInfo;
        private String instructions;
        private RouteNode entrance;
        private RouteNode exit;

        public TransitStep() {
        }

        // Rides count one stop per STOP_SPACING_M of distance, at least one.
        private static final double STOP_SPACING_M = 600;

        TransitStep(TransitRouteStepType type, String line, RouteNode entrance, RouteNode exit, double metresPerSecond) {
            stepType = type;
            vehicleInfo = line == null ? null : new VehicleInfo(line);
            this.entrance = entrance;
            this.exit = exit;
            LatLng a = entrance.getLocation();
            LatLng b = exit.getLocation();
            distance = (int) Math.round(DistanceUtil.getDistance(a, b));
            duration = (int) Math.round(distance / metresPerSecond);
            wayPoints = Arrays.asList(a, b);
            if (type == TransitRouteStepType.WAKLING) {
                instructions = "步行" + distance + "米,到达" + exit.getTitle();
            } else {
                long stops = Math.max(1, Math.round(distance / STOP_SPACING_M));
                instructions = "乘坐" + line + ",经过" + stops + "站,到达" + exit.getTitle();
            }
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        public String getInstructions() {
            return instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }
    }
}
