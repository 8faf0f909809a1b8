// Stand-in for the Baidu search SDK's RouteLine: a planned route, its steps, length (m) and time (s).
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    protected final List<T> steps = new ArrayList<>();
    protected RouteNode starting;
    protected RouteNode terminal;
    protected int distance;
    protected int duration;

    // Used by the planner: the route is its steps end to end.
    protected void set(RouteNode starting, RouteNode terminal, List<? extends T> legs) {
        this.starting = starting;
        this.terminal = terminal;
        steps.clear();
        steps.addAll(legs);
        distance = 0;
        duration = 0;
        for (T step : legs) {
            distance += step.getDistance();
            duration += step.getDuration();
        }
    }

    public List<T> getAllStep() {
        return steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
