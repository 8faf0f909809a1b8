/*
 * Decides whether the car guide screen is in intensive mode. That holds when any of twelve listed
 * panels in activity.view's tree is shown with non-empty on-screen bounds; the bottom-bar settings
 * page must also be at least 120 dp tall. NavOverlayScheduler reads the result to shorten its
 * overlay loop interval and to request intensive scans. contains answers a separate question:
 * whether a view or one of its ancestors carries one of these ids.
 */
package com.jalroza.rawanyol.ui.navi;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import com.jalroza.rawanyol.R;

/**
 * ACTIVE intensive scan only when a TOP-LEVEL settings panel or overlay container is
 * VISIBLE and large enough (bottombar: >= 120dp).
 */
public final class IntensiveModeDetector {

    /**
     * Holds the nine ids of PanelDetector.PANEL_IDS plus the route sort and toolbox switch
     * layouts.
     */
    static final int[] INTENSIVE_PANEL_IDS = {
            R.id.bn_rg_bottombar_setting_page_ly,
            R.id.nav_view_menu_more_setting_panel,
            R.id.bnav_rg_menu_more_setting_container,
            R.id.bn_rg_setting_page_recycle_container,
            R.id.bnav_rg_setting_scrollview,
            R.id.bnav_rg_setting_done_ly,
            R.id.bnav_rg_route_sort_panel,
            R.id.bnav_rg_toolbox_resume_switch_layout,
            R.id.bnav_rg_route_sort_container,
            R.id.custom_navi_title_bar,
            R.id.custom_navi_base_page,
            R.id.custom_option
    };

    public static boolean isAnyPanelVisible(CarGuideActivity activity) {
        // Returns at the first qualifying panel; ids not present in the tree yield null and are
        // skipped.
        if (activity == null || activity.view == null) return false;
        for (int id : INTENSIVE_PANEL_IDS) {
            View panel = activity.view.findViewById(id);
            if (isPanelVisible(activity, panel)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPanelVisible(CarGuideActivity activity, View panel) {
        if (activity == null || panel == null) return false;
        // isShown also requires every ancestor to be visible, which getVisibility alone does not
        // check.
        if (panel.getVisibility() != View.VISIBLE || !panel.isShown()) return false;
        Rect bounds = new Rect();
        // getGlobalVisibleRect returns false when no part of the panel is on screen.
        if (!panel.getGlobalVisibleRect(bounds) || bounds.width() <= 0 || bounds.height() <= 0) {
            return false;
        }
        // Example: at density 2.0 the minimum is 240 px, so a 200 px bottom bar does not count.
        int minPanelPx = (int) (activity.getResources().getDisplayMetrics().density * 120f);
        // The size threshold applies only to this panel; any other panel passes with any positive
        // size.
        if (panel.getId() == R.id.bn_rg_bottombar_setting_page_ly) {
            return bounds.height() >= minPanelPx;
        }
        return true;
    }

    /**
     * Walks from the view up through its parents until a parent is not a View, matching each id
     * against the list. Descendants are not searched.
     */
    public static boolean contains(View v) {
        if (v == null) return false;
        View t = v;
        while (t != null) {
            int id = t.getId();
            for (int pid : INTENSIVE_PANEL_IDS) {
                if (id == pid) {
                    return true;
                }
            }
            ViewParent p = t.getParent();
            if (!(p instanceof View)) break;
            t = (View) p;
        }
        return false;
    }

    public static boolean isIntensiveMode(CarGuideActivity activity) {
        return activity != null && isAnyPanelVisible(activity);
    }
}
