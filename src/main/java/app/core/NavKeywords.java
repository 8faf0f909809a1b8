/*
 * Decides which voice navigation command a piece of recognized speech text stands for, by
 * substring matching against fixed keyword lists. It covers four commands: starting simulated
 * navigation, starting real navigation, choosing a route preference button id, and choosing a list
 * ordinal. Callers pass a lowercased form as lower and the untouched text as raw. All matching
 * goes through containsAnyKeyword, and within each method the first list that matches decides the
 * result.
 */
package app.core;

import android.text.TextUtils;

import com.jalroza.rawanyol.R;

import java.util.Locale;

/**
 * 语音导航关键词。
 */
public final class NavKeywords {

    /**
     * 序数词组：下标 {@code 0} 为「第一」… {@code 9} 为「第十」。
     */
    public static final String[][] keywordGroups = new String[][]{
            {"بىرىنچى", "بىرىنچىسى", "بىرىنچىنى", "تۇنجى", "بىرىنچى لىنىيە", "بىرىنچى يول"},
            {"ئىككىنچى", "ئىككىنچىسى", "ئىككىنچىنى", "ئىككىنچى لىنىيە", "ئىككىنچى يول"},
            {"ئۈچىنچى", "ئۈچىنچىسى", "ئۈچىنچىنى", "ئۈچىنچى لىنىيە", "ئۈچىنچى يول"},
            {"تۆتىنچى", "تۆتىنچىسى", "تۆتىنچىنى", "تۆتىنچى لىنىيە", "تۆتىنچى يول"},
            {"بەشىنچى", "بەشىنچىسى", "بەشىنچىنى"},
            {"ئالتىنچى", "ئالتىنچىسى"},
            {"يەتتىنچى", "يەتتىنچىسى"},
            {"سەككىنچى", "سەككىنچىسى"},
            {"توققۇزىنچى", "توققۇزىنچىسى"},
            {"ئونىنچى", "ئونىنچىسى"},
    };

    /**
     * 模拟导航：lower 含任一关键词，或 raw 含「تەقلىدى」。
     */
    public static boolean isStartAnalogNavPhrase(String lower, String raw) {
        if (containsAnyKeyword(lower, new String[] {
                "تەقلىدى",
                "تەقلىدىي يول باشلاش",
                "سىناق يول باشلاش",
                "模拟导航",
        })) {
            return true;
        }
        // Falls back to raw, so the keyword still matches when lower is null; a null raw then
        // gives false.
        return raw != null && raw.contains("تەقلىدى");
    }

    /**
     * 真实导航：raw 为空时不匹配；否则 lower 或 raw 含对应关键词即匹配。
     */
    public static boolean isStartRealNavPhrase(String lower, String raw) {
        // Null or empty raw rejects the phrase even when lower holds a keyword, so callers must
        // pass the raw text as well.
        if (TextUtils.isEmpty(raw)) {
            return false;
        }
        if (containsAnyKeyword(lower, new String[] {
                "يولباشلا", "يول باشلا", "يولنى باشلا",
                "ئەمەلى يول باشلاش", "ئەمەلىي يول باشلاش",
                "ھەقىقىي يول باشلاش",
                "实际导航", "开始导航",
        })) {
            return true;
        }
        // Only the keywords are lowercased here, not raw, so this check is case-sensitive on the
        // raw text.
        return containsAnyKeyword(raw, new String[] {"يول باشلا", "يولباشلا"});
    }

    /**
     * 按语音文本匹配路线偏好按钮 id（维吾尔语、中文说法），无匹配时返回 null；raw 未使用。
     */
    public static Integer matchRoutePreferenceButtonId(String lower, String raw) {
        // Groups are tried in fixed order and the first hit wins, e.g. "推荐高速" returns
        // route_pref_0_smart, never the highway id.
        if (containsAnyKeyword(lower, new String[] {
                "تەۋسىيە", "ئەقلى", "ئەقلىي",
                "تەۋسىيە لىنىيە", "智能", "推荐",
        })) {
            return R.id.route_pref_0_smart;
        }
        if (containsAnyKeyword(lower, new String[] {
                "راۋان", "توسۇق", "توسۇقسىز", "قىستاپ",
                "拥堵", "畅通",
        })) {
            return R.id.route_pref_1_nojam;
        }
        if (containsAnyKeyword(lower, new String[] {
                "تېز لىنىيە", "تېز يول", "ۋاقىت",
                "快速", "时间",
        })) {
            return R.id.route_pref_2_fast;
        }
        // "少收费" contains "收费", so text matching either entry lands here.
        if (containsAnyKeyword(lower, new String[] {
                "تېجەش", "ھەقسىز", "تۆلەم", "收费", "少收费",
        })) {
            return R.id.route_pref_3_notoll;
        }
        // This check must stay before the highway one: "不走高速" also contains "高速", and only this
        // order yields route_pref_4_nohighway instead of route_pref_5_highway.
        if (containsAnyKeyword(lower, new String[] {
                "ئادەتتىكى يول", "تاشيولسىز", "گاۋسۇسىز", "不走高速", "普通",
        })) {
            return R.id.route_pref_4_nohighway;
        }
        if (containsAnyKeyword(lower, new String[] {
                "يۇقىرى سۈرئەت", "تاشيول", "高速", "高速公路",
        })) {
            return R.id.route_pref_5_highway;
        }
        return null;
    }

    /**
     * 从后往前检查各序数词组。
     *
     * @return 0 基索引，首条为 0；无法识别为 null
     */
    public static Integer parseListOrdinalIndex(String raw) {
        if (raw == null) {
            return null;
        }
        // Locale.ROOT keeps case folding independent of the device locale, and trimming makes
        // whitespace-only text return null.
        final String lower = raw.toLowerCase(Locale.ROOT).trim();
        if (lower.isEmpty()) {
            return null;
        }
        // Scans from the last group down, so when text holds words from several groups the highest
        // index wins, e.g. words from groups 0 and 2 give 2.
        for (int i = keywordGroups.length - 1; i >= 0; i--) {
            for (String kw : keywordGroups[i]) {
                if (kw != null && lower.contains(kw.toLowerCase(Locale.ROOT))) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Expects lower to be lowercased already, since only the keywords are lowercased; null entries
     * are skipped, and an empty keyword array gives false.
     */
    public static boolean containsAnyKeyword(String lower, String[] keywords) {
        if (lower == null) {
            return false;
        }
        for (String k : keywords) {
            if (k != null && lower.contains(k.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}
