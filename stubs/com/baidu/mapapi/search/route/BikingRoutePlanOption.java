// Stand-in for the Baidu search SDK's BikingRoutePlanOption: origin and destination of a ride.
package com.baidu.mapapi.search.route;

public class BikingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public BikingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public BikingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    // Riding type 0 is an ordinary bicycle, the only kind the direct route models.
    public BikingRoutePlanOption ridingType(int type) {
        return this;
    }
}
