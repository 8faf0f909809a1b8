/*
 * Turns Baidu keyword entries and local POI records into JSON array strings, one object per
 * element in input order. Null string fields become empty strings, so every object carries the
 * same keys. An empty list gives "[]".
 */
package app.bridge2

import app.map.PoiRecord
import app.poi.BaiduPoiEntry
import org.json.JSONArray
import org.json.JSONObject

object RequestEncoder {
    /** Baidu POI keywords → JSON array. */
    @JvmStatic
    fun encodeKeywords(keywords: List<BaiduPoiEntry.Keyword>): String {
        val arr = JSONArray()
        for (kwg in keywords) {
            val t = JSONObject()
            // A null keyword or type is written as "" rather than left out.
            t.put("keyword", kwg.keyword ?: "")
            t.put("type", kwg.type ?: "")
            arr.put(t)
        }
        return arr.toString()
    }

    /** يەرلىك POI list → remote reporting JSON array. */
    @JvmStatic
    fun encodeReportablePois(pois: List<PoiRecord>): String {
        val arr = JSONArray()
        for (p in pois) {
            val t = JSONObject()
            t.put("type", p.type ?: "")
            t.put("keyword", p.keyword ?: "")
            t.put("name", p.name ?: "")
            t.put("aliasUg", p.aliasUg ?: "")
            // cityId, areaId, lat and lon are written as given, with no empty-string fallback like
            // the text fields have.
            t.put("cityId", p.cityId)
            t.put("city", p.city ?: "")
            t.put("areaId", p.areaId)
            t.put("area", p.area ?: "")
            t.put("address", p.address ?: "")
            t.put("lat", p.lat)
            t.put("lon", p.lon)
            t.put("tag", p.tag ?: "")
            t.put("poiType", p.poiType ?: "")
            t.put("tel", p.tel ?: "")
            arr.put(t)
        }
        return arr.toString()
    }
}
