/*
 * Maps named navigation screen slots to Android view ids, finds those views under a root view, and
 * replaces the Chinese text they show with translated text. init turns translation on or off from
 * the locale and caches the found views, setting the font on each TextView. translate(slot) then
 * reads a slot's current text and either translates it synchronously through translateViewText,
 * or, when LocaleManager.isKk holds, asks TranslationService asynchronously and writes the result
 * through the apply* callbacks. Each callback first checks that the view still shows the captured
 * text. State lives on a static singleton that onDestroy replaces with an empty one.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.MeActivity;

import app.i18n.ArabicScriptHelper;
import app.i18n.TranslatedTextReuse;
import app.translate.Translator3;
import app.translate.TranslationService;

import java.util.LinkedHashMap;
import java.util.Map;

import static app.core.NaviTextTranslator.ViewSlot.*;

/**
 * Replaces Chinese text in on-screen navigation views with translations and sets their font.
 */
public class NaviTextTranslator {
    /**
     * Application context stored by init, or null when init got no context; translate only takes
     * the asynchronous TranslationService path when this is non-null.
     */
    public Context appContext;
    /**
     * Shared instance read by all the static helpers; onDestroy swaps in a new object, so a
     * reference taken earlier keeps the old cached views.
     */
    public static NaviTextTranslator instance = new NaviTextTranslator();
    /**
     * Filled once in the constructor; its insertion order is the order in which appendNewViews
     * looks views up.
     */
    public final Map<ViewSlot, Integer> viewIds = new LinkedHashMap<>();
    /**
     * Cache of views found by appendNewViews; entries are only added, never removed, until
     * onDestroy replaces the whole instance.
     */
    public Map<ViewSlot, View> views = new LinkedHashMap<>();
    /**
     * Candidates checked in array order by getMainParent; a slot with no id in viewIds can never
     * match there.
     */
    public static ViewSlot[] guideParents = new ViewSlot[]{TOP_GUIDE_PARENT, FAST_EXIT_GUIDE_PARENT, BOTTOM_BAR_PARENT,
        BOTTOM_SETTINGS_PARENT, FLOAT_PARENT};

    /**
     * Set only by init from the locale; isTranslationEnabled additionally requires the user flag
     * to be off.
     */
    public boolean enabled;

    /**
     * Shared result handler for asynchronous translations. It prefers kkResult, and falls back to
     * the synchronous translateViewText when kkResult is null or equals the source. It writes only
     * when the final text differs from the source. Example: kkResult null, translateViewText
     * returns T, so T is shown and remembered; if translateViewText returns null instead, the view
     * is left unchanged.
     */
    public static void applyTranslation(
        @NonNull TextView target,
        @NonNull String captured,
        @NonNull String source,
        @Nullable String kkResult,
        @NonNull ViewSlot slot
    ) {
        // The callback may arrive after the view was updated with newer guide text; comparing with
        // the captured text drops such stale results instead of overwriting the current text.
        if (!captured.contentEquals(target.getText())) {
            return;
        }
        String ug = kkResult != null ? kkResult : source;
        // Treats an unchanged result the same as a missing one, so the synchronous translators
        // still get a chance.
        if (ug.contentEquals(source)) {
            String sync = translateViewText(source, slot);
            if (sync != null && !sync.contentEquals(source)) {
                ug = sync;
            }
        }
        // Skips writing and remembering when nothing was translated, leaving the original Chinese
        // text in place.
        if (!ug.contentEquals(source)) {
            target.setText(ug);
            ArabicScriptHelper.relaxForArabicScriptI18n(target);
            TranslatedTextReuse.remember(target, captured, ug);
        }
    }

    /**
     * Callback for notification texts that start with the three-character "used" prefix: the
     * result covers only the road part, and the fixed suffix is appended. Unlike applyTranslation
     * it always writes once the captured text still matches, even if no translation was found.
     */
    public static void applyNaviTranslationWithSuffix(
        @NonNull String captured,
        @NonNull TextView target,
        @NonNull String source,
        @Nullable String kkResult
    ) {
        if (!captured.contentEquals(target.getText())) {
            return;
        }
        String ug = kkResult;
        // A null, empty or unchanged asynchronous result falls back to the synchronous road
        // translation.
        if (ug == null || ug.isEmpty() || source.contentEquals(ug)) {
            ug = Translator3.getInstance().translateNavi(source);
        }
        // When both translations are empty the raw Chinese road text is kept, so the view shows
        // the road text plus the suffix rather than the suffix alone.
        String out = (!TextUtils.isEmpty(ug) ? ug : source) + " ئىشلىتىلدى";
        target.setText(out);
        ArabicScriptHelper.relaxForArabicScriptI18n(target);
        TranslatedTextReuse.remember(target, captured, out);
    }

    /**
     * Only reorders the arguments for the general lambda in translate; the behaviour is that of
     * applyTranslation.
     */
    public static void applyTranslationFromCallback(
        @NonNull TextView target,
        @NonNull String captured,
        @NonNull String source,
        @NonNull ViewSlot slot,
        @Nullable String result
    ) {
        applyTranslation(target, captured, source, result, slot);
    }

    /**
     * Same as applyTranslationFromCallback, used where the whole notification text was sent for
     * translation.
     */
    public static void applyTranslationWithSource(
        @NonNull TextView target,
        @NonNull String captured,
        @NonNull String source,
        @NonNull ViewSlot slot,
        @Nullable String kkResult
    ) {
        applyTranslation(target, captured, source, kkResult, slot);
    }

    /**
     * Prefix counterpart of applyNaviTranslationWithSuffix for notification texts that start with
     * the four-character "passing" prefix: the translated road part follows a fixed prefix and
     * colon, with the same fallback order and the same unconditional write.
     */
    public static void applyTranslationWithPrefix(
        @NonNull String captured,
        @NonNull TextView target,
        @NonNull String rest,
        @Nullable String kkResult
    ) {
        if (!captured.contentEquals(target.getText())) {
            return;
        }
        String ug = kkResult;
        if (ug == null || ug.isEmpty() || rest.contentEquals(ug)) {
            ug = Translator3.getInstance().translateNavi(rest);
        }
        String out = "تېزدىن ئۆتىدۇ: " + (!TextUtils.isEmpty(ug) ? ug : rest);
        target.setText(out);
        ArabicScriptHelper.relaxForArabicScriptI18n(target);
        TranslatedTextReuse.remember(target, captured, out);
    }

    /**
     * Binds slots to layout ids; slots never put here, such as ENLARGE_REPLACE_TEXT, FLOAT_PARENT
     * and BOTTOM_BAR_PARENT, get null from getViewId and are never filled by appendNewViews.
     */
    public NaviTextTranslator() {
        viewIds.put(TOP_GUIDE_PARENT, R.id.bn_rg_exit_guide_follow_layout);
        viewIds.put(TOP_DISTANCE, R.id.bnav_rg_sg_after_meters_info);
        viewIds.put(TOP_DISTANCE_UNIT, R.id.bnav_rg_sg_after_label_info);
        viewIds.put(TOP_ACTION, R.id.bnav_rg_sg_link_info);
        viewIds.put(TOP_ROAD, R.id.bnav_rg_sg_go_where_info);
        viewIds.put(TOP_NEXT, R.id.bn_rg_next_deriction);
        viewIds.put(TOP_NEXT_ACTION, R.id.bn_rg_next_deriction_go);
        viewIds.put(TOP_NEXT_ROAD, R.id.bn_rg_next_deriction_road_name);
        viewIds.put(TOP_NEXT_MULTI, R.id.bnav_rg_hw_go_where_multi_tv);

        viewIds.put(GPS_STRENGTH, R.id.bnav_rg_sg_satelite_num);
        viewIds.put(ENLARGE_DISTANCE, R.id.bnav_rg_enlarge_remain_dist);
        viewIds.put(ENLARGE_DISTANCE_UNIT, R.id.bnav_rg_enlarge_remain_dist_unit);
        viewIds.put(ENLARGE_EXIT_CODE, R.id.bnav_rg_enlarge_high_way_exit_code);
        viewIds.put(HIGHWAY_EXIT_CODE, R.id.bnav_rg_hw_ic_code);
        viewIds.put(ENLARGE_ACTION, R.id.bnav_rg_enter_enlarge_next_road);
        viewIds.put(ENLARGE_ROAD, R.id.bnav_rg_enlarge_next_road);
        viewIds.put(ENLARGE_ROAD_THEN, R.id.bnav_rg_next_turn_text);
        viewIds.put(ENLARGE_EXIT_DISTANCE, R.id.bnav_rg_hw_after_meters_multi_tv);
        viewIds.put(ENLARGE_EXIT_AFTER, R.id.bnav_rg_hw_after_label_info);
        viewIds.put(ENLARGE_EXIT_ACTION, R.id.bnav_rg_hw_go_where_tv);
        viewIds.put(ENLARGE_EXIT_NEXT_ACTION, R.id.bn_rg_exit_main_next_road_name);

        viewIds.put(FLOAT_REMAIN, R.id.bnav_remain_dis_desc);

        viewIds.put(FAST_EXIT_GUIDE_PARENT, R.id.bnavi_rg_hw_service_panel_exit_code_ly);
        viewIds.put(FAST_EXIT_GUIDE_PARENT, R.id.bn_rg_exit_guide_layout);
        viewIds.put(SERVICE_AREA_NAME, R.id.bnavi_rg_hw_service_panel_top_name);
        viewIds.put(SERVICE_AREA_UNIT, R.id.bnavi_rg_hw_service_panel_top_unit);
        viewIds.put(SERVICE_AREA_BOTTOM_UNIT, R.id.bnavi_rg_hw_service_bottom_normal_panel_top_unit);
        viewIds.put(TOLL_STATION_NAME, R.id.bnavi_hw_service_panel_exit_name);
        viewIds.put(TOLL_STATION_UNIT, R.id.bnavi_hw_service_panel_top_unit);
        viewIds.put(TOLL_STATION_BOTTOM_UNIT, R.id.bnavi_rg_hw_service_bottom_gate_panel_unit);

        viewIds.put(RIGHT_PROGRESS, R.id.bn_rg_roadcondition_type_desc);
        viewIds.put(RIGHT_OVERVIEW, R.id.bnav_rg_cp_fullview_mode_tv);

        viewIds.put(BOTTOM_ROAD, R.id.bnav_rg_road_name_tv);
        viewIds.put(BOTTOM_ANALOG_SPEED, R.id.bnav_rg_cp_anolog_change_speed);
        viewIds.put(BOTTOM_REMAIN, R.id.bnav_rg_toolbox_remain_time_and_dist);
        viewIds.put(BOTTOM_ARRIVE, R.id.bnav_rg_toolbox_arrive_time);

        viewIds.put(BOTTOM_QUIT_ANALOG, R.id.bnav_rg_toolbox_quit_tv);
        viewIds.put(BOTTOM_QUIT, R.id.bnav_rg_bottombar_exit_btn);
        viewIds.put(BOTTOM_QUIT_BUTTON, R.id.bnav_rg_toolbox_quit_navi);
        viewIds.put(BOTTOM_QUIT_CANCEL_BUTTON, R.id.bnav_rg_quite_navi_cancel_btn);

        viewIds.put(BOTTOM_MORE, R.id.bnav_rg_toolbox_open_close_tv);

        viewIds.put(BOTTOM_SETTINGS_SELECT_TIP, R.id.motor_setting_select_item_select_tip);
        viewIds.put(BOTTOM_SETTINGS_PARENT, R.id.bn_rg_setting_page_recycle);

        viewIds.put(LEFT_SPEED_UNIT, R.id.bnav_rg_cp_cur_car_speed_tv);
        viewIds.put(NOTIFICATION, R.id.bnav_rg_common_notification_maintitle_text);
        viewIds.put(VOICE_MODE_BUTTON, R.id.bnav_rg_cp_voice_mode_btn_tv);

        viewIds.put(JOURNEY_JAM, R.id.bn_rg_road_jam_label_distance);
        viewIds.put(HIGHWAY_ENTER_DIR, R.id.bnavi_rg_direction_name);  // 进入高速方向名
        viewIds.put(FLOAT_DISTANCE_UNIT, R.id.bnav_rg_after_label_info); // 浮窗距离单位标签
        viewIds.put(TRAFFIC_LIGHT_COUNT, R.id.bnav_rg_toolbox_traffic_light_count); // 红绿灯数量
    }

    /**
     * Names each translatable region of the navigation screen; the per-constant isRoadName flag
     * decides whether translateViewText routes the text to NaviInstructionTranslator.
     */
    public enum ViewSlot {
        TOP_GUIDE_PARENT,
        TOP_DISTANCE,
        TOP_DISTANCE_UNIT,
        TOP_ACTION,
        TOP_ROAD(true),
        TOP_NEXT,
        TOP_NEXT_ACTION,
        TOP_NEXT_ROAD(true),
        TOP_NEXT_MULTI(true),

        GPS_STRENGTH,
        ENLARGE_DISTANCE,
        ENLARGE_DISTANCE_UNIT,
        ENLARGE_EXIT_CODE,
        HIGHWAY_EXIT_CODE(true),
        ENLARGE_ACTION,
        ENLARGE_ROAD(true),
        ENLARGE_ROAD_THEN,
        ENLARGE_EXIT_DISTANCE,
        ENLARGE_EXIT_AFTER,
        ENLARGE_EXIT_ACTION(true),
        ENLARGE_EXIT_NEXT_ACTION(true),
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
        RIGHT_OVERVIEW,

        BOTTOM_ROAD(true),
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
        TRAFFIC_LIGHT_COUNT
        ;

        /** True when this slot displays road-name text, translated as a road name. */
        public final boolean isRoadName;

        /**
         * Constants declared without an argument are not road-name slots.
         */
        ViewSlot() {
            this(false);
        }

        ViewSlot(boolean isRoadName) {
            this.isRoadName = isRoadName;
        }

        /**
         * Returns a new array on each call with the constants in declaration order, so a caller
         * may modify it without affecting others.
         */
        public static ViewSlot[] all() {
            return new ViewSlot[]{
                TOP_GUIDE_PARENT,
                TOP_DISTANCE,
                TOP_DISTANCE_UNIT,
                TOP_ACTION,
                TOP_ROAD,
                TOP_NEXT,
                TOP_NEXT_ACTION,
                TOP_NEXT_ROAD,
                TOP_NEXT_MULTI,

                GPS_STRENGTH,
                ENLARGE_DISTANCE,
                ENLARGE_DISTANCE_UNIT,
                ENLARGE_EXIT_CODE,
                HIGHWAY_EXIT_CODE,
                ENLARGE_ACTION,
                ENLARGE_ROAD,
                ENLARGE_ROAD_THEN,
                ENLARGE_EXIT_DISTANCE,
                ENLARGE_EXIT_AFTER,
                ENLARGE_EXIT_ACTION,
                ENLARGE_EXIT_NEXT_ACTION,
                ENLARGE_REPLACE_TEXT,

                FLOAT_REMAIN,

                FAST_EXIT_GUIDE_PARENT,
                SERVICE_AREA_NAME,
                SERVICE_AREA_UNIT,
                SERVICE_AREA_BOTTOM_UNIT,
                TOLL_STATION_NAME,
                TOLL_STATION_UNIT,
                TOLL_STATION_BOTTOM_UNIT,

                RIGHT_PROGRESS,
                RIGHT_OVERVIEW,

                BOTTOM_ROAD,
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
                HIGHWAY_ENTER_DIR,
                FLOAT_DISTANCE_UNIT,
                TRAFFIC_LIGHT_COUNT
            };
        }
    }

    public static NaviTextTranslator getInstance() {
        return instance;
    }

    /**
     * Returns the first guide-parent slot whose mapped id equals the view's id, or null when none
     * matches; it reads ids through the current singleton.
     */
    public static ViewSlot getMainParent(View view) {
        for (ViewSlot parent : guideParents) {
            Integer id = NaviTextTranslator.getViewId(parent);
            // The null check skips parents with no mapped id before the Integer is unboxed for the
            // comparison.
            if (id != null && id == view.getId()) {
                return parent;
            }
        }
        return null;
    }

    /**
     * Null when the slot has no layout id.
     */
    public static Integer getViewId(ViewSlot slot) {
        return getInstance().viewIds.get(slot);
    }

    /**
     * Both conditions must hold: init found a supported locale, and the user flag that stops
     * translation of the guide view is off.
     */
    public static boolean isTranslationEnabled() {
        return NaviTextTranslator.getInstance().enabled
               && !MeActivity.Flag.CAR_GUIDE_VIEW_NO_TRANSLATE.isTrue;
    }

    /**
     * Reset on destroy.
     */
    public static void onDestroy() {
        // The new instance has no cached views, no context and enabled false, so translate does
        // nothing until init runs again.
        instance = new NaviTextTranslator();
    }

    /**
     * Translates the Chinese text of a slot synchronously; null when there is nothing to translate.
     */
    @Nullable
    public static String translateViewText(@Nullable String zh, @NonNull ViewSlot slot) {
        // Null signals "keep the original text": callers write only non-null results that differ
        // from the input.
        if (TextUtils.isEmpty(zh)) {
            return null;
        }
        if (!Translator3.hasZh(zh)) {
            return null;
        }
        // Road-name slots bypass the notification rules below and use the instruction translator
        // for the whole text.
        if (slot.isRoadName) {
            return new app.i18n.NaviInstructionTranslator(zh, slot)
                .translate().getUg();
        }
        // Removes the three-character prefix and translates only the remaining road text, then
        // appends the fixed suffix.
        if (slot == NOTIFICATION && zh.startsWith("已使用")) {
            String road = zh.substring(3).trim();
            return Translator3.getInstance().translateNavi(road) + " ئىشلىتىلدى";
        }
        if (slot == NOTIFICATION && (zh.equals("即将通过")
                                     || zh.startsWith("即将通过"))) {
            // Text of exactly the four prefix characters yields the fixed phrase alone; longer
            // text yields the phrase, a colon and the translated remainder.
            String road = zh.length() > 4 ? zh.substring(4).trim() : "";
            return road.isEmpty() ? "تېزدىن ئۆتىدۇ"
                   : "تېزدىن ئۆتىدۇ: " + Translator3.getInstance().translateNavi(road);
        }
        // Every other slot, including NOTIFICATION text without the two prefixes, gets a plain
        // navigation translation.
        return Translator3.getInstance().translateNavi(zh);
    }

    /**
     * Translates a Chinese navigation guide text without a TextView; returns the trimmed text
     * when no translation applies.
     */
    @Nullable
    public static String translateNavGuideText(@Nullable Context context, @Nullable String zh) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(zh)) {
            return zh;
        }
        // Without a caller context it falls back to the application-wide static context, which may
        // itself be null.
        Context ctx = context != null ? context.getApplicationContext() : MapApplication.getStatic();
        String text = zh.trim();
        // In a Chinese locale the trimmed text is returned untranslated.
        if (ctx != null && LocaleManager.isZh(ctx)) {
            return text;
        }
        if (!Translator3.hasZh(text)) {
            return text;
        }
        // In the Kk locale only an already cached result is used; no asynchronous request is
        // started here, and a miss continues with the synchronous translators.
        if (ctx != null && LocaleManager.isKk(ctx)) {
            String cached = TranslationService.getInstance().peekCache(text);
            if (!TextUtils.isEmpty(cached) && !cached.equals(text)) {
                return cached;
            }
        }
        // The slot is picked from the text itself, so notification prefixes get the same special
        // handling as in translate.
        ViewSlot slot = classifyNotification(text);
        String ug = translateViewText(text, slot);
        if (!TextUtils.isEmpty(ug) && !ug.equals(text)) {
            return ug.trim();
        }
        // A second attempt treats the text as a road name unless the first attempt already did.
        if (slot != TOP_ROAD) {
            ug = translateViewText(text, TOP_ROAD);
            if (!TextUtils.isEmpty(ug) && !ug.equals(text)) {
                return ug.trim();
            }
        }
        return text;
    }

    /**
     * Picks a slot from the text alone: NOTIFICATION for the two notification prefixes, TOP_ROAD
     * for text starting with one of three direction verbs followed by at least one more character,
     * otherwise TOP_ACTION.
     */
    public static ViewSlot classifyNotification(@NonNull String zh) {
        if (zh.startsWith("已使用") || zh.equals("即将通过") || zh.startsWith("即将通过")) {
            return NOTIFICATION;
        }
        if (zh.matches("^(驶出|进入|驶往)\\s*(.+)$")) {
            return TOP_ROAD;
        }
        return TOP_ACTION;
    }

    /**
     * Fills only slots not cached yet, so later calls with other roots add views from newly shown
     * layouts without replacing ones found earlier; the font is set once per newly found TextView.
     */
    public void appendNewViews(ViewGroup parent, Context context) {
        if (parent == null) {
            return;
        }
        for (ViewSlot key : viewIds.keySet()) {
            View old = views.get(key);
            if (old != null) {
                continue;
            }
            // findViewById searches the parent and its descendants, so one root covers nested
            // panels.
            View view = parent.findViewById(viewIds.get(key));
            if (view == null) {
                continue;
            }
            views.put(key, view);
            if (view instanceof TextView) {
                FontManager.get(context).setFont((TextView) view);
            }
        }
    }

    /**
     * Null when the slot's view was not found or is not a TextView.
     */
    @Nullable
    public TextView getTextView(@NonNull ViewSlot slot) {
        View view = getView(slot);
        return view instanceof TextView ? (TextView) view : null;
    }

    @Nullable
    public View getView(@NonNull ViewSlot slot) {
        return views.get(slot);
    }

    /**
     * Must run before translate: it stores the context, decides enabled and fills the view cache;
     * a null context disables translation and skips the lookup.
     */
    public void init(View root, Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
        enabled = context != null && LocaleManager.isUgOrKk(context);
        if (!enabled) {
            return;
        }
        // A null root is ignored by appendNewViews; a non-null root must be a ViewGroup for this
        // cast.
        appendNewViews((ViewGroup) root, context);
    }

    /** Translates the text currently shown in the given slot's view. */
    public static void translate(@NonNull ViewSlot slot) {
        // Reads the slot's current text and replaces it with a translation, either asynchronously
        // or synchronously depending on the locale.
        if (!isTranslationEnabled()) {
            return;
        }
        TextView view = NaviTextTranslator.getInstance().getTextView(slot);
        if (view == null) {
            return;
        }
        CharSequence raw = view.getText();
        String text = raw == null ? null : raw.toString();
        Context ctx = NaviTextTranslator.getInstance().appContext;
        // Kazakh locale: translate asynchronously through TranslationService.
        if (ctx != null && LocaleManager.isKk(ctx) && !TextUtils.isEmpty(text) && Translator3.hasZh(text)) {
            // If the view already shows a translation remembered for this same source, nothing is
            // requested again.
            if (TranslatedTextReuse.tryReuseIfSameSource(view, text)) {
                return;
            }
            // Road text after the prefix is sent alone so the suffix can be added; with no road
            // text, the whole text is sent and handled like any other slot.
            if (slot == NOTIFICATION && text.startsWith("已使用")) {
                String road = text.substring(3).trim();
                if (road.isEmpty()) {
                    TranslationService.getInstance().translateZhToKk(ctx, text,
                        (@Nullable String result) -> applyTranslationWithSource(view, text, text, slot, result));
                } else {
                    TranslationService.getInstance().translateZhToKk(ctx, road,
                        (@Nullable String result) -> applyNaviTranslationWithSuffix(text, view, road, result));
                }
                return;
            }
            // With no road text the fixed phrase is written at once without a request; otherwise
            // the road part is sent and the prefix added in the callback.
            if (slot == NOTIFICATION && (text.equals("即将通过") || text.startsWith("即将通过"))) {
                String road = text.length() > 4 ? text.substring(4).trim() : "";
                if (road.isEmpty()) {
                    view.setText("تېزدىن ئۆتىدۇ");
                    ArabicScriptHelper.relaxForArabicScriptI18n(view);
                    TranslatedTextReuse.remember(view, text, "تېزدىن ئۆتىدۇ");
                } else {
                    TranslationService.getInstance().translateZhToKk(ctx, road,
                        (@Nullable String result) -> applyTranslationWithPrefix(text, view, road, result));
                }
                return;
            }
            // text is passed as the captured value so the callback can detect that the view
            // changed while the request was pending.
            TranslationService.getInstance().translateZhToKk(ctx, text,
                (@Nullable String result) -> applyTranslationFromCallback(view, text, text, slot, result));
            return;
        }
        // Reached for other locales and for Kk text that is empty or has no Chinese.
        if (TranslatedTextReuse.tryReuseIfSameSource(view, text)) {
            return;
        }
        String ug = translateViewText(text, slot);
        // Writes only a changed, non-null result and records it for tryReuseIfSameSource on later
        // calls.
        if (ug != null && !ug.equals(text)) {
            view.setText(ug);
            ArabicScriptHelper.relaxForArabicScriptI18n(view);
            TranslatedTextReuse.remember(view, text, ug);
        }
    }
}
