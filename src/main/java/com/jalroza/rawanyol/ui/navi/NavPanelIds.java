package com.jalroza.rawanyol.ui.navi;

import com.jalroza.rawanyol.R;

/**
 * Ids of the settings panels of the car guide view: while one of them is on screen the guide's
 * settings page is open.
 */
public final class NavPanelIds {
    public static final int[] MAIN_PANEL_IDS = {
            R.id.bn_rg_bottombar_setting_page_ly,
            R.id.nav_view_menu_more_setting_panel,
            R.id.bnav_rg_menu_more_setting_container,
    };

    private NavPanelIds() {
    }
}
