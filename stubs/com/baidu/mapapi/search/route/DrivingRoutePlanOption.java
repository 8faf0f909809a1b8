// Stand-in for the Baidu search SDK's DrivingRoutePlanOption: origin and destination of a drive.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public enum DrivingTrafficPolicy { ROUTE_PATH, ROUTE_PATH_AND_TRAFFIC }

    PlanNode from;
    PlanNode to;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    // There is no traffic data here, so both policies give the same route.
    public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy policy) {
        return this;
    }
}
