/*
 * Holds a fixed catalogue of quick-access map buttons, each pairing a view id and a string key
 * with an icon, three labels and a search keyword. The static block calls register once per entry.
 * register builds a MapButton and files it into two insertion-ordered maps, one by key and one by
 * view id. After the last entry, the block copies the by-key values into ALL_BUTTONS, so all()
 * returns entries in registration order. byKey and BUTTONS_BY_ID serve lookups from a key string
 * or from a view id.
 */
package com.jalroza.rawanyol.ui;

import com.jalroza.rawanyol.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷按钮的元数据：一份按字符串 key 和 view id 索引的不可变列表。
 */
public final class MapButtons {

    /** 单个按钮的元数据。 */
    public static final class MapButton {

        /** {@link R.ViewIds} 中按钮的 view id。 */
        public final int buttonId;
        /** 按钮的字符串 key（{@code small_button_N}）。 */
        public final String buttonKey;
        /** 按钮图标的 mipmap 资源 id。 */
        public final int iconResId;
        /** 中文标签。 */
        public final String labelZh;
        /** 维吾尔语标签。 */
        public final String labelUg;
        /** 哈萨克语标签。 */
        public final String labelKk;
        /** POI 搜索关键词。 */
        public final String searchKeyword;

        /**
         * Stores each argument as given, with no checks, so a null label or keyword passes
         * straight through to whoever reads the public fields. Every field is final, so a button
         * never changes after construction.
         */
        public MapButton(int buttonId, String buttonKey, int iconResId,
                  String labelZh, String labelUg, String labelKk, String searchKeyword) {
            this.buttonId = buttonId;
            this.buttonKey = buttonKey;
            this.iconResId = iconResId;
            this.labelZh = labelZh;
            this.labelUg = labelUg;
            this.labelKk = labelKk;
            this.searchKeyword = searchKeyword;
        }
    }

    /**
     * Insertion-ordered, so iteration follows the order of the register calls. Static initialisers
     * run in textual order, so this map must be declared above the static block. Moving the
     * declaration below the block would make the first register call throw NullPointerException.
     */
    public static final Map<String, MapButton> BUTTONS_BY_KEY = new LinkedHashMap<>();
    /**
     * Keyed by the boxed view id, so a view id can be mapped back to its button. It holds the same
     * MapButton instances as BUTTONS_BY_KEY, not copies.
     */
    public static final Map<Integer, MapButton> BUTTONS_BY_ID = new LinkedHashMap<>();
    /**
     * Has no initializer of its own. The definite-assignment rule for static finals requires that
     * the static block assign it exactly once, which it does after all register calls.
     */
    public static final List<MapButton> ALL_BUTTONS;

    static {
        // Arguments run in this order: view id, key, icon, Chinese label, the two other labels,
        // then the search keyword. Every key in this block is distinct, so no entry overwrites
        // another. Icons and labels do repeat (qt405 on buttons 8 and 13, 农业 on 22 and 65), and
        // this is harmless because neither is used as a lookup key.
        register(R.id.small_button_1,  "small_button_1",  R.mipmap.qt404, "停车场", "توختالغۇ", "توقتالعۇ", "停车场");
        register(R.id.small_button_2,  "small_button_2",  R.mipmap.qt403, "充电站", "توك قاچىلاش", "توك قاچىلاۋ",       "充电站");
        register(R.id.small_button_4,  "small_button_4",  R.mipmap.qt422, "加气站", "گاز قاچىلاش", "گاز قاچىلاۋ",       "加气站");
        register(R.id.small_button_5,  "small_button_5",  R.mipmap.qt410, "洗车",   "ماشىنا يۇيۇش", "ماشينا جۋۋ",           "洗车");
        register(R.id.small_button_6,  "small_button_6",  R.mipmap.qt406, "二手车", "نىمكەش",      "قولداعى ماشينا",      "二手车");
        register(R.id.small_button_7,  "small_button_7",  R.mipmap.qt415, "保险",   "سۇغۇرتا",        "سۇغىرتا",            "保险");
        register(R.id.small_button_8,  "small_button_8",  R.mipmap.qt405, "汽车",   "ماشىنا",        "اۆتوموبىل",          "汽车");
        register(R.id.small_button_9,  "small_button_9",  R.mipmap.qt402, "加油站", "ماي قاچىلاش",  "ماي قاچىلاۋ",         "加油站");
        // Label and keyword are stored independently. This button shows 美容 but carries 汽车美容 as its
        // keyword, so editing a label leaves the search term untouched.
        register(R.id.small_button_10, "small_button_10", R.mipmap.qt409, "美容",   "بىزەك",          "سۇلۋلىق",            "汽车美容");
        register(R.id.small_button_11, "small_button_11", R.mipmap.qt408, "维修",   "رىمۇنت",        "رەمونت",             "汽车维修");
        register(R.id.small_button_12, "small_button_12", R.mipmap.qt407, "服务",   "مۇلازىمەت",     "قىزمەت",             "汽车服务");
        register(R.id.small_button_13, "small_button_13", R.mipmap.qt405, "4S店",   "4s دۇكىنى",     "4S دۇكان",            "4S店");
        register(R.id.small_button_14, "small_button_14", R.mipmap.qt413, "交警大队", "ئەترەت",  "جول ساقچىسى",          "交警大队");
        register(R.id.small_button_15, "small_button_15", R.mipmap.qt412, "年检",   "يىللىق",  "جىللىق تەكشۈرۋ",     "年检");
        register(R.id.small_button_16, "small_button_16", R.mipmap.qt411, "轮胎",   "بالون",    "شينا",               "轮胎");
        register(R.id.small_button_17, "small_button_17", R.mipmap.qt305, "市场",   "تاللا بازىرى", "بازار",            "菜市场");
        register(R.id.small_button_18, "small_button_18", R.mipmap.qt304, "批发",   "توپ مال",   "تۇپ ساتۋ",           "批发市场");
        register(R.id.small_button_19, "small_button_19", R.mipmap.qt303, "购物",    "سېتىۋېلىش",  "ساتىپ الۋ",           "购物中心");
        register(R.id.small_button_20, "small_button_20", R.mipmap.qt302, "建筑",    "بىنا-ساراي",       "قۇرىلىس",        "建材市场");
        register(R.id.small_button_21, "small_button_21", R.mipmap.qt308, "书店",    "كىتاپخانا",    "كىتاپخانا",        "书店");
        register(R.id.small_button_22, "small_button_22", R.mipmap.qt306, "农业",    "يېزا ئىگىلىك", "ەگىستىك",            "农贸市场");
        register(R.id.small_button_23, "small_button_23", R.mipmap.qt706, "家电",    "ئۆي جاھازلىرى", "ۇي قۇرالى",         "家电");
        register(R.id.small_button_24, "small_button_24", R.mipmap.qt203, "公园",    "باغچا-سەيلىگاھ","ساياھات باقچاسى",    "公园");
        register(R.id.small_button_25, "small_button_25", R.mipmap.qt2,   "旅游",    "ساياھەت",     "ساياھات",           "景点");
        register(R.id.small_button_26, "small_button_26", R.mipmap.qt204, "纪念碑",  "يادىكارلىق",   "ەسكەرتكىش",           "纪念碑");
        register(R.id.small_button_27, "small_button_27", R.mipmap.qt207, "博物馆",  "موزېي",          "مۇزەي",              "博物馆");
        register(R.id.small_button_28, "small_button_28", R.mipmap.qt104, "咖啡",    "قەھۋەخانا",    "قەھۋەخانا",          "咖啡厅");
        register(R.id.small_button_29, "small_button_29", R.mipmap.qt105, "音乐",    "مۇزىكىلىق",    "مۇزىيكا",            "音乐酒吧");
        register(R.id.small_button_30, "small_button_30", R.mipmap.qt317, "海鲜",    "دېڭىز",       "تەڭىز تاماعى",      "海鲜");
        register(R.id.small_button_31, "small_button_31", R.mipmap.qt107, "西餐",    "غەرىپچە",     "باتىس تاماعى",       "西餐");
        register(R.id.small_button_32, "small_button_32", R.mipmap.qt106, "火锅",    "خوگو",            "قازان تاماعى",        "火锅");
        register(R.id.small_button_33, "small_button_33", R.mipmap.qt108, "甜品",    "تورت-پېچىنە", "تاتتىلىق",           "甜品");
        register(R.id.small_button_34, "small_button_34", R.mipmap.qt806, "村庄",    "يېزا",         "اۋىل",              "村庄");
        register(R.id.small_button_35, "small_button_35", R.mipmap.qt807, "镇",     "كەنت",        "قالاشىق",           "镇");
        register(R.id.small_button_36, "small_button_36", R.mipmap.qt808, "社区",    "مەھەللە",      "مەحەللە",            "小区");
        register(R.id.small_button_37, "small_button_37", R.mipmap.qt8,   "小区",    "ئولتۇراق رايۇن", "تۇرالىق رايون", "住宅区");
        register(R.id.small_button_38, "small_button_38", R.mipmap.qt802, "政府",    "ئىدارە-ئورگان", "مەمىلەكەتتىك ورگان",  "政府");
        register(R.id.small_button_39, "small_button_39", R.mipmap.qt805, "街道",    "يول-كوچا",     "كوشە",              "街道");
        register(R.id.small_button_40, "small_button_40", R.mipmap.qt804, "工厂",    "زاۋۇت",        "زاۆىت",            "工厂");
        register(R.id.small_button_41, "small_button_41", R.mipmap.qt803, "公司",    "شىركەت",       "شىركەت",           "公司");
        register(R.id.small_button_42, "small_button_42", R.mipmap.qt705, "厕所",    "ھاجەتخانا",    "تازالىق ئۆيى",       "厕所");
        register(R.id.small_button_43, "small_button_43", R.mipmap.qt703, "配送",    "يەتكۈزۈش",    "جەتكىزۋ",            "快递");
        register(R.id.small_button_44, "small_button_44", R.mipmap.qt712, "房产",    "ئۆي مۈلۈك",   "مۇلىك",             "房地");
        register(R.id.small_button_45, "small_button_45", R.mipmap.qt702, "照相",  "رەسىمخانا",    "فوتو",               "照相馆");
        register(R.id.small_button_46, "small_button_46", R.mipmap.qt603, "夜店",    "كەچلىك كۇلۇب", "تۇن كۇلۇبى",        "夜总会");
        register(R.id.small_button_47, "small_button_47", R.mipmap.qt604, "影院",    "كىنوخانا",      "كينوخانا",           "电影院");
        register(R.id.small_button_48, "small_button_48", R.mipmap.qt605, "保龄",    "ئۈۋلاش",       "باۋلىڭ",            "保龄球");
        register(R.id.small_button_49, "small_button_49", R.mipmap.qt602, "台球",    "بىليارد",   "بىليارت",        "台球");
        register(R.id.small_button_50, "small_button_50", R.mipmap.qt609, "桑拿",    "ساڭنا",         "ساۋنا",            "桑拿");
        register(R.id.small_button_51, "small_button_51", R.mipmap.qt607, "按摩",    "چېنقىش",      "ماسساج",             "按摩");
        register(R.id.small_button_52, "small_button_52", R.mipmap.qt606, "网吧",    "تورخانا",       "ينتەرنەت كۇلۇبى",   "网吧");
        register(R.id.small_button_53, "small_button_53", R.mipmap.qt608, "KTV",       "KTV",            "KTV",                "KTV");
        register(R.id.small_button_54, "small_button_54", R.mipmap.qt502, "医院",    "دوختۇرخانا",    "دوحتۇرخانا",       "医院");
        register(R.id.small_button_55, "small_button_55", R.mipmap.qt505, "药店",    "دورىخانا",      "دارىخانا",         "药店");
        register(R.id.small_button_56, "small_button_56", R.mipmap.qt508, "骨科",    "سۆڭەك",        "ۇمىراق",           "骨科");
        register(R.id.small_button_57, "small_button_57", R.mipmap.qt506, "牙科",    "چىش",              "تىستىك",            "牙科");
        register(R.id.small_button_58, "small_button_58", R.mipmap.qt503, "中医",    "جۇڭيىچە",      "جۇڭگو تىباباتى",      "中医");
        register(R.id.small_button_59, "small_button_59", R.mipmap.qt504, "医疗",    "تىبابەت",       "مەدىيتسينا",         "医疗");
        register(R.id.small_button_60, "small_button_60", R.mipmap.qt507, "专科",    "مەخسۇس",        "ارنايى",             "专科");
        register(R.id.small_button_61, "small_button_61", R.mipmap.qt509, "诊所",    "شىپاخانا",      "شىپاحانا",          "诊所");
        register(R.id.small_button_62, "small_button_62", R.mipmap.qt1201, "ATM",    "ATM",             "ATM",               "ATM");
        register(R.id.small_button_63, "small_button_63", R.mipmap.qt1205, "建设",   "قۇرۇلۇش",      "قۇرىلىس",          "建设银行");
        register(R.id.small_button_64, "small_button_64", R.mipmap.qt1204, "工商",   "سودا-سانائەت",  "ساۋدا-ونەركاسىپ",  "工商银行");
        register(R.id.small_button_65, "small_button_65", R.mipmap.qt1203, "农业",   "يېزا ئىگىلىك", "ەگىستىك",          "农业银行");
        register(R.id.small_button_66, "small_button_66", R.mipmap.qt1202, "中国",   "جۇڭگۇ",        "جۇڭگو",             "中国银行");
        register(R.id.small_button_67, "small_button_67", R.mipmap.qt1102, "幼儿园", "يەسلى",       "بالالار باقچاسى",    "幼儿园");
        register(R.id.small_button_68, "small_button_68", R.mipmap.qt1103, "小学",   "باشلانغۇچ",    "باسلانعۋ مەكتەپ",  "小学");
        register(R.id.small_button_69, "small_button_69", R.mipmap.qt1104, "中学",   "ئوتتۇرا",       "ورتا مەكتەپ",       "中学");
        register(R.id.small_button_70, "small_button_70", R.mipmap.qt1105, "高中",   "شۆيۈەن",      "جوعارى مەكتەپ",     "高中");
        register(R.id.small_button_71, "small_button_71", R.mipmap.qt1106, "大学",   "داشۆ",          "جامعه",              "大学");
        register(R.id.small_button_72, "small_button_72", R.mipmap.qt1107, "职校",   "كەسپى",         "كاسىپ مەكتەپ",      "职业学校");
        register(R.id.small_button_73, "small_button_73", R.mipmap.qt1108, "驾校",   "شوپۇرلۇق",  "شوپۇرلۇق مەكتەپ",  "驾校");
        register(R.id.small_button_74, "small_button_74", R.mipmap.qt1109, "语言",   "تىل",             "تىل",                "语言学校");
        register(R.id.small_button_75, "small_button_75", R.mipmap.qt1002, "机场",   "ئايرودروم", "اۋا جولاۋ",           "机场");
        register(R.id.small_button_76, "small_button_76", R.mipmap.qt1003, "火车站", "ۋوگزال",   "تەمىر جول بېكەتى",  "火车站");
        register(R.id.small_button_77, "small_button_77", R.mipmap.qt1004, "客运站", "يولۇچى",   "قاتناس بېكەتى",    "汽车站");
        register(R.id.small_button_78, "small_button_78", R.mipmap.qt1005, "公交站", "بېكەت",    "اۆتوبۇس بېكەتى", "公交站");
        register(R.id.small_button_79, "small_button_79", R.mipmap.qt1006, "地铁",   "مېترو",     "مەترو",             "地铁站");
        register(R.id.small_button_80, "small_button_80", R.mipmap.qt1008, "租车",   "ماشىن ئىجارە", "ماشينا ىجارە",     "租车");
        register(R.id.small_button_81, "small_button_81", R.mipmap.qt707, "货运",  "مال توشۇش",   "جۋك توشۋ",         "货运");
        register(R.id.small_button_82, "small_button_82", R.mipmap.qt902, "旅馆",  "تىز",           "قوناق ىي",           "旅馆");
        register(R.id.small_button_83, "small_button_83", R.mipmap.qt903, "连锁",  "زەنجىرسىمان", "زەنجىرلى",         "连锁酒店");
        register(R.id.small_button_84, "small_button_84", R.mipmap.qt904, "客栈",  "ياتاق بىناسى", "قوناق ىي",           "招待所");
        register(R.id.small_button_85, "small_button_85", R.mipmap.qt905, "家庭",  "ئائىلە",       "ئائىلە",             "民宿");
        register(R.id.small_button_86, "small_button_86", R.mipmap.qt906, "标准",  "ئۆلچەملىك", "ستاندارت",           "招待所");
        register(R.id.small_button_87, "small_button_87", R.mipmap.qt912, "水8", "سۇ8",            "سۇ8",               "速8酒店");
        register(R.id.small_button_88, "small_button_88", R.mipmap.qt911, "7天",  "7كۈن",         "7 كۇن",              "7天酒店");

        // Takes a snapshot by copying the map's values into a new ArrayList and wrapping it
        // read-only, so callers cannot add or remove entries. Entries registered later through the
        // public register method reach both maps but never this list.
        ALL_BUTTONS = Collections.unmodifiableList(new ArrayList<>(BUTTONS_BY_KEY.values()));
    }

    /**
     * 返回按注册顺序排列的不可变按钮列表。
     */
    public static List<MapButton> all() {
        // Returns the same shared list on every call, with no copy. Any attempt to modify it
        // throws UnsupportedOperationException.
        return ALL_BUTTONS;
    }

    /**
     * 按字符串 key 查找。找不到时返回 {@code null}。
     */
    public static MapButton byKey(String key) {
        // Plain map lookup. Any key that was never registered yields null, so callers must check
        // for null before using the result. Iteration order has no effect on lookups.
        return BUTTONS_BY_KEY.get(key);
    }

    /**
     * Public, so entries can be added even after class initialisation. The labels are passed by
     * position: labelKk fills the MapButton field labelUg, and labelKz fills labelKk. Registering
     * an existing key or id replaces the stored button, but the map keeps that key in its original
     * iteration position.
     */
    public static void register(int buttonId, String buttonKey, int iconResId,
                                 String labelZh, String labelKk, String labelKz,
                                 String searchKeyword) {
        // A new instance is made on every call, even when the key was seen before. The stored
        // button is therefore always the most recent one registered for that key.
        MapButton button = new MapButton(buttonId, buttonKey, iconResId,
                labelZh, labelKk, labelKz, searchKeyword);
        // Re-registering a key with a different view id replaces the button here, but the old id
        // keeps its own entry in BUTTONS_BY_ID.
        BUTTONS_BY_KEY.put(buttonKey, button);
        // Both maps share this one instance. If an id is reused with a new key, this put replaces
        // the old entry while BUTTONS_BY_KEY grows by one, so the two maps can differ in size.
        BUTTONS_BY_ID.put(buttonId, button);
    }
}
