/*
 * Converts Chinese map and navigation text into Uyghur Arabic-script text through one process-wide
 * instance. Han runs are transliterated character by character from a pinyin table. A background
 * thread copies that table from the database when the instance is built, so lookups made before
 * the load finishes return characters unchanged. Place names, road names, dictionary words and
 * navigation prompts are looked up in database tables first; when the app is not in Uyghur mode
 * with its database ready, they are mostly returned unchanged. Navigation prompts pass through a
 * fixed chain of pattern handlers before the dictionary, and road names and prompts that find no
 * translation are queued to the reporter.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Pathline;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Pinyin;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.util.server.reporter.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Translator {
    private static final String TAG = "Translator";
    /**
     * Created when the class is first used, so the constructor's pinyin load thread starts at that
     * moment.
     */
    public static final Translator sThis = new Translator();

    /**
     * Maps a single Han character to its Uyghur spelling. The constructor's background thread
     * fills it while cnToUg reads it, so every access locks on the map itself.
     */
    private final HashMap<String, String> mPinyinMap;

    /**
     * Suffix alternatives keyed by administrative level, used to strip a trailing level word
     * before transliteration; only keys 0, 1, 2 and 4 are set.
     */
    HashMap<Integer, String> mPcasPattern;

    /**
     * Splits s into runs of Han and non-Han text, converts each Han run with splitAndPinyin, keeps
     * other runs as they are and joins all runs with single spaces. Example: 北京ABC gives the
     * converted 北京, a space, then ABC.
     */
    public static String transliterate(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        ArrayList<String> listOfWords = new ArrayList<>();
        Pattern pat = Pattern.compile("\\p{script=Han}+");
        Matcher mat = pat.matcher(s);
        int pos = 0;

        while (mat.find()) {
            if (mat.start() > pos) {
                listOfWords.add(s.substring(pos, mat.start()));
            }

            listOfWords.add(splitAndPinyin(mat.group()));
            pos = mat.end();
        }
        // The text after the last Han run is added only when some Han run was found. With none,
        // pos stays 0 and the fallback below returns s whole.
        if (pos > 0 && pos < s.length()) {
            listOfWords.add(s.substring(pos));
        }

        if (listOfWords.isEmpty()) {
            listOfWords.add(s);
        }

        return TextUtils.join(" ", listOfWords.toArray());
    }

    private static String splitAndPinyin(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }

        // Splits the run into two-character groups joined by spaces before per-character
        // conversion, so the output keeps those group boundaries.
        String[] sliceList = sliceToWords(s);
        String inWord = TextUtils.join(" ", sliceList);
        return Translator.getInstance().cnToUg(inWord);
    }

    /**
     * Replaces each char through mPinyinMap and keeps any char with no entry, such as the
     * separating spaces unless the table maps them.
     */
    private String cnToUg(String ch) {
        if (TextUtils.isEmpty(ch)) {
            return ch;
        }

        char[] ar = ch.toCharArray();
        String ug = "";

        for (int i=0; i<ar.length; i++) {
            String key = String.valueOf(ar[i]);
            String value;
            synchronized (mPinyinMap) {
                value = mPinyinMap.get(key);
            }
            ug = ug + (value != null ? value : key);
        }

        return ug;
    }

    /**
     * Cuts s into two-character groups, with an odd leftover character joining the first group.
     * Length 5 gives rem 1 and size 2, so abcde becomes abc and de; length 4 gives ab and cd.
     */
    private static String[] sliceToWords(String s) {
        int len = s.length();
        int rem = len % 2;

        int size = (len - rem) / 2;
        // A one-character string gives size 0; forcing 1 keeps ar[0] in bounds, and the Math.min
        // call then takes the whole string.
        size = 0 == size ? 1 : size;
        String[] ar = new String[size];
        ar[0] = s.substring(0, Math.min(rem+2, len));

        for (int i=1; i<size; i++) {
            final int start = rem + i*2;
            ar[i] = s.substring(start, Math.min(start+2, len));
        }

        return ar;
    }

    public static Translator getInstance() {
        return sThis;
    }

    /**
     * Fills the pattern table synchronously but loads the pinyin table on a new thread, so the
     * constructor returns before any entries exist. A failure is printed and leaves the map partly
     * or fully empty.
     */
    private Translator() {
        mPcasPattern = new HashMap<>();
        mPcasPattern.put(0, "省|自治区|市|特别行政区");
        mPcasPattern.put(1, "市|地区");
        mPcasPattern.put(2, "县|区");
        mPcasPattern.put(4, "乡|街道");

        mPinyinMap = new HashMap<>();

        new Thread(() -> {
            try {
                Database mdb = MapApplication.database();
                if (null != mdb) {
                    List<Pinyin> pinyinList = mdb.pinyinDao().findAll();
                    if (null != pinyinList) {
                        for (Pinyin p : pinyinList) {
                            synchronized (mPinyinMap) {
                                mPinyinMap.put(p.zh, p.ug);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static String translatePoi(String poi) {
        // Outside Uyghur mode the name is returned unchanged; otherwise the call delegates with
        // arabic set to true.
        return !MapApplication.getStatic().isUg() ? poi : translatePoi(poi, true);
    }

    public static String translatePoi(String s, boolean arabic) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        // The localized current-location label gets a fixed Arabic-script string instead of going
        // through PoiTranslator.
        if (MapApplication.getStatic().getString(R.string.my_current_location_zh).equals(s)) {
            return "\u06be\u0627\u0632\u0649\u0631\u0642\u0649 \u0626\u0648\u0631\u0646\u06c7\u0645";
        }

        return PoiTranslator.getInstance().translate(s, arabic);
    }

    public static String translateRemains(String cn) {
        // Groups 2, 5, 8 and 11 hold the distance, day, hour and minute digits, which
        // translatePattern reads by number. The minute group is required, while the day and hour
        // groups are optional.
        final String CN_REMAINS_PATTERN = "(剩余)([\\d\\.]+)(公里)\\s*(([\\d]+)(天))?(([\\d]+)(小时))?(([\\d]+)(分钟))";
        return translatePattern(CN_REMAINS_PATTERN, cn);
    }

    public static boolean isUg(CharSequence text) {
        // Empty text counts as Uyghur; otherwise the result is true when at least one character
        // from the listed Arabic-script set appears anywhere.
        return TextUtils.isEmpty(text)
                || Pattern.matches(".*[\u0626\u0627\u06d5\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0627\u0632\u0698\u0633\u0634\u063a\u0627\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u06be\u0648\u06c7\u06c6\u06c8\u06cb\u06d0\u0649\u064a]+.*", text);
    }

    //can't match "Kowloon", but can match "陈1近5世"
    public static boolean hasZh(CharSequence text) {
        return !TextUtils.isEmpty(text) && Pattern.matches(".*\\p{script=Han}.*", text);
    }

    public static String translateCity(String cityNameZh) {
        // In Uyghur mode with the database ready, prefers the stored Uyghur name and
        // transliterates when there is no row or the name is empty. Outside that mode the input
        // comes back unchanged, and only a thrown exception reaches the final transliteration.
        try {
            if (MapApplication.getStatic().isUg()
                    && MapApplication.getStatic().isDbReady()) {
                Database mdb = MapApplication.database();
                Pcas pcas = null;
                if (null != mdb) {
                    pcas = mdb.pcasDao().findCityByNameZh(cityNameZh);
                }

                if (null != pcas && !TextUtils.isEmpty(pcas.nameUg)) {
                    return pcas.nameUg;
                } else {
                    return transliterate(cityNameZh);
                }
            }

            return cityNameZh;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return transliterate(cityNameZh);
    }

    public static String translateArea(String cityNameZh, String areaNameZh) {
        if (TextUtils.isEmpty(cityNameZh)) {
            // With no city to narrow the search, the area name is looked up as a city instead.
            return translateCity(areaNameZh);
        }

        try {
            if (MapApplication.getStatic().isUg()
                    && MapApplication.getStatic().isDbReady()) {
                Database mdb = MapApplication.database();
                Pcas pcas = null;
                if (null != mdb) {
                    pcas = mdb.pcasDao().findAreaByName(cityNameZh, areaNameZh);
                }

                if (null != pcas && !TextUtils.isEmpty(pcas.nameUg)) {
                    return pcas.nameUg;
                } else {
                    return transliterate(areaNameZh);
                }
            }

            return areaNameZh;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return transliterate(areaNameZh);
    }

    public static String translateTown(String areaNameZh, String townNameZh) {
        // Follows the same lookup shape as translateArea, but an empty town returns an empty
        // string and a miss falls back to translatePoi rather than transliterate.
        if (TextUtils.isEmpty(townNameZh)) {
            return "";
        }

        try {
            if (MapApplication.getStatic().isUg()
                    && MapApplication.getStatic().isDbReady()) {
                Database mdb = MapApplication.database();
                Pcas pcas = null;
                if (null != mdb) {
                    pcas = mdb.pcasDao().findTownByName(areaNameZh, townNameZh);
                }

                if (null != pcas && !TextUtils.isEmpty(pcas.nameUg)) {
                    return pcas.nameUg;
                } else {
                    return translatePoi(townNameZh);
                }
            }

            return townNameZh;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return translatePoi(townNameZh);
    }

    public String translateAddress(String address) {
        return Translator.transliterate(address);
    }

    private String translatePcasWithPatternStr(String nameZh, String patternStr) {
        // The greedy (.+) takes everything before one trailing suffix. For 乌鲁木齐市 at level 1, group
        // 1 is 乌鲁木齐 and only that part is transliterated; a name without a listed suffix is
        // transliterated whole.
        Pattern pattern = Pattern.compile("(.+)(" + patternStr + ")");
        Matcher matcher = pattern.matcher(nameZh);
        String ug = "";
        if (matcher.matches()) {
            ug += Translator.transliterate(matcher.group(1));
        } else {
            ug += Translator.transliterate(nameZh);
        }

        return ug;
    }

    public String translatePcasWithPattern(String nameZh, int leveltype) {
        return translatePcasWithPatternStr(nameZh, mPcasPattern.get(leveltype));
    }

    public String translatePartialWithDictionary(String navi, String getdTrans) {
        if (TextUtils.isEmpty(navi) || TextUtils.isEmpty(getdTrans)) {
            return navi;
        }
        // Replaces every occurrence of getdTrans in navi and pads the translation with spaces so
        // it stays apart from the surrounding text.
        return navi.replace(getdTrans, " " + translateDictionaryOrReport(getdTrans) + " ");
    }

    public String translateUnit(String uz) {
        return translateDictionary(uz);
    }

    public String translateDictionary(String cn) {
        // Looks up a general-category word entry. In Uyghur mode a miss or an exception yields an
        // empty string; outside that mode the input is returned unchanged.
        String ug = "";
        try {
            if (MapApplication.getStatic().isUg()
                    && MapApplication.getStatic().isDbReady()) {
                Dict dict = null;
                Database mdb = MapApplication.database();
                if (null != mdb) {
                    dict = mdb.dictDao().findByZh(cn, Util.DictCategory.GENERAL.ordinal(),
                            Util.DictType.WORD.ordinal());
                }

                if (null != dict) {
                    ug = dict.ug;
                }
            } else {
                ug = cn;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ug;
    }

    public static String translatePattern(String patternStr, String in) {
        Pattern pattern = Pattern.compile(patternStr);
        return getInstance().translatePattern(pattern, in);
    }

    public String translatePattern(Pattern p, String cn) {
        // Builds the output from the numbered groups of CN_REMAINS_PATTERN, so any pattern passed
        // here must keep that group layout. For 剩余12.5公里1小时20分钟 it appends a fixed prefix, 12.5,
        // the dictionary form of 公里 and a space, then 1: and 20min plus a space; no match gives an
        // empty string.
        Matcher matcher = p.matcher(cn);
        StringBuilder builder = new StringBuilder();

        if (matcher.find()) {
            builder.append("\u064a\u06d5\u0646\u06d5 ");
            builder.append(matcher.group(2));
            builder.append(translateDictionary(matcher.group(3)));
            builder.append(" ");
            if (null != matcher.group(4)) {
                builder.append(matcher.group(5));
                builder.append("\u0643\u06c8\u0646");
                builder.append(" ");
            }
            if (null != matcher.group(7)) {
                builder.append(matcher.group(8));
                builder.append(":");
            }
            if (null != matcher.group(10)) {
                builder.append(matcher.group(11));
                builder.append("min");
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    public String translateRoadName(String roadName) {
        // Text without Han characters, and any call outside Uyghur mode, returns the name
        // unchanged.
        if (!hasZh(roadName)) {
            return roadName;
        }

        if (MapApplication.getStatic().isUg()
                && MapApplication.getStatic().isDbReady()) {
            if ("目的地".equals(roadName)) {
                return "\u0645\u06d5\u0646\u0632\u0649\u0644";
            }
            // Tries, in order, a fixed answer for 目的地, then the pathline table, then
            // PathLinePatterns. Only when all of them give null is the name transliterated and
            // queued for reporting.
            String translated = withPathlineDb(roadName);
            translated = translated != null ? translated : PathLinePatterns.getInstance().translateName(roadName);
            if (null == translated) {
                translated = transliterate(roadName);
                Reporter.getInstance().pathline.queue(roadName);
            }

            return translated;
        }

        return roadName;
    }

    private String withPathlineDb(String zh) {
        // Returns null rather than the input on a miss, an empty stored name, the wrong mode or an
        // exception, which lets translateRoadName move on to the next source.
        String ug = null;
        try {
            if (MapApplication.getStatic().isUg()
                    && MapApplication.getStatic().isDbReady()) {
                Pathline pathline = null;
                Database mdb = MapApplication.database();
                if (null != mdb) {
                    pathline = mdb.pathlineDao().findByNameZh(zh);
                }

                if (null != pathline && !TextUtils.isEmpty(pathline.nameUg)) {
                    ug = pathline.nameUg;
                }
            }

            return ug;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String translateDirection(String direction) {
        return PathLinePatterns.getInstance().translateWithDictionary(direction);
    }

    public String translateDictionaryOrReport(String str) {
        // Unlike translateDictionary, a miss returns the input itself and queues it for reporting
        // under the navigation category, and an exception also queues it. Outside Uyghur mode the
        // input returns without a report.
        try {
            if (MapApplication.getStatic().isUg()
                    && MapApplication.getStatic().isDbReady()) {
                Dict dict = null;
                Database mdb = MapApplication.database();
                if (null != mdb) {
                    dict = mdb.dictDao().findByZhCategoryDesc(str);
                }

                if (null == dict) {
                    Reporter.getInstance().translate.queue(str, Util.DictCategory.NAV.ordinal());
                } else {
                    str = dict.ug;
                }
            }

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Reporter.getInstance().translate.queue(str, Util.DictCategory.NAV.ordinal());
        return str;
    }

    public String translateNavi(String str) {
        return translateNavi(str, false);
    }

    public String translateNavi(String str, boolean bSkipSpecial) {
        // Text without Han characters is returned untouched. Otherwise the special pattern
        // handlers run first unless bSkipSpecial is set, then the dictionary lookup with
        // reporting.
        if (null == str || !hasZh(str)) {
            return str;
        }

        String specialUg = bSkipSpecial ? null : specialNavi(str);

        return null != specialUg ? specialUg : translateDictionaryOrReport(str);
    }

    /**
     * Instance state on the shared singleton. specialNavi resets it on each call, while calls with
     * bSkipSpecial leave the previous value in place.
     */
    boolean mIsHighway;
    private String specialNavi(String str) {
        // Tries the handlers in a fixed order and returns the first non-null result, so an earlier
        // handler wins when several patterns fit. mIsHighway becomes true only when the
        // highway-exit handler is the one that matched.
        mIsHighway = false;

        String ug = getSpecialUg(new RemainText(str));
        if (null != ug)
            return ug;

        ug = getSpecialUg(new TraveledText(str));
        if (null != ug)
            return ug;

        ug = getSpecialUg(new HighwayExit(str));
        if (null != ug) {
            mIsHighway = true;
            return ug;
        }

        ug = getSpecialUg(new ConstructionEvent(str));
        if (null != ug)
            return ug;

        ug = getSpecialUg(new FlexibleTranslate(str));
        if (null != ug)
            return ug;

        return null;
    }

    //valid only right after translation
    public boolean isHighway() {
        return mIsHighway;
    }

    private String getSpecialUg(SpecialTranslate textt) {
        // Asks for the translation only after isMatch reports true, and returns null otherwise so
        // specialNavi can try the next handler.
        if (textt.isMatch()) {
            return textt.getUg();
        }

        return null;
    }
}
