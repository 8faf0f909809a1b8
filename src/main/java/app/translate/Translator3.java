/*
 * Turns Chinese map and navigation text into Ug text through a shared singleton whose character
 * dictionary is filled from the database's pinyin table on a background thread. Administrative
 * names are looked up in Pcas records when the app is in Ug mode and the database is ready, and
 * otherwise fall back to transliteration. Transliteration splits each Han run into two-character
 * chunks and maps every character through the dictionary. Navigation prompts go through the rule
 * matchers first, then a dictionary lookup that queues unknown text for the translate service;
 * road names and POIs use pathline records and other translators.
 */
package app.translate;

import android.content.Context;
import android.text.TextUtils;

import app.services.AppServices;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Pathline;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Pinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.AppUtils;
import app.data.PcasDao;

import app.bridge2.DictSearchBridge;

import app.core.LocaleManager;

import lexicon.LexiconTranslator;

public class Translator3 {

  /**
   * Built when the class loads, so the dictionary load starts then; getInstance hands out this
   * instance.
   */
  public static final Translator3 sThis = new Translator3();

  /**
   * Maps single-character strings to Ug text; the loader thread writes while mapChars reads, so
   * every access locks it, and reads made before loading finishes pass characters through
   * unchanged.
   */
  public final HashMap<String, String> dictionary;
  /**
   * Level code to a regex alternation of name suffixes; only keys 0, 1, 2 and 4 are filled.
   */
  HashMap<Integer, String> mPcasPattern = new HashMap<>();
  /**
   * Reset by each translateByRules call and set only when HighwayExitMatcher supplied the result;
   * translateNavi with skipRules leaves the previous value.
   */
  boolean mIsHighway;

  /**
   * An exception is printed and leaves the dictionary partly filled; a repeated zh overwrites the
   * earlier entry.
   */
  private void loadPinyinDictionary() {
    try {
      Database db = MapApplication.database();
      if (db != null) {
        List<Pinyin> pinyins = db.pinyinDao().findAll();
        if (pinyins != null) {
          for (Pinyin py : pinyins) {
            synchronized (dictionary) {
              dictionary.put(py.zh, py.ug);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The general lookup discards entries with pcas below 1, so the walk starts below level 0, then
   * climbs at most 8 parents and returns the first level-0 ancestor's nameUg; a throwing getParent
   * ends the search with null.
   */
  public static String findUgName(PcasDao dao, String zh) {
    //try city, then any entry below province level
    Pcas parent = null, pcas = dao.findCityByNameZh(zh);
    if (pcas == null) {
      pcas = dao.findByNameZh(zh);
      if (pcas != null && pcas.pcas < 1) pcas = null;
    }
    //find parent for "浙江省(类似诸暨市"；
    for (int i = 0; i < 8 && pcas != null; i++) { //找到第一个建立的就返回，不需要扩大搜索范围
      if (pcas.pcas == 0 && !TextUtils.isEmpty(pcas.nameUg)) {
        return pcas.nameUg;
      }
      try {
        parent = pcas.getParent();
        pcas = parent;
      } catch (Throwable tr) {
        break;
      }
    }
    return null;
  }

  /**
   * Tries the full name as a province, then any level-0 entry, then strips each listed suffix in
   * turn and retries both lookups; for "广西壮族自治区", "壮族自治区" gives "广西", and the later "自治区" also
   * gives "广西壮族".
   */
  public static Pcas findProvince(PcasDao dao, String zh) {
    if (TextUtils.isEmpty(zh)) return null;

    //find province
    Pcas pcas = dao.findProvinceByNameZh(zh);
    if (pcas != null && !TextUtils.isEmpty(pcas.nameUg)) return pcas;

    pcas = dao.findByNameZh(zh);
    if (pcas != null && pcas.pcas == 0 && !TextUtils.isEmpty(pcas.nameUg)) {
      return pcas;
    }

    final String[] suffixZh = {"维吾尔自治区", "壮族自治区", "回族自治区", "自治区", "省"};

    for (int i = 0; i < suffixZh.length; i++) {
      final String suffix = suffixZh[i];
      // Requiring a longer name keeps the stripped part non-empty, though trim can still empty it,
      // which the next check skips.
      if (zh.length() > suffix.length() && zh.endsWith(suffix)) {
        String nameZh = zh.substring(0, zh.length() - suffix.length()).trim();
        if (nameZh.length() < 1) continue;

        pcas = dao.findProvinceByNameZh(nameZh);
        if (pcas != null && !TextUtils.isEmpty(pcas.nameUg)) return pcas;

        pcas = dao.findByNameZh(nameZh);
        if (pcas != null && pcas.pcas == 0 && !TextUtils.isEmpty(pcas.nameUg)) {
          return pcas;
        }
      }
    }
    return null;
  }

  public Translator3() {
    this.mPcasPattern.put(0, "省|自治区|市|特别行政区");
    this.mPcasPattern.put(1, "市|地区");
    this.mPcasPattern.put(2, "县|区");
    this.mPcasPattern.put(4, "乡|街道");

    dictionary = new HashMap<>();
    new Thread(() -> loadPinyinDictionary()).start();
  }

  public static Translator3 getInstance() {
    return sThis;
  }

  /**
   * The surrounding .* turns a whole-string match into a search for any Han character; without
   * DOTALL, text holding a line terminator does not match.
   */
  public static boolean hasZh(CharSequence text) {
    String pattern = ".*\\p{script=Han}.*";
    return !TextUtils.isEmpty(text) && Pattern.matches(pattern, text);
  }

  /**
   * Greedy (.+) strips only a trailing suffix and needs at least one character before it; "诸暨市"
   * with "市|地区" transliterates "诸暨", while text that is only the suffix is transliterated whole.
   */
  public final String transliterateStripped(String src, String pattern) {
    String r = "";
    //(乡...)$，去掉pattern的部分
    Pattern p = Pattern.compile("(.+)(" + pattern + ")");
    Matcher m = p.matcher(src);
    r += m.matches() ? transliterate(m.group(1)) : transliterate(src);
    return r;
  }

  public String translatePcasWithPattern(String zh, int type) {
    return transliterateStripped(zh, this.mPcasPattern.get(type));
  }

  /**
   * Empty text counts as Ug; otherwise true when any character from the listed set appears.
   */
  public static boolean isUg(CharSequence text) {
    return TextUtils.isEmpty(text) ||
        Pattern.matches(".*[\u0626\u0627\u06d5\u0628\u067e\u062a\u062c\u0686\u062e\u062f\u0627\u0632\u0698\u0633\u0634\u063a\u0627\u0642\u0643\u06af\u06ad\u0644\u0645\u0646\u06be\u0648\u06c7\u06c6\u06c8\u06cb\u06d0\u0649\u064a]+.*", text);
  }

  /**
   * For "ABCDE", len 5 gives startEndIndex 1 and size 2, so the chunks are "ABC" and "DE"; lengths
   * 0 and 1 give size 1, yielding "" or the single character.
   */
  public static String[] splitIntoPairs(final String text) {
    final int len = text.length();
    final int startEndIndex = len % 2; //odd length: the first chunk takes the extra character
    int size = (len - startEndIndex) / 2;
    if (size == 0) size = 1;
    String[] word = new String[size];

    word[0] = text.substring(0, Math.min(2 + startEndIndex, len));
    for (int j = 1; j < size; j++) {
      final int index = startEndIndex + j * 2;//startEndIndex指定句首起始位置
      word[j] = text.substring(index, Math.min(index + 2, len));
    }
    return word;
  }

  /**
   * Chunks are joined with spaces before mapping, so each chunk becomes a separate word in the
   * output.
   */
  public static String transliterateWord(final String text) {
    if (TextUtils.isEmpty(text)) return "";

    String[] pairs = splitIntoPairs(text);
    String combined = TextUtils.join(" ", pairs);

    return Translator3.getInstance().mapChars(combined);
  }

  /**
   * Only Han runs are transliterated; other segments are kept as they are, and every piece is
   * joined with single spaces, so "G1京沪" becomes "G1" followed by the mapped chunk.
   */
  public static String transliterate(final String text) {
    if (TextUtils.isEmpty(text)) return "";
    List<String> results = new ArrayList<>();
    final String pattern = "\\p{script=Han}+";
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(text);
    int start = 0;
    while (m.find()) {
      if (m.start() > start) {
        String head = text.substring(start, m.start());
        results.add(head);
      }
      final String zh = m.group();
      String word = transliterateWord(zh);
      results.add(word);
      start = m.end();
    }
    // Start above 0 means a Han run matched, so this keeps the text after the last run; text
    // without Han is returned whole by the next line.
    if (start > 0 && start < text.length()) results.add(text.substring(start));
    if (results.isEmpty()) results.add(text);
    return TextUtils.join(" ", results.toArray());
  }

  /**
   * Returns town unchanged outside Ug mode or before the database is ready; a database miss or an
   * exception goes to translatePoi.
   */
  public static String translateTown(String city, String town) {
    if (TextUtils.isEmpty(town)) return "";
    //查数据库
    try {
      if (MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) {
        Database db = MapApplication.database();
        Pcas pcas = db != null ? db.pcasDao().findTownByName(city, town) : null;
        return pcas != null && !TextUtils.isEmpty(pcas.nameUg) ? pcas.nameUg : translatePoi(town);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return translatePoi(town);
    }
    return town;
  }

  /**
   * Without a city the area is looked up as a city; otherwise a miss or an exception
   * transliterates the area.
   */
  public static String translateArea(String city, String area) {
    if (TextUtils.isEmpty(city)) return translateCity(area);
    //查数据库
    try {
      if (MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) {
        Database db = MapApplication.database();
        Pcas pcas = db != null ? db.pcasDao().findAreaByName(city, area) : null;
        return pcas != null && !TextUtils.isEmpty(pcas.nameUg) ? pcas.nameUg : transliterate(area);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return transliterate(area);
    }
    return area;
  }

  /**
   * The reassigned city is returned, so outside Ug mode or before the database is ready the input
   * comes back unchanged.
   */
  public static String translateCity(String city) {
    //查数据库
    try {
      if (MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) {
        Database db = MapApplication.database();
        Pcas pcas = db != null ? db.pcasDao().findCityByNameZh(city) : null;
        city = pcas != null && !TextUtils.isEmpty(pcas.nameUg) ? pcas.nameUg : transliterate(city);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return transliterate(city);
    }
    return city;
  }

  /**
   * Order: province record, then a level-0 ancestor of the city, then transliteration of the
   * province; outside Ug mode the raw province, else city, else "" is returned.
   */
  public static String translateProvince(String province, String city) {
    //查数据库
    try {
      if (MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) {
        Database db = MapApplication.database();
        if (db == null) return !TextUtils.isEmpty(province) ? transliterate(province) : "";
        PcasDao dao = db.pcasDao();
        //首先使用当前省份
        if (!TextUtils.isEmpty(province)) {
          Pcas pcas = findProvince(dao, province.trim());
          if (pcas != null && !TextUtils.isEmpty(pcas.nameUg)) {
            return pcas.nameUg;
          }
        }
        //接着使用城市搜索省份
        if (!TextUtils.isEmpty(city)) {
          String name = findUgName(dao, city.trim());
          if (!TextUtils.isEmpty(name)) return name;
        }
        //最后如果需要，只能采用转译
        return !TextUtils.isEmpty(province) ? transliterate(province) : "";
      } else {
        return !TextUtils.isEmpty(province) ? province : city == null ? "" : city;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return !TextUtils.isEmpty(province) ? transliterate(province) : "";
    }
  }

  /**
   * Works one UTF-16 char at a time, so characters outside the Basic Multilingual Plane are looked
   * up as separate surrogates; unmapped chars are kept.
   */
  public final String mapChars(String text) {
    if (TextUtils.isEmpty(text)) return text;
    final char[] chars = text.toCharArray();
    String ug = "";
    for (int i = 0; i < chars.length; i++) {
      String s = String.valueOf(chars[i]);
      String pair;
      synchronized (dictionary) {
        pair = dictionary.get(s);
      }
      ug += pair != null ? pair : s;
    }
    return ug;
  }

  /**
   * Returns null outside Ug mode, before the database is ready, with no record, with empty
   * localized text, or on an exception.
   */
  public final String findPathline(String zh) {
    String ug = null;
    try {
      if (MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) {
        Database db = MapApplication.database();
        Pathline pathline = db != null ? db.pathlineDao().findByNameZh(zh) : null;
        if (pathline == null) return null;
        ug = Pathline.textForLocale(pathline, MapApplication.getStatic());
        if (TextUtils.isEmpty(ug)) ug = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ug = null;
    }
    return ug;
  }

  /**
   * Returns getUg only after isMatch reports a match, so each rule below is a single attempt.
   */
  public final String matchRule(AbstractPatternMatcher pm) {
    if (pm.isMatch()) return pm.getUg();
    return null;
  }

  /**
   * The first matcher that matches wins, so this order decides which rule handles text that
   * several could parse.
   */
  public final String translateByRules(String zh) {
    mIsHighway = false;
    String ug;
    if ((ug = matchRule(new DistanceGuide(zh))) != null) {
      return ug;
    }

    if ((ug = matchRule(new DistanceTime(zh))) != null) {
      return ug;
    }

    if ((ug = matchRule(new HighwayExitMatcher(zh))) != null) {
      mIsHighway = true;
      return ug;
    }

    if ((ug = matchRule(new RoadConstructionGuide(zh))) != null) {
      return ug;
    }

    if ((ug = matchRule(new TemplatePatternMatcher(zh))) != null) {
      return ug;
    }

    return null;
  }

  /**
   * Returns zh itself on a miss and queues it as a NAV translation request; exceptions are
   * swallowed, returning whatever ug held.
   */
  public final String lookupDict(String zh) {
    String ug = zh;
    Dict dict;
    try {
      if (MapApplication.database() != null && MapApplication.getStatic().isDbReady()) {
        dict = DictSearchBridge.findByZhCategoryDesc(zh);
      } else {
        dict = null;
      }
      if (dict == null) {
        AppServices.getInstance().translate.queue(zh, AppUtils.PoiKind.NAV.ordinal());
      } else {
        ug = Dict.textForLocale(dict, MapApplication.getStatic());
      }
    } catch (Exception ignored) {
    }
    return ug;
  }

  public String translateAddress(String zh) {
    return transliterate(zh);
  }

  /**
   * Unlike translateNavi, null becomes "" and a dictionary miss still returns text.
   */
  public String translateNaviForTest(String zh) {
    if (zh == null || !hasZh(zh)) return zh == null ? "" : zh;
    String ug = translateByRules(zh);
    if (ug == null) ug = lookupDict(zh);
    return ug != null ? ug : zh;
  }

  public String translateNavi(String zh) {
    return translateNavi(zh, false);
  }

  public String translateNavi(String zh, boolean skipRules) {
    if (zh == null || !hasZh(zh)) return zh;
    String ug = skipRules ? null : translateByRules(zh);
    return ug != null ? ug : translateDictionaryOrReport(zh);
  }

  /**
   * Tries pathline records, then Translator2, and only then transliterates and queues the name for
   * the pathline service.
   */
  public String translateRoadName(String zh) {
    if (!hasZh(zh)) return zh;

    if (!MapApplication.getStatic().isUg() || !MapApplication.getStatic().isDbReady()) return zh;

    if ("目的地".equals(zh)) return "مەنزىل";

    String ug = findPathline(zh);
    if (ug == null) ug = Translator2.getInstance().translateName(zh);
    if (ug == null) {
      ug = Translator3.transliterate(zh);
      AppServices.getInstance().pathline.queue(zh);
    }
    return ug;
  }

  public String translateUnit(String zh) {
    return translateDictionary(zh);
  }

  /**
   * Returns the input outside Ug mode but "" on an exception.
   */
  public String translateDictionary(String zh) {
    try {
      if (!MapApplication.getStatic().isUg()) return zh;
      Context ctx = MapApplication.getStatic();
      return LexiconTranslator.getInstance().lookupWord(zh, ctx, null);
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Queues zh for translation both on a dictionary miss and after any exception, returning zh in
   * those cases.
   */
  public String translateDictionaryOrReport(String zh) {
    String ug = zh;
    try {
      if (MapApplication.getStatic().isUg() && MapApplication.getStatic().isDbReady()) {
        Dict dict;
        if (MapApplication.database() != null) {
          dict = DictSearchBridge.findByZhCategoryDesc(zh);
        } else {
          dict = null;
        }

        if (dict == null) {
          AppServices.getInstance().translate.queue(zh, AppUtils.PoiKind.NAV.ordinal());
        } else {
          ug = Dict.textForLocale(dict, MapApplication.getStatic());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ug = zh;
      //无论如何都报告
      AppServices.getInstance().translate.queue(zh, AppUtils.PoiKind.NAV.ordinal());
    }
    return ug;
  }

  /**
   * Outside Ug mode the name is returned untouched; the two-argument overload below makes no such
   * check.
   */
  public static String translatePoi(String poiName) {
    if (!MapApplication.getStatic().isUg()) return poiName;
    return translatePoi(poiName, true);
  }

  /**
   * The three current-location spellings get a fixed UI text from LocaleManager.uiText; every
   * other name goes to PoiNameTranslator with filterOnly.
   */
  public static String translatePoi(String poiName, boolean filterOnly) {
    if (TextUtils.isEmpty(poiName)) return poiName;
    Context ctx = MapApplication.getStatic();
    if (ctx != null && (ctx.getString(R.string.my_current_location_zh).equals(poiName) ||
        "当前位置".equals(poiName) ||
        "我的位置".equals(poiName))) {
      return LocaleManager.uiText(ctx, "当前位置",
          "\u06be\u0627\u0632\u0649\u0631\u0642\u0649 \u0626\u0648\u0631\u0646\u06c7\u0645",
          "\u0642\u0627\u0632\u0649\u0631\u06af\u0649 \u0648\u0631\u0646\u0649\u0645");
    }
    return PoiNameTranslator.getInstance().translate(poiName, filterOnly);
  }

  public String translateDirection(String zh) {
    return Translator2.getInstance().translateWithDictionary(zh);
  }
}
