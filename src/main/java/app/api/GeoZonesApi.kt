/*
 * Builds a zones sync query in which the optional tel and last hash are trimmed, and each is
 * dropped when blank.
 */
package app.api

import app.http.RawanyolHttpClient

/** 危险区同步 GET。 */
class GeoZonesApi(private val http: RawanyolHttpClient) {
    /** 返回原始 JSON；响应不含 "ok":true 时返回 null */
    suspend fun fetchSync(tel: String?, llLastHash: String?): String? {
        val params = linkedMapOf("zones_sync" to "1")
        if (!tel.isNullOrBlank()) params["tel"] = tel.trim()
        if (!llLastHash.isNullOrBlank()) params["ll"] = llLastHash.trim()
        val raw = http.getAccessPoint("geo_zones", params)
        // This is a plain substring check with no JSON parsing, so the exact spelling "ok":true
        // with no space is required.
        if (!raw.contains("\"ok\":true")) return null
        return raw
    }
}
