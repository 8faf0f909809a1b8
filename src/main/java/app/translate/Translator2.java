/*
 * Translates road and route names. translate tries a sequence of RoadName matchers, and the name
 * methods look names up in the route table or the dictionary, queueing misses for later
 * translation and falling back to transliteration. Lookups run only in Uyghur mode with a ready
 * database; otherwise callers get null or the input back.
 */
package app.translate;

import android.text.TextUtils;

import app.services.AppServices;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Pathline;

import app.data.AppUtils;

import app.bridge2.DictSearchBridge;

public class Translator2 {
    public static Translator2 instance = new Translator2();

    public static Translator2 getInstance() {
        return instance;
    }

    /**
     * 汉字 → 维文
     * 依次尝试各类道路名的匹配，都不匹配时返回null。
     */
    public RoadName translate(String hanzi) {
        // The matchers are tried in this order: BridgeName, HighwayName, StreetName, then
        // RingRoadName. The first non-null result wins.
        RoadName roadName = matchRoad(hanzi);
        if (roadName == null) {
            roadName = matchPlace(hanzi);
        }
        if (roadName == null) {
            roadName = matchLandmark(hanzi);
        }
        if (roadName == null) {
            roadName = matchStation(hanzi);
        }
        return roadName;
    }

    public final RoadName matchLandmark(String hanzi) {
        return StreetName.match(hanzi);
    }

    public final RoadName matchStation(String hanzi) {
        return RingRoadName.match(hanzi);
    }

    public final RoadName matchPlace(String hanzi) {
        return HighwayName.match(hanzi);
    }

    public final RoadName matchRoad(String hanzi) {
        return BridgeName.match(hanzi);
    }

    /**
     * 翻译百度地图路线名，查不到时转写。
     * 返回值末尾带一个空格。
     */
    public String translateBaseName(String nameZh) {
        // Text without Chinese characters is used as it is, and an empty lookup result at the end
        // is transliterated.
        String nameUg;
        if (!Translator3.hasZh(nameZh)) {
            nameUg = nameZh;
        } else
            // 以“连接”结尾的路线名
            if (nameZh.endsWith("连接")) {
                // Removes the two-character 连接 suffix, so for 某路连接 the base 某路 is looked up in the
                // route table or transliterated, and the translation of 连接 follows after a space.
                nameUg = nameZh.substring(0, nameZh.length() - 2);
                if (Translator3.hasZh(nameUg)) {
                    String nameUgFromDb = queryPathlineName(nameUg);//查路线表
                    if (nameUgFromDb == null) {
                        nameUgFromDb = Translator3.transliterate(nameUg);//没找到，就转写
                    }
                    nameUg = nameUgFromDb;
                }
                nameUg = nameUg + " " + Translator3.getInstance().translateDictionaryOrReport("连接");
            } else {
                nameUg = queryPathlineName(nameZh);//不是以“连接”结尾的路线名
            }
        if (TextUtils.isEmpty(nameUg)) {
            nameUg = Translator3.transliterate(nameZh);//如果没找到，就转写
        }
        // Callers receive the name with one trailing space.
        return nameUg + (" ");
    }

    /**
     * 翻译道路名，无法匹配时返回null。
     */
    public String translateName(String hanziName) {
        RoadName roadName = translate(hanziName);
        if (roadName == null) return null;
        return roadName.name;
    }

    /**
     * 查词典翻译，翻译不到的话加入翻译队列并转写。
     * @param hanzi 汉字名称
     * @return ug Uyghur language 维吾尔语
     */
    public String translateWithDictionary(String hanzi) {
        String ug = hanzi;
        try {
            MapApplication appl = MapApplication.getStatic();
            // Outside Uyghur mode, or before the database is ready, the input is returned
            // unchanged.
            if (appl.isUg() && appl.isDbReady()) {//维文
                int poi = AppUtils.PoiKind.PATHLINE.ordinal();
                int suffix = AppUtils.SearchMode.SUFFIX.ordinal();
                Database database = MapApplication.database();
                // Looks up the pathline kind in suffix mode; a missing database counts as a miss.
                Dict dict = database == null ? null : DictSearchBridge.findByZh(hanzi, poi, suffix);
                if (dict == null) {
                    // A miss is queued so it can be translated later, and a transliteration is
                    // returned in the meantime.
                    AppServices.getInstance().translate.queue(hanzi, poi, suffix);
                    ug = Translator3.transliterate(hanzi);//没找到，就转写
                } else {
                    ug = Dict.textForLocale(dict, appl);
                }
            }
        } catch (Exception ex) {
            // After any failure the name is still queued and transliterated.
            ex.printStackTrace();
            AppServices.getInstance().translate.queue(hanzi, AppUtils.PoiKind.PATHLINE.ordinal(), AppUtils.SearchMode.SUFFIX.ordinal());
            ug = Translator3.transliterate(hanzi);
        }
        return ug;
    }

    /**
     * 查路线表翻译路名，没找到就加入队列并返回null。
     */
    public final String queryPathlineName(String nameZh) {
        String nameUg = null;
        try {
            MapApplication appl = MapApplication.getStatic();
            // The lookup runs only in Uyghur mode with a ready database; otherwise the result is
            // null and nothing is queued.
            if (appl.isUg() && appl.isDbReady()) {
                Database database = MapApplication.database();
                Pathline pathline = database == null ? null : database.pathlineDao().findByNameZh(nameZh);
                // A missing route is queued and null is returned, which leaves the fallback to the
                // caller.
                if (pathline == null) {//没找到，就暂存
                    AppServices.getInstance().pathline.queue(nameZh);
                } else {
                    nameUg = Pathline.textForLocale(pathline, appl);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppServices.getInstance().pathline.queue(nameZh);
        }
        return nameUg;
    }
}
