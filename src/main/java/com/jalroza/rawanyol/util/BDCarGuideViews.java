/*
 * Keeps one shared registry that maps each navigation guidance element to a layout resource id and
 * caches the views found under those ids, so guidance text can be rewritten in Uyghur. init
 * records whether the device locale is Uyghur and, only then, binds views; appendNewViews can add
 * more later from other containers. The setText, translate, transliterateText, translatePathLine
 * and translateBottomRemain entry points look up the cached view by ViewName and do nothing unless
 * the locale check passed and the no-translate flag is off. onDestroy swaps in a fresh instance,
 * so init must run again before any text is rewritten.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MeActivity;
import com.jalroza.rawanyol.ui.navi.NaviRoadNameTranslator;
import com.jalroza.rawanyol.util.translator.Translator;

import java.util.LinkedHashMap;
import java.util.Map;

public class BDCarGuideViews {
    private static final String TAG = BDCarGuideViews.class.getSimpleName();
    /**
     * Single shared instance, reassigned by onDestroy, so callers should fetch it through
     * getInstance each time; a kept reference would point at the old instance and its stale views.
     */
    private static BDCarGuideViews sThis = new BDCarGuideViews();

    public static BDCarGuideViews getInstance() {
        return sThis;
    }

    /**
     * Replaces the instance instead of clearing it: the new one starts with an empty views cache
     * and mIsUg false, so shouldTranslate returns false until init runs on it.
     */
    public static void onDestroy() {
        sThis = new BDCarGuideViews();
    }

    /**
     * Writes text unchanged into the bound view. It is ignored when translation is off or the name
     * has no bound TextView, either because it is unbound or because it is bound to a non-text
     * view.
     */
    public static void setText(ViewName name, String text) {
        if (!BDCarGuideViews.shouldTranslate()) {
            return;
        }
        TextView textView = BDCarGuideViews.getInstance().getTextView(name);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * True only when init found a Uyghur locale on the current instance and the car-guide
     * no-translate flag is not set. It is checked on every call, so toggling the flag takes effect
     * on the next update.
     */
    private static boolean shouldTranslate() {
        if (!getInstance().mIsUg) {
            return false;
        } else {
            return !MeActivity.Flag.CAR_GUIDE_VIEW_NO_TRANSLATE.isTrue;
        }
    }

    /**
     * Transliteration runs even when translation is off; the result is then dropped by the gate in
     * setText.
     */
    public static void transliterateText(ViewName name, String text) {
        setText(name, Translator.transliterate(text));
    }

    /**
     * Translates whatever the view currently shows and writes the result back into the same view.
     */
    public static void translate(ViewName name) {
        if (!BDCarGuideViews.shouldTranslate()) {
            return;
        }
        TextView textView = BDCarGuideViews.getInstance().getTextView(name);
        if (textView == null) {
            return;
        }

        CharSequence charSequence = textView.getText();
        String text = charSequence == null ? null : charSequence.toString();
        String ug = translateViewText(text, name);
        // Skipping setText when the result is null or equal leaves alone a view that already shows
        // translated or non-Chinese text.
        if (ug != null && !ug.equals(text)) {
            textView.setText(ug);
        }
    }

    /**
     * Pure text mapping with no locale check, so it can be used outside the view cache. Returns
     * null, meaning leave the text alone, for empty input or for text that Translator.hasZh
     * reports as having no Chinese.
     */
    public static String translateViewText(String text, ViewName name) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (!Translator.hasZh(text)) {
            return null;
        }
        // Names flagged isRoadName go through the road-name translator, which receives the name as
        // well as the text.
        if (name.isRoadName) {
            return new NaviRoadNameTranslator(text, name).translate().getUg();
        }

        if (name == ViewName.NOTIFICATION) {
            // For the counter in the existing example, substring(3) drops the three-character
            // prefix and leaves "79次". That remainder is translated and given a fixed Uyghur
            // suffix; other notifications fall through to the general translation.
            if (text.startsWith("已使用")) { // 已使用79次
                return Translator.getInstance().translateNavi(text.substring(3).trim()) + " ئىشلىتىلدى";
            }
        }
        return Translator.getInstance().translateNavi(text);
    }

    /**
     * Unlike translate, the text comes from the caller, and the road-name translator is used
     * whatever the name's isRoadName value.
     */
    public static void translatePathLine(ViewName name, String text) {
        if (!BDCarGuideViews.shouldTranslate()) {
            return;
        }
        // Text that Translator.isUg already reports as Uyghur is left as is, so it is not
        // translated again.
        if (Translator.isUg(text)) {
            return;
        }
        setText(name, new NaviRoadNameTranslator(text, name).translate().getUg());
    }

    /**
     * Resource id for each ViewName, filled once in the constructor in declaration order. Names
     * with no entry, such as ENLARGE_REPLACE_TEXT, can never be bound.
     */
    private final Map<ViewName, Integer> viewIds = new LinkedHashMap<ViewName, Integer>();
    /**
     * Views located so far by appendNewViews, keyed by name. A name stays absent until some parent
     * passed in contains its id.
     */
    public Map<ViewName, View> views = new LinkedHashMap<ViewName, View>();

    /**
     * Logical names for the guidance elements; the Chinese comments show sample text each one
     * displays.
     */
    public enum ViewName {
        TOP_GUIDE_PARENT,
        TOP_DISTANCE,  // 6 米后 天安门西
        TOP_DISTANCE_UNIT,
        TOP_ACTION,
        TOP_ROAD(true),  // 向左转 东长安街
        TOP_NEXT,
        TOP_NEXT_ACTION,
        TOP_NEXT_ROAD(true),  // 继续 东长安街
        TOP_NEXT_MULTI(true),
        GPS_STRENGTH,
        ENLARGE_DISTANCE,  // 17.1 公里 后
        ENLARGE_DISTANCE_UNIT,
        ENLARGE_EXIT_CODE,
        HIGHWAY_EXIT_CODE(true), // G.2.4\n入 北京副中心
        ENLARGE_ACTION, // 进入
        ENLARGE_ROAD(true), // 北京副中心
        ENLARGE_ROAD_THEN, // 然后
        ENLARGE_EXIT_DISTANCE,  // 37.8 米后
        ENLARGE_EXIT_AFTER,
        ENLARGE_EXIT_ACTION(true), // 向右前方行驶 可进入
        ENLARGE_EXIT_NEXT_ACTION(true), // 继续 石景山南路
        ENLARGE_REPLACE_TEXT,
        FLOAT_REMAIN,

        FAST_EXIT_GUIDE_PARENT,
        SERVICE_AREA_NAME(true),
        SERVICE_AREA_UNIT,
        SERVICE_AREA_BOTTOM_UNIT,
        TOLL_STATION_NAME(true),
        TOLL_STATION_UNIT,
        TOLL_STATION_BOTTOM_UNIT,

        RIGHT_PROGRESS,
        RIGHT_OVERVIEW, // 全览
        BOTTOM_ROAD(true), // 东长安街
        BOTTOM_ANALOG_SPEED,
        BOTTOM_REMAIN,
        BOTTOM_ARRIVE,
        BOTTOM_QUIT_ANALOG,
        BOTTOM_QUIT,
        BOTTOM_QUIT_BUTTON,
        BOTTOM_QUIT_CANCEL_BUTTON,
        BOTTOM_MORE,
        BOTTOM_SETTINGS_SELECT_TIP,
        BOTTOM_SETTINGS_PARENT,
        LEFT_SPEED_UNIT,
        NOTIFICATION,
        VOICE_MODE_BUTTON,
        FLOAT_PARENT,
        BOTTOM_BAR_PARENT,
        JOURNEY_JAM,
        HIGHWAY_ENTER_DIR(true),
        FLOAT_DISTANCE_UNIT,
        TRAFFIC_LIGHT_COUNT,
        ;

        /**
         * True for elements showing road or place names, which translateViewText sends to the
         * road-name translator instead of the general one.
         */
        public final boolean isRoadName;

        ViewName() {
            this(false);
        }

        ViewName(boolean b) {
            isRoadName = b;
        }
    }
    /**
     * Container elements that getMainParent can recognise by view id.
     */
    private static ViewName[] mMainParentArray = new ViewName[] {
            ViewName.TOP_GUIDE_PARENT, // 前方服务区
            ViewName.FAST_EXIT_GUIDE_PARENT,
            ViewName.BOTTOM_BAR_PARENT,
            ViewName.BOTTOM_SETTINGS_PARENT,
            ViewName.FLOAT_PARENT,
    };

    /**
     * Returns null when the name is unbound or bound to a view that is not a TextView, so callers
     * need only one null check.
     */
    public TextView getTextView(ViewName name) {
        View view = getView(name);
        return view instanceof TextView ? (TextView)view : null;
    }

    public View getView(ViewName name) {
        return views.get(name);
    }

    /**
     * Static lookup on the current instance; returns null for names with no registered id.
     */
    public static Integer getViewId(ViewName name) {
        return BDCarGuideViews.getInstance().viewIds.get(name);
    }

    /**
     * Text comes from String.valueOf, so a null getText becomes the string "null" before
     * translateRemains sees it. The view is rewritten only when the result is non-empty.
     */
    public void translateBottomRemain(ViewName name) {
        if (!shouldTranslate()) {
            return;
        }
        TextView tv = getTextView(name);
        if (tv == null) {
            return;
        }
        String ug = Translator.translateRemains(String.valueOf(tv.getText()));
        if (!TextUtils.isEmpty(ug)) {
            tv.setText(ug);
        }
    }

    /**
     * Set only by init. It is false on a fresh instance, which keeps every translation entry point
     * inactive.
     */
    private boolean mIsUg;

    /**
     * Must run before any translation. Outside a Uyghur locale it returns without binding views,
     * leaving views empty. guideView must be a ViewGroup or the cast throws ClassCastException.
     */
    public void init(View guideView, Context context) {
        mIsUg = LocaleUtils.isUg(context);
        if (!mIsUg) {
            return;
        }
        appendNewViews((ViewGroup)guideView, context);
    }

    /**
     * Can be called again with other containers. Names already bound are skipped, so the first
     * view found for a name is kept, and ids not present under parent are left for a later call.
     */
    public void appendNewViews(ViewGroup parent, Context context) {
        if (parent == null) {
            return;
        }
        for (ViewName vn : viewIds.keySet()) {
            if (views.get(vn) != null) {
                continue;
            }
            View view = parent.findViewById(viewIds.get(vn));
            if (view == null) {
                continue;
            }
            views.put(vn, view);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                // Each newly bound TextView gets the app font once, at bind time.
                app.core.FontManager.get(context).setFont(tv);
            }
        }
    }

    /**
     * Matches the view's id against the container names in array order and returns the first
     * match, or null. view must not be null.
     */
    public static ViewName getMainParent(View view) {
        for (ViewName name : mMainParentArray) {
            Integer id = getViewId(name);
            // id is an Integer, so the comparison unboxes it; the null check comes first to avoid
            // a NullPointerException.
            if (id != null && id == view.getId()) {
                return name;
            }
        }
        return null;
    }

    /**
     * Private, so the only instances are the ones the static field creates. Each put maps a
     * ViewName to the layout id of the view it names.
     */
    private BDCarGuideViews() {
        viewIds.put(ViewName.TOP_GUIDE_PARENT, R.id.bn_rg_exit_guide_follow_layout);
        viewIds.put(ViewName.TOP_DISTANCE, R.id.bnav_rg_sg_after_meters_info);
        viewIds.put(ViewName.TOP_DISTANCE_UNIT, R.id.bnav_rg_sg_after_label_info);
        viewIds.put(ViewName.TOP_ACTION, R.id.bnav_rg_sg_link_info);
        viewIds.put(ViewName.TOP_ROAD, R.id.bnav_rg_sg_go_where_info);
        viewIds.put(ViewName.TOP_NEXT, R.id.bn_rg_next_deriction);
        viewIds.put(ViewName.TOP_NEXT_ACTION, R.id.bn_rg_next_deriction_go);
        viewIds.put(ViewName.TOP_NEXT_ROAD, R.id.bn_rg_next_deriction_road_name);
        viewIds.put(ViewName.TOP_NEXT_MULTI, R.id.bnav_rg_hw_go_where_multi_tv);

        viewIds.put(ViewName.GPS_STRENGTH, R.id.bnav_rg_sg_satelite_num);

        viewIds.put(ViewName.ENLARGE_DISTANCE, R.id.bnav_rg_enlarge_remain_dist);
        viewIds.put(ViewName.ENLARGE_DISTANCE_UNIT, R.id.bnav_rg_enlarge_remain_dist_unit);
        viewIds.put(ViewName.ENLARGE_EXIT_CODE, R.id.bnav_rg_enlarge_high_way_exit_code);
        viewIds.put(ViewName.HIGHWAY_EXIT_CODE, R.id.bnav_rg_hw_ic_code);
        viewIds.put(ViewName.ENLARGE_ACTION, R.id.bnav_rg_enter_enlarge_next_road);  // 进入
        viewIds.put(ViewName.ENLARGE_ROAD, R.id.bnav_rg_enlarge_next_road);  // 北京副中心
        viewIds.put(ViewName.ENLARGE_ROAD_THEN, R.id.bnav_rg_next_turn_text);
        viewIds.put(ViewName.ENLARGE_EXIT_DISTANCE, R.id.bnav_rg_hw_after_meters_multi_tv);
        viewIds.put(ViewName.ENLARGE_EXIT_AFTER, R.id.bnav_rg_hw_after_label_info);
        viewIds.put(ViewName.ENLARGE_EXIT_ACTION, R.id.bnav_rg_hw_go_where_tv);
        viewIds.put(ViewName.ENLARGE_EXIT_NEXT_ACTION, R.id.bn_rg_exit_main_next_road_name);
        viewIds.put(ViewName.FLOAT_REMAIN, R.id.bnav_remain_dis_desc);

        viewIds.put(ViewName.FAST_EXIT_GUIDE_PARENT, R.id.bnavi_rg_hw_service_panel_exit_code_ly);
        viewIds.put(ViewName.FAST_EXIT_GUIDE_PARENT, R.id.bn_rg_exit_guide_layout);
        viewIds.put(ViewName.SERVICE_AREA_NAME, R.id.bnavi_rg_hw_service_panel_top_name);
        viewIds.put(ViewName.SERVICE_AREA_UNIT, R.id.bnavi_rg_hw_service_panel_top_unit);
        viewIds.put(ViewName.SERVICE_AREA_BOTTOM_UNIT, R.id.bnavi_rg_hw_service_bottom_normal_panel_top_unit);
        viewIds.put(ViewName.TOLL_STATION_NAME, R.id.bnavi_hw_service_panel_exit_name);
        viewIds.put(ViewName.TOLL_STATION_UNIT, R.id.bnavi_hw_service_panel_top_unit);
        viewIds.put(ViewName.TOLL_STATION_BOTTOM_UNIT, R.id.bnavi_rg_hw_service_bottom_gate_panel_unit);

        viewIds.put(ViewName.RIGHT_PROGRESS, R.id.bn_rg_roadcondition_type_desc);
        viewIds.put(ViewName.RIGHT_OVERVIEW, R.id.bnav_rg_cp_fullview_mode_tv);
        viewIds.put(ViewName.BOTTOM_ROAD, R.id.bnav_rg_road_name_tv);
        viewIds.put(ViewName.BOTTOM_ANALOG_SPEED, R.id.bnav_rg_cp_anolog_change_speed);
        viewIds.put(ViewName.BOTTOM_REMAIN, R.id.bnav_rg_toolbox_remain_time_and_dist);
        viewIds.put(ViewName.BOTTOM_ARRIVE, R.id.bnav_rg_toolbox_arrive_time);
        viewIds.put(ViewName.BOTTOM_QUIT_ANALOG, R.id.bnav_rg_toolbox_quit_tv);
        viewIds.put(ViewName.BOTTOM_QUIT, R.id.bnav_rg_bottombar_exit_btn);
        viewIds.put(ViewName.BOTTOM_QUIT_BUTTON, R.id.bnav_rg_toolbox_quit_navi);
        viewIds.put(ViewName.BOTTOM_QUIT_CANCEL_BUTTON, R.id.bnav_rg_quite_navi_cancel_btn);
        viewIds.put(ViewName.BOTTOM_MORE, R.id.bnav_rg_toolbox_open_close_tv);
        viewIds.put(ViewName.BOTTOM_SETTINGS_SELECT_TIP, R.id.motor_setting_select_item_select_tip);
        viewIds.put(ViewName.BOTTOM_SETTINGS_PARENT, R.id.bn_rg_setting_page_recycle);
        viewIds.put(ViewName.LEFT_SPEED_UNIT, R.id.bnav_rg_cp_cur_car_speed_tv); // km/h
        viewIds.put(ViewName.NOTIFICATION, R.id.bnav_rg_common_notification_maintitle_text);
        viewIds.put(ViewName.VOICE_MODE_BUTTON, R.id.bnav_rg_cp_voice_mode_btn_tv);
        viewIds.put(ViewName.JOURNEY_JAM, R.id.bn_rg_road_jam_label_distance);
        viewIds.put(ViewName.HIGHWAY_ENTER_DIR, R.id.bnavi_rg_direction_name);
        viewIds.put(ViewName.FLOAT_DISTANCE_UNIT, R.id.bnav_rg_after_label_info);
        viewIds.put(ViewName.TRAFFIC_LIGHT_COUNT, R.id.bnav_rg_toolbox_traffic_light_count);
    }
}
