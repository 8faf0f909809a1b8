/*
 * Holds one route sort option, a display name and a preference value, and maps that value plus a
 * selected flag to a drawable id for the option's icon.
 */
package com.jalroza.rawanyol.routeresult;

import com.jalroza.rawanyol.R;

public class RouteSortModel {

    /**
     * Both fields are public and mutable, so changing the preference value after construction
     * changes which icon the next getPreferIconId call picks.
     */
    public String mItemName = null;
    public int mPreferValue = 0;

    public RouteSortModel(String itemName, int preferValue) {
        mItemName = itemName;
        this.mPreferValue = preferValue;
    }

    /**
     * 获取偏好值对应的图标资源id
     */
    public int getPreferIconId(boolean isSelected) {
        // The switch matches the exact value: 8 and 1024 share the notoll pair, while 0 or a sum
        // such as 12 falls to the default pair; isSelected then chooses the _selected or the
        // _normal drawable.
        switch (mPreferValue) {
            case 4:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_nohighway_selected : R.drawable.nsdk_drawable_route_sort_nohighway_normal;
            case 8:
            case 1024:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_notoll_selected : R.drawable.nsdk_drawable_route_sort_notoll_normal;
            case 256:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_time_first_selected : R.drawable.nsdk_drawable_route_sort_time_first_normal;
            case 128:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_distance_first_selected : R.drawable.nsdk_drawable_route_sort_distance_first_normal;
            case 16:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_selected : R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_normal;
            case 512:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_road_first_selected : R.drawable.nsdk_drawable_route_sort_road_first_normal;
            default:
                return isSelected ? R.drawable.nsdk_drawable_route_sort_default_selected : R.drawable.nsdk_drawable_route_sort_default_normal;
        }
    }
}
