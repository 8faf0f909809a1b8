/*
 * Translates a POI name by splitting it into a proper-noun part, an optional bracketed qualifier,
 * a direction and a distance, translating each piece, and joining the pieces with spaces. The name
 * and qualifier are looked up in local tables and may be transliterated, while the direction and
 * unit go through Translator3. translate falls back to the input whenever the split or the name
 * lookup gives nothing.
 */
package app.translate;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Pcas;

import app.data.AppUtils;

import app.bridge2.DictSearchBridge;

import app.core.LocaleManager;

import app.core.Consumer2;

/**
 * POI 名称翻译器。
 * 标准 POI 名称格式为：基本词汇+括号+方向+距离+单位。后四项为可选。
 * 地名专有名词部分（基本词汇）送去查专有名词数据库。
 * 方向和单位使用{@link Translator3}翻译。
 */
public class PoiNameTranslator {
    public static final PoiNameTranslator sThis = new PoiNameTranslator();

    public static PoiNameTranslator getInstance() {
        return sThis;
    }

    /**
     * 去掉开头的“在”和结尾的“附近”。
     *
     * @param padMarkLocation 如“在台南北路与南京东路交口附近”
     */
    public String normalizeCenterName(String padMarkLocation) {
        // Null or empty input becomes an empty string.
        if (TextUtils.isEmpty(padMarkLocation)) return "";
        String ret = padMarkLocation;
        if (ret.startsWith("在")) {
            ret = ret.substring(1);
        }
        if (ret.endsWith("附近")) {
            // Strips the two-character 附近, so 在台南北路与南京东路交口附近 becomes 台南北路与南京东路交口.
            ret = ret.substring(0, ret.length() - 2);
        }
        return ret;
    }


    /**
     * The lazy first group takes the shortest prefix that lets the rest match to the end. For
     * 火车西站西2公里 the name is 火车西站, the direction 西, the number 2 and the unit 公里. For 北门(南门附近) the
     * name is 北门 and the qualifier is 南门附近. The extracted entries are, in order, the name,
     * qualifier, direction, number and unit.
     */
    public static class PoiName {
        // 北门(南门附近)
        // 南北路北门(南门附近)
        // 尚美惊喜北(尚美惊喜附近)
        // 百益东30米
        // 火车西站西2公里
        public static final PatternIndex pattern = new PatternIndex("(.+?)(\\(([^\\)]+)\\))?((附近|[东西南北]+)(([\\d\\.]+)(米|公里))?)?$"
            , new int[]{1, 3, 5, 7, 8});
        public String base;
        public String name;
        public String qualifier;
        String direction;
        double distance;
        String distanceUnit;
        PoiName ug;
        Consumer2<String[]> consumer = new Consumer2<String[]>() {
            @Override
            public void accept(String[] strings) {
                name = strings[0];
                qualifier = strings[1];
                direction = strings[2];
                // Without a number the distance stays 0, which the formatting and translation
                // methods treat as no distance.
                if (strings[3] != null) {
                    distance = AppUtils.parseDouble(strings[3]);
                }
                distanceUnit = strings[4];
                // base keeps the qualifier in brackets, so for 北门(南门附近) it is 北门(南门附近).
                base = name;
                if (qualifier != null) {
                    base += "(" + qualifier + ")";
                }
            }
        };

        public PoiName() {
        }

        public static PoiName extract(String poiName) {
            PoiName ret = new PoiName();
            // Returns null when nothing matches, for example on empty input.
            if (!pattern.match(poiName, ret.consumer)) {
                return null;
            }
            return ret;
        }

        public final String formatWithSeparator(String sep) {
            String ret = name;
            if (!TextUtils.isEmpty(qualifier)) {
                ret += sep + "(" + qualifier + ")";
            }
            if (!TextUtils.isEmpty(direction)) {
                ret += sep + direction;
                // Whole numbers lose their decimal, so 2.0 prints as 2 and 7.5 stays 7.5; the
                // distance and unit appear only after a direction.
                if (distance > 0) {
                    ret += sep + (distance - (int) distance == 0d ?
                        String.valueOf((int) distance)
                        : String.valueOf(distance));
                }
                if (!TextUtils.isEmpty(distanceUnit)) {
                    ret += sep + distanceUnit;
                }
            }
            return ret;
        }

        public final String translateToUg(boolean useTranslit) {
            if (TextUtils.isEmpty(base)) {
                return null;
            }
            // Results go into a second PoiName so that the same separator formatting is reused for
            // the translated parts.
            ug = new PoiName();
            ug.name = translateComponent(name, useTranslit);//translate the proper noun part.
            // A name that cannot be translated makes the whole result null, which translate turns
            // into the original name.
            if (ug.name == null) {
                return null;
            }
            if (!TextUtils.isEmpty(qualifier)) {
                ug.qualifier = translateComponent(qualifier, useTranslit);//translate the proper noun part.
            }
            if (!TextUtils.isEmpty(direction)) {
                ug.direction = Translator3.getInstance().translateDirection(direction);
            }
            // A distance is kept only when it has a unit, and that unit is translated as well.
            if (distance > 0d && !TextUtils.isEmpty(distanceUnit)) {
                ug.distance = distance;
                ug.distanceUnit = Translator3.getInstance().translateUnit(distanceUnit);
            }
            return ug.formatWithSeparator(" ");
        }

        //维文或哈萨克文界面下，依次查词典（哈萨克文）、百度POI表、行政区表；查不到时按需转写。
        public final String translateComponent(String hanziTranslatable, boolean useTranslit) {
            // In Uyghur or Kazakh mode with a ready database, a Kazakh dictionary hit is returned
            // at once, trimmed. Otherwise the POI table is tried, then the administrative-division
            // table, then transliteration if it was requested. If the database is not ready, or
            // under other locales, the input is returned unchanged. The result is null when
            // nothing is found and transliteration is off.
            String componentUg = null;
            try {
                MapApplication appl = MapApplication.getStatic();
                if (appl.isUg() ||
                    appl != null &&
                        (LocaleManager.isKk(appl) || LocaleManager.isSystemLocaleKazakh())) {
                    if (appl.isDbReady()) {
                        Database database = MapApplication.database();
                        if (database != null) {
                            if (appl != null && (
                                LocaleManager.isKk(appl) || LocaleManager.isSystemLocaleKazakh())) {
                                try {
                                    Dict dict = DictSearchBridge.findByZh(hanziTranslatable);
                                    if (dict != null && !TextUtils.isEmpty(dict.kk)) {
                                        return dict.kk.trim();
                                    }
                                } catch (Exception ex2) {

                                }
                            }
                            Baidupoi baidupoi = database.baidupoiDao().findByNameZh(hanziTranslatable);
                            if (baidupoi != null) {
                                componentUg = baidupoi.nameUg;
                            } else {
                                Pcas pcas = database.pcasDao().findByNameZh(hanziTranslatable);
                                if (pcas != null) {
                                    componentUg = pcas.nameUg;
                                }
                            }
                        }
                        if (componentUg == null && useTranslit) {
                            componentUg = Translator.translate(hanziTranslatable).transliterate();
                        }
                    } else {
                        componentUg = hanziTranslatable;
                    }
                } else {
                    componentUg = hanziTranslatable;
                }
            } catch (Exception ex) {
                // After any failure, the code falls back to transliteration only when it was
                // requested; otherwise the result stays as it was when the exception occurred.
                ex.printStackTrace();
                if (useTranslit) {
                    try {
                        componentUg = Translator.translate(hanziTranslatable).transliterate();
                    } catch (Exception ex2) {

                    }
                }
            }
            return componentUg;
        }

        @Override
        public String toString() {
            return "PoiName{" +
                "base='" + base + '\'' +
                ", direction='" + direction + '\'' +
                ", distance=" + distance +
                ", distanceUnit='" + distanceUnit + '\'' +
                '}';
        }
    }

    public final String identity(String ugName) {
        return ugName;
    }

    /**
     * Text the pattern cannot split is kept whole as base, and an empty translation falls back to
     * the original name.
     */
    public String translate(String poiName, boolean useTranslit) {
        PoiName poi = PoiName.extract(poiName);
        if (poi == null) {
            poi = new PoiName();
            poi.base = poiName;//the name as a whole, without format
        }
        String ug = poi.translateToUg(useTranslit);
        if (TextUtils.isEmpty(ug)) {
            ug = identity(poiName);//fall back to the original name
        }
        return ug;
    }
}
