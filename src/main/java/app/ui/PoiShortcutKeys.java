/*
 * Links each shortcut search button in three directions: view id to shortcut key, shortcut key to
 * button resource name, and button resource name back to shortcut key. The static block fills all
 * three maps through register at class load, so each registered button can be reached from any of
 * its identifiers. The lookups are plain map reads that return null for anything not registered.
 * shortcutKeyForButtonKey also returns null for a null argument before touching its map.
 */
package app.ui;

import com.jalroza.rawanyol.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 按钮 id、按钮资源名 key 与快捷搜索 key 之间的映射。
 */
public final class PoiShortcutKeys {

    /**
     * View id to shortcut key. Unlike PoiLabels.KEYS, the values here are shortcut keys, not
     * resource names.
     */
    public static final Map<Integer, String> KEYS = new HashMap<>();
    /**
     * Shortcut key to button resource name, the reverse of the map below.
     */
    public static final Map<String, String> BUTTON_KEYS_BY_SHORTCUT_KEYS = new HashMap<>();
    /**
     * Button resource name to shortcut key. Every shortcut key registered below is distinct, so
     * this map and the one above are exact inverses.
     */
    public static final Map<String, String> SHORTCUT_KEYS_BY_BUTTON_KEYS = new HashMap<>();

    static {
        // Example: small_button_1 registers "parking". KEYS then gives "parking" for its id,
        // buttonKeyForShortcutKey("parking") gives "small_button_1", and
        // shortcutKeyForButtonKey("small_button_1") gives "parking".
        register(R.id.small_button_1, "small_button_1", "parking");
        register(R.id.small_button_2, "small_button_2", "charging");
        register(R.id.small_button_4, "small_button_4", "gas_station");
        register(R.id.small_button_5, "small_button_5", "car_wash");
        register(R.id.small_button_6, "small_button_6", "nim_cash");
        register(R.id.small_button_7, "small_button_7", "insurance");
        register(R.id.small_button_8, "small_button_8", "car");
        register(R.id.small_button_9, "small_button_9", "oil_station");
        register(R.id.small_button_10, "small_button_10", "beauty");
        register(R.id.small_button_11, "small_button_11", "repair");
        register(R.id.small_button_12, "small_button_12", "service");
        register(R.id.small_button_13, "small_button_13", "4s_shop");
        register(R.id.small_button_14, "small_button_14", "toilet");
        register(R.id.small_button_15, "small_button_15", "annual");
        register(R.id.small_button_16, "small_button_16", "balloon");
        register(R.id.small_button_17, "small_button_17", "market");
        register(R.id.small_button_18, "small_button_18", "wholesale");
        register(R.id.small_button_19, "small_button_19", "shopping");
        register(R.id.small_button_20, "small_button_20", "building");
        register(R.id.small_button_21, "small_button_21", "bookstore");
        register(R.id.small_button_22, "small_button_22", "agriculture");
        register(R.id.small_button_23, "small_button_23", "home_appliances");
        register(R.id.small_button_24, "small_button_24", "park");
        register(R.id.small_button_25, "small_button_25", "sightseeing");
        register(R.id.small_button_26, "small_button_26", "monument");
        register(R.id.small_button_27, "small_button_27", "museum");
        register(R.id.small_button_28, "small_button_28", "coffee_shop");
        register(R.id.small_button_29, "small_button_29", "music_bar");
        register(R.id.small_button_30, "small_button_30", "seafood");
        register(R.id.small_button_31, "small_button_31", "western_food");
        register(R.id.small_button_32, "small_button_32", "hotpot");
        register(R.id.small_button_33, "small_button_33", "dessert");
        register(R.id.small_button_34, "small_button_34", "village");
        register(R.id.small_button_35, "small_button_35", "town");
        register(R.id.small_button_36, "small_button_36", "neighborhood");
        register(R.id.small_button_37, "small_button_37", "residential_area");
        register(R.id.small_button_38, "small_button_38", "government");
        register(R.id.small_button_39, "small_button_39", "street");
        register(R.id.small_button_40, "small_button_40", "factory");
        register(R.id.small_button_41, "small_button_41", "company");
        register(R.id.small_button_42, "small_button_42", "post_office");
        register(R.id.small_button_43, "small_button_43", "delivery");
        register(R.id.small_button_44, "small_button_44", "real_estate");
        register(R.id.small_button_45, "small_button_45", "photo_studio");
        register(R.id.small_button_46, "small_button_46", "night_club");
        register(R.id.small_button_47, "small_button_47", "cinema");
        register(R.id.small_button_48, "small_button_48", "bowling");
        register(R.id.small_button_49, "small_button_49", "billiards");
        register(R.id.small_button_50, "small_button_50", "sauna");
        register(R.id.small_button_51, "small_button_51", "massage");
        register(R.id.small_button_52, "small_button_52", "internet_cafe");
        register(R.id.small_button_53, "small_button_53", "ktv");
        register(R.id.small_button_54, "small_button_54", "hospital");
        register(R.id.small_button_55, "small_button_55", "pharmacy");
        register(R.id.small_button_56, "small_button_56", "orthopedics");
        register(R.id.small_button_57, "small_button_57", "dentist");
        register(R.id.small_button_58, "small_button_58", "traditional_medicine");
        register(R.id.small_button_59, "small_button_59", "medical");
        register(R.id.small_button_60, "small_button_60", "specialist");
        register(R.id.small_button_61, "small_button_61", "clinic");
        register(R.id.small_button_62, "small_button_62", "atm");
        register(R.id.small_button_63, "small_button_63", "construction");
        register(R.id.small_button_64, "small_button_64", "commerce_industry");
        register(R.id.small_button_65, "small_button_65", "agriculture_finance");
        register(R.id.small_button_66, "small_button_66", "china_bank");
        register(R.id.small_button_67, "small_button_67", "kindergarten");
        register(R.id.small_button_68, "small_button_68", "primary");
        register(R.id.small_button_69, "small_button_69", "middle");
        register(R.id.small_button_70, "small_button_70", "high_school");
        register(R.id.small_button_71, "small_button_71", "university");
        register(R.id.small_button_72, "small_button_72", "vocational");
        register(R.id.small_button_73, "small_button_73", "driving");
        register(R.id.small_button_74, "small_button_74", "language");
        register(R.id.small_button_75, "small_button_75", "airport");
        register(R.id.small_button_76, "small_button_76", "railway_station");
        register(R.id.small_button_77, "small_button_77", "bus_station");
        register(R.id.small_button_78, "small_button_78", "bus_stop");
        register(R.id.small_button_79, "small_button_79", "metro");
        register(R.id.small_button_80, "small_button_80", "car_rental");
        register(R.id.small_button_81, "small_button_81", "freight");
        register(R.id.small_button_82, "small_button_82", "inn");
        register(R.id.small_button_83, "small_button_83", "chain_hotel");
        register(R.id.small_button_84, "small_button_84", "guesthouse");
        register(R.id.small_button_85, "small_button_85", "family_hotel");
        register(R.id.small_button_86, "small_button_86", "standard_hotel");
        register(R.id.small_button_87, "small_button_87", "water8_hotel");
        register(R.id.small_button_88, "small_button_88", "7days_hotel");
    }

    /**
     * Writes all three maps together so they stay consistent. Reusing a shortcut key for a second
     * button leaves the reverse map pointing only at the later button, and a reused id or button
     * key likewise keeps only the last value.
     */
    public static void register(int buttonId, String buttonKey, String shortcutKey) {
        KEYS.put(buttonId, shortcutKey);
        BUTTON_KEYS_BY_SHORTCUT_KEYS.put(shortcutKey, buttonKey);
        SHORTCUT_KEYS_BY_BUTTON_KEYS.put(buttonKey, shortcutKey);
    }

    /**
     * Returns null for an unknown key. HashMap accepts a null key, so a null argument also gives
     * null unless null was registered.
     */
    public static String buttonKeyForShortcutKey(String shortcutKey) {
        return BUTTON_KEYS_BY_SHORTCUT_KEYS.get(shortcutKey);
    }

    /**
     * Returns null for an id that was never registered.
     */
    public static String shortcutKeyForButtonId(int buttonId) {
        return KEYS.get(buttonId);
    }

    public static String shortcutKeyForButtonKey(String buttonKey) {
        // A null button key is answered with null before any map lookup; an unknown non-null key
        // also yields null.
        if (buttonKey == null) {
            return null;
        }
        return SHORTCUT_KEYS_BY_BUTTON_KEYS.get(buttonKey);
    }
}
