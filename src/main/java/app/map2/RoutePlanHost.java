/*
 * Gives route planning its origin and destination points, plan nodes and trigger.
 */
package app.map2;

import com.baidu.mapapi.search.route.PlanNode;

public interface RoutePlanHost {
    MapPoint getFrom();

    MapPoint getTo();

    PlanNode getStartPlanNode();

    PlanNode getEndPlanNode();

    void onRoutePlan();
}
