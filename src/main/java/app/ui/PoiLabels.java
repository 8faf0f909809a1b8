/*
 * Keeps two lookup tables for the shortcut search buttons, both keyed by Android view id: one maps
 * to the button's resource-name key and one to a built-in label. The static block fills both
 * through register when the class first loads. forButton turns an id into the text to display. It
 * prefers a keyword that ShortcutSearchConfig returns for the button's key, falls back to the
 * built-in label, and then to the caller's fallback. keyForButton exposes the key lookup that
 * forButton relies on.
 */
package app.ui;

import android.content.Context;

import com.jalroza.rawanyol.R;

import java.util.HashMap;
import java.util.Map;

import app.core.ShortcutSearchConfig;

public final class PoiLabels {

    /**
     * Built-in labels by view id. Several ids may share the same text, because only the id must be
     * unique.
     */
    public static final Map<Integer, String> LABELS = new HashMap<>();
    /**
     * Button resource-name keys, such as small_button_1, by view id. These keys, not the shortcut
     * keys of PoiShortcutKeys, are what forButton passes to ShortcutSearchConfig.
     */
    public static final Map<Integer, String> KEYS = new HashMap<>();

    static {
        // Each call pairs one view id with its resource name and its default label; an id not
        // registered here gives null from both maps.
        register(R.id.small_button_1, "small_button_1", "停车场");
        register(R.id.small_button_2, "small_button_2", "充电站");
        register(R.id.small_button_4, "small_button_4", "加气站");
        register(R.id.small_button_5, "small_button_5", "洗车");
        register(R.id.small_button_6, "small_button_6", "二手车");
        register(R.id.small_button_7, "small_button_7", "保险");
        register(R.id.small_button_8, "small_button_8", "汽车");
        register(R.id.small_button_9, "small_button_9", "加油站");
        register(R.id.small_button_10, "small_button_10", "汽车美容");
        register(R.id.small_button_11, "small_button_11", "汽车维修");
        register(R.id.small_button_12, "small_button_12", "汽车服务");
        register(R.id.small_button_13, "small_button_13", "4S店");
        register(R.id.small_button_14, "small_button_14", "交警大队");
        register(R.id.small_button_15, "small_button_15", "年检");
        register(R.id.small_button_16, "small_button_16", "轮胎");
        register(R.id.small_button_17, "small_button_17", "菜市场");
        register(R.id.small_button_18, "small_button_18", "批发市场");
        register(R.id.small_button_19, "small_button_19", "购物中心");
        register(R.id.small_button_20, "small_button_20", "建材市场");
        register(R.id.small_button_21, "small_button_21", "书店");
        register(R.id.small_button_22, "small_button_22", "农贸市场");
        register(R.id.small_button_23, "small_button_23", "家电");
        register(R.id.small_button_24, "small_button_24", "公园");
        register(R.id.small_button_25, "small_button_25", "景点");
        register(R.id.small_button_26, "small_button_26", "纪念碑");
        register(R.id.small_button_27, "small_button_27", "博物馆");
        register(R.id.small_button_28, "small_button_28", "咖啡厅");
        register(R.id.small_button_29, "small_button_29", "音乐酒吧");
        register(R.id.small_button_30, "small_button_30", "海鲜");
        register(R.id.small_button_31, "small_button_31", "西餐");
        register(R.id.small_button_32, "small_button_32", "火锅");
        register(R.id.small_button_33, "small_button_33", "甜品");
        register(R.id.small_button_34, "small_button_34", "村庄");
        register(R.id.small_button_35, "small_button_35", "镇");
        register(R.id.small_button_36, "small_button_36", "小区");
        register(R.id.small_button_37, "small_button_37", "住宅区");
        register(R.id.small_button_38, "small_button_38", "政府");
        register(R.id.small_button_39, "small_button_39", "街道");
        register(R.id.small_button_40, "small_button_40", "工厂");
        register(R.id.small_button_41, "small_button_41", "公司");
        register(R.id.small_button_42, "small_button_42", "厕所");
        register(R.id.small_button_43, "small_button_43", "快递");
        register(R.id.small_button_44, "small_button_44", "房地");
        register(R.id.small_button_45, "small_button_45", "照相馆");
        register(R.id.small_button_46, "small_button_46", "夜总会");
        register(R.id.small_button_47, "small_button_47", "电影院");
        register(R.id.small_button_48, "small_button_48", "保龄球");
        register(R.id.small_button_49, "small_button_49", "台球");
        register(R.id.small_button_50, "small_button_50", "桑拿");
        register(R.id.small_button_51, "small_button_51", "按摩");
        register(R.id.small_button_52, "small_button_52", "网吧");
        register(R.id.small_button_53, "small_button_53", "KTV");
        register(R.id.small_button_54, "small_button_54", "医院");
        register(R.id.small_button_55, "small_button_55", "药店");
        register(R.id.small_button_56, "small_button_56", "骨科");
        register(R.id.small_button_57, "small_button_57", "牙科");
        register(R.id.small_button_58, "small_button_58", "中医");
        register(R.id.small_button_59, "small_button_59", "医疗");
        register(R.id.small_button_60, "small_button_60", "专科");
        register(R.id.small_button_61, "small_button_61", "诊所");
        register(R.id.small_button_62, "small_button_62", "ATM");
        register(R.id.small_button_63, "small_button_63", "建设银行");
        register(R.id.small_button_64, "small_button_64", "工商银行");
        register(R.id.small_button_65, "small_button_65", "农业银行");
        register(R.id.small_button_66, "small_button_66", "中国银行");
        register(R.id.small_button_67, "small_button_67", "幼儿园");
        register(R.id.small_button_68, "small_button_68", "小学");
        register(R.id.small_button_69, "small_button_69", "中学");
        register(R.id.small_button_70, "small_button_70", "高中");
        register(R.id.small_button_71, "small_button_71", "大学");
        register(R.id.small_button_72, "small_button_72", "职业学校");
        register(R.id.small_button_73, "small_button_73", "驾校");
        register(R.id.small_button_74, "small_button_74", "语言学校");
        register(R.id.small_button_75, "small_button_75", "机场");
        register(R.id.small_button_76, "small_button_76", "火车站");
        register(R.id.small_button_77, "small_button_77", "汽车站");
        register(R.id.small_button_78, "small_button_78", "公交站");
        register(R.id.small_button_79, "small_button_79", "地铁站");
        register(R.id.small_button_80, "small_button_80", "租车");
        register(R.id.small_button_81, "small_button_81", "货运");
        register(R.id.small_button_82, "small_button_82", "旅馆");
        register(R.id.small_button_83, "small_button_83", "连锁酒店");
        register(R.id.small_button_84, "small_button_84", "招待所");
        register(R.id.small_button_85, "small_button_85", "民宿");
        register(R.id.small_button_86, "small_button_86", "招待所");
        register(R.id.small_button_87, "small_button_87", "速8酒店");
        register(R.id.small_button_88, "small_button_88", "7天酒店");
    }

    /**
     * Public and still callable after class loading. A repeated id overwrites both entries, so the
     * last registration wins.
     */
    public static void register(int buttonId, String key, String fallbackLabel) {
        KEYS.put(buttonId, key);
        LABELS.put(buttonId, fallbackLabel);
    }

    /**
     * 返回显示给用户的当前标签。
     * 先按 key 读 ShortcutSearchConfig 的 keyword；没有时回退到注册的默认标签，再回退到 fallback。
     */
    public static String forButton(Context context, int buttonId, String fallback) {
        // A null key means the id was never registered, which skips the configuration lookup
        // entirely.
        String key = keyForButton(buttonId);
        // A null context also skips the configuration, so the result then comes only from the
        // built-in table.
        if (key != null && context != null) {
            String configuredLabel = ShortcutSearchConfig.getKeywordByKey(context, key);
            // Any non-null keyword is returned as it is, without checking its content.
            if (configuredLabel != null) {
                return configuredLabel;
            }
        }
        // Example: for small_button_1 with no configured keyword, this returns the label
        // registered for it in the static block. For an unregistered id, both lookups give null
        // and the caller's fallback comes back, which may itself be null.
        String registeredLabel = LABELS.get(buttonId);
        return registeredLabel != null ? registeredLabel : fallback;
    }

    /**
     * 返回按钮对应的 key。
     */
    public static String keyForButton(int buttonId) {
        // Returns the resource-name key, or null for an id that was never registered.
        return KEYS.get(buttonId);
    }
}
