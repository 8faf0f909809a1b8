/*
 * Holds the fixed set of twelve shortcut categories and a table that links map buttons to them.
 * The static block registers each category in `categoriesByKey`, then walks `MapButtons.all()` and
 * uses `categoryKeyOfButton` to fill `categoryByButtonKey`, then freezes a copy of the categories
 * as `categoryList`. The two maps are created by their field initialisers, which run before the
 * static block because they appear earlier in the class. `byKey` and `categoryForButton` are plain
 * map lookups that return null for unknown keys.
 */
package com.jalroza.rawanyol.ui;

import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shortcut category definitions, keyed by category key in insertion order,
 * plus a lookup from map button key (`buttonKey`) to its category key.
 */
public final class ShareCategories {
    /**
     * One category's immutable record: its key, an icon resource, a label for each of two locales,
     * and a sort number stored as given.
     */
    public static final class ShareCategory {
        public final String key;
        public final int iconResId;
        public final String labelZh;
        public final String labelUg;
        public final int sortOrder;

        public ShareCategory(String key, int iconResId, String labelZh, String labelUg, int sortOrder) {
            this.key = key;
            this.iconResId = iconResId;
            this.labelZh = labelZh;
            this.labelUg = labelUg;
            this.sortOrder = sortOrder;
        }
    }

    /**
     * Keyed by category key. LinkedHashMap keeps registration order, so iteration and
     * `categoryList` follow the order of the `addCategory` calls rather than `sortOrder`.
     */
    public static final Map<String, ShareCategory> categoriesByKey = new LinkedHashMap<>();
    /**
     * Filled only in the static block, and only for buttons that `MapButtons.all()` returns and
     * that `categoryKeyOfButton` maps to a non-null key.
     */
    public static final Map<String, String> categoryByButtonKey = new LinkedHashMap<>();
    /**
     * Assigned once at the end of the static block. It is a read-only copy, so categories added
     * later through `addCategory` appear in `categoriesByKey` but not here.
     */
    public static final List<ShareCategory> categoryList;

    /**
     * Re-adding an existing key replaces its record, but the key keeps its first position in the
     * LinkedHashMap.
     */
    public static void addCategory(String key, int iconRes, String labelZh, String labelUg, int sortOrder) {
        categoriesByKey.put(key, new ShareCategory(key, iconRes, labelZh, labelUg, sortOrder));
    }

    public static ShareCategory byKey(String categoryKey) {
        return categoriesByKey.get(categoryKey);
    }

    /**
     * Consults the table built at class load rather than the switch, so a button absent from
     * `MapButtons.all()` yields null here even if the switch knows it.
     */
    public static String categoryForButton(String buttonKey) {
        return categoryByButtonKey.get(buttonKey);
    }

    static {
        addCategory("automotive", R.mipmap.qt4, "汽车", "ئاپتوموبىل", 1);
        addCategory("business", R.mipmap.qt3, "商业", "سودا-سېتىق", 2);
        addCategory("tourism", R.mipmap.qt2, "旅游", "سەيلە-ساياھەت", 3);
        addCategory("food_drink", R.mipmap.qt1, "餐饮", "يىمەك-ئىچمەك", 4);
        addCategory("places", R.mipmap.qt8, "地点", "ئورۇن-جاي", 5);
        addCategory("services", R.mipmap.qt7, "服务", "مۇلازىمەت", 6);
        addCategory("entertainment", R.mipmap.qt6, "娱乐", "كۆڭۈل ئېچىش", 7);
        addCategory("health", R.mipmap.qt5, "健康", "سەھىيە", 8);
        addCategory("finance", R.mipmap.qt12, "金融", "پۇل-مۇئامىلە", 9);
        addCategory("education", R.mipmap.qt11, "教育", "تەلىم-تەربىيە", 10);
        addCategory("travel", R.mipmap.qt10, "交通", "سەپەر", 11);
        addCategory("hotel", R.mipmap.qt9, "酒店", "مېھمانساراي", 12);

        // Builds the button table after all categories are registered and before `categoryList` is
        // frozen.
        String buttonKey;
        for (MapButtons.MapButton button : MapButtons.all()) {
            buttonKey = button.buttonKey;
            String catKey = categoryKeyOfButton(buttonKey);
            if (catKey != null) {
                categoryByButtonKey.put(buttonKey, catKey);
            }
        }

        // Snapshot taken last, so it holds all twelve categories in registration order.
        categoryList = java.util.Collections.unmodifiableList(new ArrayList<>(categoriesByKey.values()));
    }

    /**
     * Fixed mapping from button key to category key. Each key group returns one category, for
     * example "small_button_20" returns "business". Keys that are not listed, such as
     * "small_button_3", reach the default branch and return null. A null argument throws
     * NullPointerException, as any switch on a String does.
     */
    public static String categoryKeyOfButton(String buttonKey) {
        switch (buttonKey) {
            case "small_button_1":
            case "small_button_2":
            case "small_button_4":
            case "small_button_5":
            case "small_button_6":
            case "small_button_7":
            case "small_button_8":
            case "small_button_9":
            case "small_button_10":
            case "small_button_11":
            case "small_button_12":
            case "small_button_13":
            case "small_button_14":
            case "small_button_15":
            case "small_button_16":
                return "automotive";
            case "small_button_17":
            case "small_button_18":
            case "small_button_19":
            case "small_button_20":
            case "small_button_21":
            case "small_button_22":
            case "small_button_23":
                return "business";
            case "small_button_24":
            case "small_button_25":
            case "small_button_26":
            case "small_button_27":
                return "tourism";
            case "small_button_28":
            case "small_button_29":
            case "small_button_30":
            case "small_button_31":
            case "small_button_32":
            case "small_button_33":
                return "food_drink";
            case "small_button_34":
            case "small_button_35":
            case "small_button_36":
            case "small_button_37":
            case "small_button_38":
            case "small_button_39":
            case "small_button_40":
            case "small_button_41":
                return "places";
            case "small_button_42":
            case "small_button_43":
            case "small_button_44":
            case "small_button_45":
                return "services";
            case "small_button_46":
            case "small_button_47":
            case "small_button_48":
            case "small_button_49":
            case "small_button_50":
            case "small_button_51":
            case "small_button_52":
            case "small_button_53":
                return "entertainment";
            case "small_button_54":
            case "small_button_55":
            case "small_button_56":
            case "small_button_57":
            case "small_button_58":
            case "small_button_59":
            case "small_button_60":
            case "small_button_61":
                return "health";
            case "small_button_62":
            case "small_button_63":
            case "small_button_64":
            case "small_button_65":
            case "small_button_66":
                return "finance";
            case "small_button_67":
            case "small_button_68":
            case "small_button_69":
            case "small_button_70":
            case "small_button_71":
            case "small_button_72":
            case "small_button_73":
            case "small_button_74":
                return "education";
            case "small_button_75":
            case "small_button_76":
            case "small_button_77":
            case "small_button_78":
            case "small_button_79":
            case "small_button_80":
            case "small_button_81":
                return "travel";
            case "small_button_82":
            case "small_button_83":
            case "small_button_84":
            case "small_button_85":
            case "small_button_86":
            case "small_button_87":
            case "small_button_88":
                return "hotel";
            default:
                return null;
        }
    }
}
