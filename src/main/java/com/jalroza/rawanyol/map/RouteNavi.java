package com.jalroza.rawanyol.map;

/**
 * A planner of one travel mode that draws a chosen plan on the map.
 */
public interface RouteNavi {
    /** Draws plan number index of the last result. */
    void showResult(int index);
}
