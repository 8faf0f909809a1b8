/*
 * Maps a prompt text to drawable base names for a left and a right icon by substring matching
 * against two keyword tables built once in the static initializer. Both tables are sorted longest
 * keyword first, so the first hit in a linear scan is the most specific keyword. The right side
 * falls back to a numeric switch on eventType and then i_asta; the left side falls back to
 * i_dikkat. The resolver methods only read the tables.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 根据提示文案中的关键词解析图标 drawable 名（不含扩展名）。
 */
public final class IconResolver {

    /**
     * 依据文案与限速值解析右侧图标名；无关键词命中时按限速值回退，最后为 {@code i_asta}。
     */
    public static String resolveRightIconBase(String name, int eventType) {
        // Null or empty text skips keyword matching and goes straight to the numeric fallback.
        if (name != null && !name.isEmpty()) {
            for (KeywordIcon rule : rightRules) {
                // String.contains matches a keyword anywhere in the text; when several match,
                // table order decides.
                if (name.contains(rule.keyword)) {
                    return rule.iconBase;
                }
            }
        }
        // Only the tens from 20 to 120 map to an icon, so eventType 55 or 0 gives null here and
        // the result is i_asta.
        String spd = speedLimitIcon(eventType);
        if (spd != null)
            return spd;
        return "i_asta";
    }

    /** 依据文案解析左侧图标名；无命中时为 {@code i_dikkat}。 */
    public static String resolveLeftIconBase(String name) {
        // Null or empty text yields the default icon without scanning.
        if (name == null || name.isEmpty())
            return "i_dikkat";
        for (KeywordIcon rule : leftRules) {
            if (name.contains(rule.keyword)) {
                return rule.iconBase;
            }
        }
        return "i_dikkat";
    }

    /**
     * Returns null for any value outside the listed cases so callers can fall back.
     */
    public static String speedLimitIcon(int eventType) {
        switch (eventType) {
            case 20:  return "i_surat20";
            case 30:  return "i_surat30";
            case 40:  return "i_surat40";
            case 50:  return "i_surat50";
            case 60:  return "i_surat60";
            case 70:  return "i_surat70";
            case 80:  return "i_surat80";
            case 90:  return "i_surat90";
            case 100: return "i_surat100";
            case 110: return "i_surat110";
            case 120: return "i_surat120";
            default:  return null;
        }
    }

    /**
     * One rule: a substring to look for and the drawable base name, without extension, returned on
     * a hit.
     */
    public static final class KeywordIcon {
        final String keyword;
        final String iconBase;
        public KeywordIcon(String keyword, String iconBase) {
            this.keyword = keyword;
            this.iconBase = iconBase;
        }
    }

    /**
     * Both arrays are assigned once in the static block, already sorted; the resolvers depend on
     * that order.
     */
    public static final KeywordIcon[] rightRules;
    public static final KeywordIcon[] leftRules;

    static {
        // 左侧图标：提示类关键词
        List<KeywordIcon> list = new ArrayList<>();
        list.add(new KeywordIcon("请留意当前车道", "i_sizikka_dassax"));
        list.add(new KeywordIcon("流动测速", "i_yotkilixqan"));
        list.add(new KeywordIcon("违章拍照", "i_hilap_surat"));
        list.add(new KeywordIcon("行驶缓慢", "i_kistang"));
        list.add(new KeywordIcon("事故多发", "i_waka"));
        list.add(new KeywordIcon("区间测速", "i_arlik_olqax"));
        list.add(new KeywordIcon("前半程已超速", "i_arlik_olqax"));
        list.add(new KeywordIcon("测速终点", "i_arlik_olqax"));
        list.add(new KeywordIcon("规定车道", "i_aptubus"));
        list.add(new KeywordIcon("收费站", "i_hakelix"));
        list.add(new KeywordIcon("安全带", "i_tasma"));
        list.add(new KeywordIcon("服务区", "i_aram"));
        list.add(new KeywordIcon("实线", "i_sizikka_dassax"));
        list.add(new KeywordIcon("压线", "i_sizikka_dassax"));
        list.add(new KeywordIcon("逆向", "i_sizikka_dassax"));
        list.add(new KeywordIcon("公交", "i_aptubus"));
        list.add(new KeywordIcon("学校", "i_maktap"));
        list.add(new KeywordIcon("行人", "i_piyada"));
        list.add(new KeywordIcon("隧道", "i_tonel"));
        list.add(new KeywordIcon("监控", "i_hilap_kilmix"));
        list.add(new KeywordIcon("落石", "i_taxsirlidu"));
        list.add(new KeywordIcon("易滑", "i_teylix"));
        list.add(new KeywordIcon("横风", "i_xamal"));
        list.add(new KeywordIcon("下坡", "i_siyrilma"));
        list.add(new KeywordIcon("拥堵", "i_kistang"));
        list.add(new KeywordIcon("限速", "i_hilap_surat"));
        // The short 安全 rule still comes after longer ones once sorted: text containing 安全带 hits
        // i_tasma, not i_dikkat, because the three-character keyword is tried first.
        list.add(new KeywordIcon("安全", "i_dikkat"));
        list.add(new KeywordIcon("默认", "i_dikkat"));

        // 右侧图标：限速及抓拍类关键词
        List<KeywordIcon> right = new ArrayList<>();
        right.add(new KeywordIcon("规定车道行驶和礼让行人", "i_piyada"));
        right.add(new KeywordIcon("闯红灯拍照", "i_qirakbosux"));
        right.add(new KeywordIcon("一百一十以下", "i_surat110"));
        right.add(new KeywordIcon("一百二十以下", "i_surat120"));
        right.add(new KeywordIcon("一百以下", "i_surat100"));
        right.add(new KeywordIcon("九十以下", "i_surat90"));
        right.add(new KeywordIcon("八十以下", "i_surat80"));
        right.add(new KeywordIcon("七十以下", "i_surat70"));
        right.add(new KeywordIcon("六十以下", "i_surat60"));
        right.add(new KeywordIcon("五十以下", "i_surat50"));
        right.add(new KeywordIcon("四十以下", "i_surat40"));
        right.add(new KeywordIcon("三十以下", "i_surat30"));
        right.add(new KeywordIcon("二十以下", "i_surat20"));
        // 限速一百一十 (6 characters) sorts ahead of 限速一百 (4), so text naming 110 gets i_surat110 rather
        // than i_surat100; the same holds for 一百一十以下 over 一百以下.
        right.add(new KeywordIcon("限速一百一十", "i_surat110"));
        right.add(new KeywordIcon("限速一百二十", "i_surat120"));
        right.add(new KeywordIcon("限速一百", "i_surat100"));
        right.add(new KeywordIcon("限速九十", "i_surat90"));
        right.add(new KeywordIcon("限速八十", "i_surat80"));
        right.add(new KeywordIcon("限速七十", "i_surat70"));
        right.add(new KeywordIcon("限速六十", "i_surat60"));
        right.add(new KeywordIcon("限速五十", "i_surat50"));
        right.add(new KeywordIcon("限速四十", "i_surat40"));
        right.add(new KeywordIcon("限速三十", "i_surat30"));
        right.add(new KeywordIcon("限速二十", "i_surat20"));
        right.add(new KeywordIcon("限速110", "i_surat110"));
        right.add(new KeywordIcon("限速120", "i_surat120"));
        right.add(new KeywordIcon("限速100", "i_surat100"));
        right.add(new KeywordIcon("限速90", "i_surat90"));
        right.add(new KeywordIcon("限速80", "i_surat80"));
        right.add(new KeywordIcon("限速70", "i_surat70"));
        right.add(new KeywordIcon("限速60", "i_surat60"));
        right.add(new KeywordIcon("限速50", "i_surat50"));
        right.add(new KeywordIcon("限速40", "i_surat40"));
        right.add(new KeywordIcon("限速30", "i_surat30"));
        right.add(new KeywordIcon("限速20", "i_surat20"));
        right.add(new KeywordIcon("压线和区间", "i_sizikka_dassax"));
        right.add(new KeywordIcon("安全监控", "i_hilap_kilmix"));
        right.add(new KeywordIcon("视频监控", "i_hilap_kilmix"));
        right.add(new KeywordIcon("行人拍照", "i_hilap_kilmix"));
        right.add(new KeywordIcon("区间测速", "i_hilap_kilmix"));
        right.add(new KeywordIcon("前半程已超速", "i_hilap_kilmix"));
        right.add(new KeywordIcon("服务区", "i_oburni"));
        // The two-character 拍照 and 监控 lose to longer hits such as 闯红灯拍照 or 视频监控, which sort ahead
        // of them.
        right.add(new KeywordIcon("拍照", "i_hilap1"));
        right.add(new KeywordIcon("监控", "i_hilap1"));
        // 学校 maps to a different icon here than in the left table; the two tables are independent.
        right.add(new KeywordIcon("学校", "i_surat30"));
        // Because 默认 is itself a keyword, text containing it returns i_asta before the eventType
        // fallback is reached.
        right.add(new KeywordIcon("默认", "i_asta"));

        // The tables are sorted before they become arrays; Collections.sort is stable, so
        // equal-length keywords keep insertion order, e.g. 区间测速 stays ahead of 测速终点 in the left
        // table.
        sortByKeywordLength(list);
        leftRules = list.toArray(new KeywordIcon[0]);
        sortByKeywordLength(right);
        rightRules = right.toArray(new KeywordIcon[0]);
    }

    // 长关键词优先匹配
    public static void sortByKeywordLength(List<KeywordIcon> list) {
        Collections.sort(
                list,
                new Comparator<KeywordIcon>() {
                    @Override
                    public int compare(KeywordIcon first, KeywordIcon second) {
                        // Descending by length, since second is compared against first; length
                        // counts UTF-16 units, one per Chinese character here.
                        return Integer.compare(second.keyword.length(), first.keyword.length());
                    }
                });
    }
}
