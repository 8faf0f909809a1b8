/*
 * Turns Chinese navigation strings into Uyghur or Kazakh text when the UI is not Chinese.
 * translate tries a whole-string table lookup, then reparses distance-and-time strings, then swaps
 * the first table key found inside the text, and returns null on every miss so callers can fall
 * back. The shared translations map is filled once in the static block, and its insertion order
 * decides which key wins a containment match.
 */
package app.i18n;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.LocaleManager;

/**
 * 导航用文本翻译器，支持维语（ug）和哈萨克语（kk）：
 * - 固定文案的 key-value 查找（精确匹配，其次包含匹配）
 * - 距离+时间格式化（动态解析 + 数字处理）
 * - 路线偏好设置视图的 id 检测
 */
public final class NaviTextTranslator {

    // ******************************** LocaleText ********************************
    public static final class LocaleText {

        final String ugText;

        final String kkText;

        public LocaleText(String ugText, String kkText) {
            this.ugText = ugText;
            this.kkText = kkText;
        }

        /**
         * Picks one of the two strings through LocaleManager.uiText, with null as the second
         * argument, so the choice follows the context's UI language.
         */
        public String forLocale(Context context) {
            return LocaleManager.uiText(context, null, this.ugText, this.kkText);
        }
    }

    // ******************************** 距离/时间格式化 ********************************
    public static final Pattern distancePattern = Pattern.compile("^\\s*([\\d.]+)\\s*(米|公里|千米)\\s*((\\d+)\\s*小时)?\\s*((\\d+)\\s*分钟?)\\s*$");
    // (剩余0.6公里 5分钟)
    public static final Pattern remainingPattern = Pattern.compile("^\\s*剩余\\s*([\\d.]+)\\s*(米|公里|千米)\\s*((\\d+)\\s*小时)?\\s*((\\d+)\\s*分钟?)\\s*$");

    /**
     * Returns null unless the whole string matches; minutes are required and hours optional, so
     * '3公里' alone fails. Group 1 is the number, group 2 the unit, groups 4 and 6 the hour and
     * minute digits.
     */
    public static String formatDistanceText(Context context, String text) {
        Matcher matcher = distancePattern.matcher(text);
        if (!matcher.matches()) {
            matcher = remainingPattern.matcher(text);
            if (!matcher.matches()) {
                return null;
            }
        }
        // 数字
        double val = parseDoubleOrZero(matcher.group(1));
        // 单位
        String unit = matcher.group(2);
        // 小时
        int hour = parseIntOrZero(matcher.group(4));
        // 分钟
        int min = parseIntOrZero(matcher.group(6));
        // 根据不同语言返回不同结果
        if (LocaleManager.isKk(context)) {
            // Example: '1.5公里 1小时 20分钟' gives val 1.5, unit 公里, hour 1, min 20, which becomes 1.5
            // km followed by 1 and 20 with the Kazakh suffixes; any 剩余 prefix is dropped.
            return formatDistanceKk(val, unit, hour, min);
        } else {
            return formatDistanceUg(val, unit, hour, min);
        }
    }

    /**
     * Any unit other than 米, that is 公里 or 千米, is written as km; hour and minute parts are added
     * only when above zero.
     */
    public static String formatDistanceKk(double val, String unit, int hour, int min) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatNumber(val));
        if ("米".equals(unit)) {
            sb.append(" م");
        } else {
            sb.append(" km");
        }
        if (hour > 0) {
            sb.append(' ').append(hour).append(" س");
        }
        if (min > 0) {
            sb.append(' ').append(min).append(" م");
        }
        return sb.toString().trim();
    }

    public static String formatDistanceUg(double val, String unit, int hour, int min) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatNumber(val));
        if ("米".equals(unit)) {
            sb.append(" مېتىر");
        } else {
            sb.append(" كىلومېتر");
        }
        if (hour > 0) {
            sb.append(' ').append(hour).append(" سائەت");
        }
        if (min > 0) {
            sb.append(' ').append(min).append(" مىنۇت");
        }
        return sb.toString().trim();
    }

    /**
     * The [\d.]+ group can capture text such as '1.2.3', which fails to parse and becomes 0.0
     * instead of throwing.
     */
    public static double parseDoubleOrZero(String str) {
        if (str == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException ignore) {
            return 0.0;
        }
    }

    /**
     * An absent optional group arrives as null and maps to 0, which the formatters treat as a part
     * to omit.
     */
    public static int parseIntOrZero(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ignore) {
            return 0;
        }
    }

    /**
     * Values within 0.001 of a whole number print without a fraction: 3.0 and 2.9995 both give
     * '3', while 0.6 stays '0.6'.
     */
    public static String formatNumber(double val) {
        return Math.abs(val - Math.rint(val)) < 0.001 ? String.valueOf((long) Math.rint(val)) : String.valueOf(val);
    }

    // ******************************** 路线偏好视图检测 ********************************
    public static final Set<String> routePreferIds = new HashSet<>(Arrays.asList("bnav_rg_setting_prefer_name", "bnav_rg_setting_default_prefer_tip", "nsdk_route_sort_item_tv", "nsdk_route_sort_default_tips_layout"));

    /**
     * Accepts an exact entry of routePreferIds or any resource name starting with
     * bnav_rg_setting_prefer_; views without an id, or whose id has no resource name, return
     * false.
     */
    public static boolean isRoutePreferView(View view) {
        if (view != null && view.getId() != View.NO_ID) {
            try {
                String resourceEntryName = view.getResources().getResourceEntryName(view.getId());
                if (routePreferIds.contains(resourceEntryName)) {
                    return true;
                }
                return resourceEntryName.startsWith("bnav_rg_setting_prefer_");
            } catch (Resources.NotFoundException ignored) {
                return false;
            }
        }
        return false;
    }

    // ******************************** Translate ********************************
    public static final Map<String, LocaleText> translations = new LinkedHashMap<>();

    /**
     * Runs on trimmed text: exact key first, then distance formatting, then the first key in
     * registration order that occurs inside the text.
     */
    public static String translate(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text) && !LocaleManager.isZh(context)) {
            String text2 = text.trim();
            LocaleText localeText = translations.get(text2);
            if (localeText != null) {
                return localeText.forLocale(context);
            }
            String formatted = formatDistanceText(context, text2);
            if (formatted != null) {
                return formatted;
            }
            for (final Map.Entry<String, LocaleText> entry : translations.entrySet()) {
                if (text2.contains(entry.getKey())) {
                    // Only that first key is replaced, at every place it occurs; other keys in the
                    // same text stay Chinese. Since 智能推荐 precedes 推荐, '智能推荐路线' swaps the longer
                    // phrase.
                    return text2.replace(entry.getKey(), entry.getValue().forLocale(context));
                }
            }
        }
        return null;
    }

    /**
     * Re-registering a Chinese key replaces its texts but keeps its original map position, so
     * containment order is unchanged.
     */
    public static void register(String zh, String ug, String kk) {
        translations.put(zh, new LocaleText(ug, kk));
    }

    // ******************************** Initial Data ********************************
    static {
        // Runs once at class load; in containment matching, a phrase registered ahead of a phrase
        // it contains takes precedence.
        register("智能推荐", "تەۋسىيە لىنىيە", "ۇسىنغان جول");
        register("躲避拥堵", "راۋان لىنىيە", "راۋان جول");
        register("时间优先", "تېز لىنىيە", "تەز جول");
        register("少收费", "تېجەشلىك لىنىيە", "تولۇق تۆلەم از");
        register("不走高速", "ئادەتتىكى يول", "جوعارى تەزلىكتىكسىز");
        register("高速优先", "يۇقىرى سۈرئەتلىك يول", "جوعارى تەزلىك جول");
        register("距离优先", "ئەڭ يېقىن لىنىيە", "ەڭ جاقىن جول");
        register("推荐", "تەۋسىيە", "ۇسىنىلادى");
        register("默认", "ئۆلچەملىك", "ەنگىزى");
        register("路线偏好", "يول باشلاش لىنىيەسى", "جول باشلاش");
        register("修改默认", "ئۆلچەملىكنى ئۆزگەرتىش", "ەنگىزىنى وزگەرتۋ");
        register("设为默认", "ئۆلچەملىك قىلىش", "ەنگىزى ەتۋ");
        register("关闭", "تاقاش", "جابۋ");
    }
}
