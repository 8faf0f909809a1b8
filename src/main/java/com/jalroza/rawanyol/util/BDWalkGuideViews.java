/*
 * Holds a single shared table from walking-guide element names to Android resource ids, filled
 * once when the class loads. Unlike the car-guide registry, it caches no views and has no locale
 * or translation logic.
 */
package com.jalroza.rawanyol.util;

import com.jalroza.rawanyol.R;

import java.util.LinkedHashMap;
import java.util.Map;

/** 百度步行过程中的View * */
public class BDWalkGuideViews {
    private static BDWalkGuideViews sThis = new BDWalkGuideViews();

    public static BDWalkGuideViews getInstance() {
        return sThis;
    }

    /**
     * Public and mutable, so any caller can read or change the shared table; iteration follows the
     * constructor's insertion order.
     */
    public final Map<ViewName, Integer> viewIds = new LinkedHashMap<ViewName, Integer>();

    public enum ViewName {
        TOP_DISTANCE_TIME,
        TOP_GUIDE,
        CALORIES,
        CALORIES_UNIT,
        BOTTOM_EXIT,
        BOTTOM_VIEW_ALL,
        BOTTOM_DISTANCE_TIME_LEFT,
    }

    private BDWalkGuideViews() {
        viewIds.put(ViewName.TOP_DISTANCE_TIME, R.dimen.bd_im_chat_title_bar);
        viewIds.put(ViewName.TOP_GUIDE, R.dimen.abc_dropdownitem_icon_width);
        viewIds.put(ViewName.CALORIES, R.dimen.bd_im_listview_padding_left);
        viewIds.put(ViewName.CALORIES_UNIT, R.dimen.bd_im_listview_padding_right);
        viewIds.put(ViewName.BOTTOM_EXIT, R.dimen.bd_im_more_item_spacing);
        viewIds.put(ViewName.BOTTOM_VIEW_ALL, R.dimen.bd_im_more_width);
        viewIds.put(ViewName.BOTTOM_DISTANCE_TIME_LEFT, R.dimen.bd_im_push_content_mheight);
    }

}
