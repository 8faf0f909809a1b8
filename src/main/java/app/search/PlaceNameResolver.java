/*
 * Finds ug names for places in the local database's Pcas table, and for plain names also in a
 * zh-to-ug dictionary. Each resolver returns the trimmed ug name on a hit and otherwise the
 * caller's old value, with null turned into an empty string. A missing database or an exception in
 * any lookup also leads to that fallback. refreshMapPointLabels chooses a resolver for each label
 * field of a MapPoint and writes the results back.
 */
package app.search;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Pcas;

import app.bridge2.DictSearchBridge;
import app.map2.MapPoint;

/**
 * 根据本地字典/数据库刷新地点的维语名称字段。
 */
public final class PlaceNameResolver {

    /**
     * 根据中文地名解析维语名称
     *
     * @param zhName 中文地名
     * @param oldUg 查询失败后，返回此值
     * @return 地名对应的维语名称
     */
    public static String resolveUg(String zhName, String oldUg) {
        // With no city, the Pcas lookup matches on the zh name alone.
        return resolveUg(zhName, null, oldUg);
    }

    /**
     * 根据地名显示地点维语名称
     *
     * @param zhName 地点名称
     * @param cityName 可为 null，按市限定查 pcas；区县检索请传市名。
     * @param oldUg 查询失败后，返回此值
     * @return 地名对应的维语名称
     */
    public static String resolveUg(String zhName, String cityName, String oldUg) {
        if (TextUtils.isEmpty(zhName)) {
            return oldUg == null ? "" : oldUg;
        }
        try {
            Database db = MapApplication.database();
            if (db != null) {
                Pcas p = null;
                // The city-scoped area lookup runs first; if there is no city or it finds nothing,
                // a lookup by zh name alone follows.
                if (!TextUtils.isEmpty(cityName)) {
                    p = db.pcasDao().findAreaByName(cityName, zhName);
                }
                if (p == null)
                    p = db.pcasDao().findByNameZh(zhName);
                // A row whose ug name is empty counts as a miss, so the dictionary lookup below
                // still runs.
                if (p != null && !TextUtils.isEmpty(p.nameUg)) {
                    return p.nameUg.trim();
                }
            }
        } catch (Exception ignored) {
        }
        try {
            // 辅助：词典表 zh-ug
            Dict d = DictSearchBridge.findByZh(zhName);
            if (d != null && !TextUtils.isEmpty(d.ug)) {
                return d.ug.trim();
            }
        } catch (Exception ignored) {
        }
        return oldUg == null ? "" : oldUg;
    }

    /**
     * 根据区域 pcasId 显示维语名称
     *
     * @param pcasId 区域 id
     * @param oldUg 查询失败后，返回此值
     * @return 区域对应的维语名称
     */
    public static String resolveById(int pcasId, String oldUg) {
        // Ids of zero or below are treated as unknown and are not queried.
        if (pcasId <= 0) {
            return oldUg == null ? "" : oldUg;
        }
        try {
            Database db = MapApplication.database();
            if (db != null) {
                Pcas p = db.pcasDao().findById(pcasId);
                if (p != null && !TextUtils.isEmpty(p.nameUg)) {
                    return p.nameUg.trim();
                }
            }
        } catch (Exception ignored) {
        }
        return oldUg == null ? "" : oldUg;

    }

    /**
     * 根据乡镇名称和区县名称解析维语名称
     *
     * @param townName 乡镇/街道名
     * @param districtName 区县/市名，用于限定检索范围
     * @param oldUg 解析失败时的兜底值
     * @return 乡镇/街道对应的维语名称
     */
    public static String resolveTown(String townName, String districtName, String oldUg) {
        if (TextUtils.isEmpty(townName)) {
            return oldUg == null ? "" : oldUg;
        }
        try {
            Database db = MapApplication.database();
            // A town lookup needs a district; without one, the old value comes back and no search
            // by name alone is made.
            if (db != null && !TextUtils.isEmpty(districtName)) {
                Pcas p = db.pcasDao().findTownByName(districtName, townName);
                if (p != null && !TextUtils.isEmpty(p.nameUg)) {
                    return p.nameUg.trim();
                }
            }
        } catch (Exception ignored) {
        }
        return oldUg == null ? "" : oldUg;
    }

    /**
     * 用 {@link Database} + {@link Dict} 刷新已填充 {@link MapPoint#getZh()} / {@link MapPoint#getUg()} 的名称/市/区县维语字段。
     */
    public static void refreshMapPointLabels(MapPoint pointData) {
        if (pointData == null || pointData.getZh() == null ||
                pointData.getUg() == null) {
            return;
        }
        MapPoint.PointData zh = pointData.getZh();
        MapPoint.PointData ug = pointData.getUg();

        // The zh side's Pcas id is preferred; the ug side's id is used only when the zh id is not
        // positive.
        int pcasId = zh.getPcasId() > 0 ? zh.getPcasId() : ug.getPcasId();
        if (pcasId > 0) {
            ug.setName(resolveById(pcasId, ug.getName()));
        }

        String cname = zh.getCity();
        String dname = zh.getDistrict();

        // The name is looked up by text only when no positive id was found: with id 0 and a
        // district set it uses resolveTown, and with no district it uses resolveUg scoped by city.
        if (pcasId <= 0 && !TextUtils.isEmpty(zh.getName())) {
            if (!TextUtils.isEmpty(dname)) {
                // 有区县名时，按乡镇街道解析
                ug.setName(resolveTown(zh.getName(), dname, ug.getName()));
            } else {
                ug.setName(resolveUg(zh.getName(), cname, ug.getName()));
            }
        }
        // City names are resolved without a scope, so they go through the plain Pcas and
        // dictionary lookups.
        if (!TextUtils.isEmpty(cname)) {
            ug.setCity(resolveUg(cname, null, ug.getCity()));
        }
        // resolveArea needs the city too, so with no city the old ug district is kept.
        if (!TextUtils.isEmpty(zh.getDistrict())) {
            ug.setDistrict(resolveArea(cname, zh.getDistrict(), ug.getDistrict()));
        }
    }

    public static String resolveArea(String cityName, String districtName, String oldUg) {
        if (TextUtils.isEmpty(districtName)) {
            return oldUg == null ? "" : oldUg;
        }
        try {
            Database db = MapApplication.database();
            // Unlike resolveUg, there is no lookup by name alone and no dictionary step here.
            if (db != null && !TextUtils.isEmpty(cityName)) {
                Pcas p = db.pcasDao().findAreaByName(cityName, districtName);
                if (p != null && !TextUtils.isEmpty(p.nameUg)) {
                    return p.nameUg.trim();
                }
            }
        } catch (Exception ignored) {
        }
        return oldUg == null ? "" : oldUg;
    }
}
