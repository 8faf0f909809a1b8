/*
 * Translates fixed Simplified Chinese navigation labels into Uyghur or Kazakh. A static
 * initializer fills an insertion-ordered map from Chinese keys to Translation pairs. translate
 * looks up a trimmed string in that map, first as a whole key and then by scanning keys in
 * registration order for the first one the string contains. Each Translation leaves the choice
 * between its two texts to LocaleManager.uiText, so the map holds no locale state, and callers get
 * null whenever no translation applies.
 */
package app.i18n;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.LocaleManager;

/**
 * 导航固定文案翻译器 (Navigation UI Dictionary)。
 * <p>
 * 当应用切换到维吾尔语或哈萨克语时，导航界面内置的文案（如“剩余”、“到达”等）仍然是简体中文。
 * 此类提供一个字典集合，先按整句精确匹配，再通过字符串包含匹配（Contains-Match）替换第一个命中的词条。
 */
public final class NavTextTranslator {

    /**
     * 翻译条目对。持有对应维吾尔文 (Uyghur) 和哈萨克文 (Kazakh) 的译文。
     */
    public static final class Translation {
        final String uyghurText;
        final String kazakhText;

        public Translation(String uyghurText, String kazakhText) {
            this.uyghurText = uyghurText;
            this.kazakhText = kazakhText;
        }

        /**
         * Passes null as the second argument of uiText together with both stored texts, so
         * LocaleManager alone decides which text comes back; translate uses that value as the
         * whole result or as the replacement string.
         */
        public String forLocale(Context context) {
            return LocaleManager.uiText(context, null, uyghurText, kazakhText);
        }
    }

    // 本地化字典，Key 为简体中文文案，Value 为对应译文；按插入顺序进行包含匹配。
    public static final Map<String, Translation> translations = new LinkedHashMap<>();

    static {
        // 导航公共控制
        register("退出", "چېكىنىش", "شىگىنۋ");
        // Registration order here is also the contains-match order: a key registered earlier wins
        // over any later key that a longer text also contains, so where a new entry is placed
        // changes which word gets translated.
        register("继续导航", "داۋاملىق يول باشلاش", "جولدى جالغاستىرۋ");
        register("更多", "كۆپرەك", "كوبىرەك");
        register("全览", "تولۇق لىنيە", "تولىق جول");
        register("刷新", "يېڭلاش", "جاڭارتۋ");
        register("上报", "دوكلات", "حابارلەۋ");
        
        // 语音与播报设置
        register("蓝牙设置", "كۆكچىش تەڭشەش", "بلوتۋس تەڭشەۋ");
        register("导航播报", "تەپسىلى", "جىيىقتى");
        register("仅提示音", "ئىخچام", "قىسقا دىبىس");
        register("导航静音", "ئاۋازسىز", "ۇنسىز");
        
        // 设备与路况
        register("路况", "يول ئەھۋالى", "جول جاعدايى");
        register("天气", "ھاۋارايى", "اۋا-رايى");
        register("转在线", "نەق مەيدان", "جەلىگە وتۋ");
        register("正在算路", "يول ھېسابلىنىۋاتىدۇ", "جول ەسەپتەلۋدە");
        register("护航中", "داۋاملىشىۋاتىدۇ", "جالعاسۋدا");
        register("正在加载数据", "ئۇچۇر يۈكلىنىۋاتىدۇ", "دەرەكتەر جۇكتەلۋدە");
        register("卫星定位中", "GPS ئورۇن بەلگىلەۋاتىدۇ", "GPS ورن بەلگىلەۋدە");
        register("请行驶到开阔地带", "GPS سىگنالى ياخشى جايغا چىقىڭ", "سىگنال كۇشتى جەرگە جۇرگىزىڭ");
        
        // 定位相关
        register("智能定位", "ئورۇن بەلگىلەش", "ورن بەلگىلەۋ");
        register("启用百度智能定位", "بەيدۇ ئەقلىي ئورۇن بەلگىلەشنى قوزغىتىش", "بەيدۇ اكىلدى ورن بەلگىلەۋدى قوسۋ");
        register("弱", "سىگنال ئاجىز", "سىگنال ئاجىز");
        
        // 方位描述
        register("随后", "كېيىن", "كەيىن");
        register("进入", "كىرىڭ", "كىرۋ");
        register("沿", "بويلاپ", "بويىمەن");
        register("当前道路", "ھازىرقى يول", "قازىرگى جول");

        // 时间/里程单位
        register("公里", "km", "km");
        register("千米", "km", "km");
        // After 千米, which contains it, so contains matching reads no kilometres as metres.
        register("米", "m", "m");
        register("小时", "saat", "س");
        // Registered before the single-character key 分 further down, so "5分钟" is matched on 分钟
        // rather than becoming the translation of 分 followed by 钟.
        register("分钟", "minut", "m");
        register("剩余", "قالدى", "قالدى");
        register("到达", "يىتىپ بارىسىز", "جەتۋ كەلۋ"); // 到达目的地
        register("已行驶", "مېڭىپ بولغىنىڭىز", "جۇرگەن جول");

        // 蓝牙/扬声器播报
        register("蓝牙设备播报", "كۆك چىش ئاۋازى", "كوك تىس دىبىسى");
        register("手机扬声器播报", "تېلېفون ئاۋازى", "تەلەفون دىبىسى");

        // 搜索/反馈控制
        register("沿途搜索", "لىنيەدىن ئىزدەش", "جول بويى ىزدەۋ");
        register("问题上报", "مەلۇم قىلىش", "حابار جىبەرۋ");
        register("自定义导航", "يولباشلاش كۆرنىشى", " جول كورسەتۋ");

        // 线路偏好设置
        register("路线偏好", "لىنيە تاللاش", "جول تالداۋ");
        register("导航悬浮窗", " كىچىك كۆرۈنۈش", "ناۆىگاتسىيە تەرەزەسى");
        register("小地图", "كىچىك خەرىتە", "كىشىك خاريتا");
        register("仅文字", "پەقەت تېكىست", "تەك قانا ماتىن");
        register("智能省电模式", "توك تېجەش ھالىتى", "توك ۇنەمدەۋ رەجىمى");
        register("省电", "توك تېجەش", "توك ۇنەمدەۋ");

        // 车牌与限行相关
        register("车牌信息", "ماشىنا نومۇرى", "ماسىينا نومىرى");
        register("添加车牌", "نومۇر كىرگۈزۈش", "نومىر ەنگىزۋ");
        register("车牌限行", "نومۇر چەكلىمىسى", "نومىر شەكتەۋ");
        register("通行证管理", "ئۆتۈش رۇخسىتى", "وتۋ رۇقساتناماسى");

        // 地图交互命令
        register("横竖屏导航", "ئېكران يۆنىلىشى", "ەكران باعىتى");
        register("熟路模式", "تونۇش يول", "تانىس جول");
        register("在桥上", "كۆۋرۈكتە", "كوپىردە");
        register("在主路", "چوڭيولدا", "نەگىزگى ");
        register("景区介绍", "مەنزىرە رايونى", "ساياھات ورنى");
        register("分享行程", "يول ئورتاقلىشىش", "جول بولىسۋ");
        register("设为默认", "ئۆلچەملىك", "تۇراقتى ەتۋ");
        register("修改默认", "ئۆلچەمنى تۈزىتىش", "تۇراقتى وزگەرتۋ");
        register("关闭", "تاقاش", "جابۋ");
        register("无名路", "نامسىز يول", "اتاۋسىز جول");
        register("方向", "يۆنىلىش", "باعىت");
        register("推荐", "تەۋسىيە", "ۇسىنىلادى");
        // Scanned after 退出, so this entry only takes effect on an exact match; a longer text
        // containing 退出全览 is matched on 退出 first.
        register("退出全览", "چىكىنىش", "شىعىنۋ");
        register("已使用", "ئىشلىتىلگىنى", "ەڭگىزگى");
        register("智能", "ئەڭ ياخشى ", "ەڭ جاقسى");

        // 路径异常与请求提示
        register("施工", "قۇرۇلۇش قىلىنىۋاتىدۇ", "قۇرىلىس جالعاسۋدا");
        register("通过", "ئۆتۈش ۋاقتى", "وتۋ ۋاقىتى");
        register("事故", "ھادىسە", "اۋاريا");
        register("快", "تېز", "تەز");
        register("分", "minut", "minut");
        register("躲避拥堵", "راۋانيول", "تىعىستان قاشۋ");
        register("更多功能", "تېخىمۇ كۆپ", "قوسىمشا فۇنكتسيا");
        register("小度语音", "شىياۋدۇ ياردەمچى", "شىياۋدو كومەكشى");
        register("终点连线", "قىزىل تۈز سىزىق", "قىزىل سىزىق");
        register("方向罗盘", "يۆنىلىش", "باعىت كورسەتكىش");
        register("德胜门桥", "دېشېڭمېن كۆۋرۈكى", "دەشەڭمەن كوپىرى");
        register("定位信号", "ئورۇن بەلگىلەش", "ورن بەلگىلەۋ");
        // Re-registering an existing key replaces the Translation stored earlier, but the
        // LinkedHashMap keeps the key at its first position in the scan order; the same holds for
        // 弱 below.
        register("躲避拥堵", "راۋانيول", "راۋانجول");
        register("少收费", "تېجەشلىك لىنيە", "تولەم از");
        register("快捷功能", "قولاي ئىقتىدار", "قولاي فۇنكتسيا");
        
        register("非规律性拥堵", "تۇراقسىز قالايمىقان توسۇلۇش", "تۇراقسىز تىعىس جول بەلگىسى");
        register("前更新", "يېڭلانغان ۋاقتى ", "الداعى جاڭارتۋ");
        register("小度实时", "شىياۋدۇ نەق مەيدان ", "شاعىن دۇ رەال ۋاقىت");
        register("堵", "توسۇلۇش", "توسلوش");
        register("弱", "سىگنال ئاجىز", "سىگنال از");
    }

    /**
     * A new key goes to the end of the scan order, including keys registered after class
     * initialization, while an existing key keeps its place and only gets the new pair.
     */
    public static void register(String key, String uyghurText, String kazakhText) {
        translations.put(key, new Translation(uyghurText, kazakhText));
    }

    /**
     * 将简体中文导航文本转换为当前小语种文本：先整句精确匹配，再通过包含匹配（Contains-Match）局部替换。
     * @param context 用于获取当前语言
     * @param chinese 简体中文 UI 源字符串
     * @return 译文；当前为中文、参数为空或无匹配条目时返回 null 以便回退
     */
    public static String translate(Context context, String chinese) {
        // A string made only of spaces passes this check, trims to empty, equals no key and
        // contains none, so it still ends in null.
        if (context == null || TextUtils.isEmpty(chinese) || LocaleManager.isZh(context)) {
            return null;
        }
        // Trimming means both the exact lookup and the contains-match result drop surrounding
        // whitespace.
        String normalized = chinese.trim();
        Translation exact = translations.get(normalized);
        if (exact != null) {
            return exact.forLocale(context);
        }
        
        // 较长的指引文本（如：5分钟后到达：德胜门桥）执行包含匹配，只替换第一个命中的词条
        for (Map.Entry<String, Translation> entry : translations.entrySet()) {
            if (normalized.contains(entry.getKey())) {
                // String.replace substitutes every occurrence of this one key, and no other key is
                // tried. For "5分钟后到达：德胜门桥", no key before 分钟 occurs, so the result is "5", then
                // the 分钟 translation, then "后到达：德胜门桥", with 到达 and 德胜门桥 left in Chinese.
                return normalized.replace(entry.getKey(), entry.getValue().forLocale(context));
            }
        }
        // Reached only when the text contains no registered key, so the caller keeps its original
        // text.
        return null;
    }
}
