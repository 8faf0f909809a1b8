/*
 * Holds resource id groups for the navigation settings panels and the custom navigation panels. It
 * also tells whether a view lies inside one of them by checking the ids of the view and each of
 * its ancestors. PANEL_IDS lists the union of MAIN_PANEL_IDS and CUSTOM_NAV_PANEL_IDS written out
 * in full, so an edit to either group needs the same edit there.
 */
package com.jalroza.rawanyol.ui.navi;

import android.view.View;
import android.view.ViewParent;

import com.jalroza.rawanyol.R;

/**
 * Resource ids of the navigation settings panels and the custom navigation panels.
 */
public final class PanelDetector {

    static final int[] MAIN_PANEL_IDS = {
            R.id.bn_rg_bottombar_setting_page_ly,
            R.id.nav_view_menu_more_setting_panel,
            R.id.bnav_rg_menu_more_setting_container,
            R.id.bn_rg_setting_page_recycle_container,
            R.id.bnav_rg_setting_scrollview,
            R.id.bnav_rg_setting_done_ly
    };

    static final int[] CUSTOM_NAV_PANEL_IDS = {
            R.id.custom_navi_title_bar,
            R.id.custom_navi_base_page,
            R.id.custom_option
    };

    /**
     * These nine ids also appear in IntensiveModeDetector.INTENSIVE_PANEL_IDS, which adds three
     * more.
     */
    static final int[] PANEL_IDS = {
            R.id.bn_rg_bottombar_setting_page_ly,
            R.id.nav_view_menu_more_setting_panel,
            R.id.bnav_rg_menu_more_setting_container,
            R.id.bn_rg_setting_page_recycle_container,
            R.id.bnav_rg_setting_scrollview,
            R.id.bnav_rg_setting_done_ly,
            R.id.custom_navi_title_bar,
            R.id.custom_navi_base_page,
            R.id.custom_option
    };

    /** Whether the view or one of its ancestors is one of the panels. */
    public static boolean contains(View v) {
        // A null view is inside no panel.
        if (v == null) return false;
        View t = v;
        while (t != null) {
            int id = t.getId();
            for (int pid : PANEL_IDS) {
                if (id == pid) {
                    return true;
                }
            }
            ViewParent p = t.getParent();
            // The walk ends at the root, whose parent is not a View, and then returns false.
            if (p instanceof View) {
                t = (View) p;
            } else {
                break;
            }
        }
        return false;
    }
}
