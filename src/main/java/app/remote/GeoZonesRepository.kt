/*
 * Fetches geo-zone sync data from the remote service. A body that parses is cached in a local
 * file, and that file is the fallback when the request throws, returns null or fails to parse. The
 * location sent defaults to the device latitude and longitude, normalized first.
 */
package app.remote

import d8.GeoZoneJsonCodec
import app.bridge.SharedKmpFacade
import java.io.FileNotFoundException

object GeoZonesRepository {
    private const val FILE = "geo_zones_sync.json"

    /** 请求失败或解析失败时均以本地缓存兜底，请求异常不向外抛出 */
    suspend fun fetchSync(phoneDigits: String?, locationLlRaw: String?): GeoZoneSyncResult? {
        // Keeps only digits, so "+86 138" becomes "86138"; input with no digits becomes null.
        val digits = phoneDigits?.filter { it.isDigit() }?.takeIf { it.isNotEmpty() }
        // A blank caller value falls back to the device location, which may itself be null.
        val loc = locationLlRaw?.trim()?.takeIf { it.isNotEmpty() } ?: resolveLocationLl()
        val body = try {
            ServiceLocator.geoZones.fetchSync(digits, loc)
        } catch (e: Exception) {
            null
        }
        if (body == null) {
            return loadCached()
        }
        val parsed = GeoZoneJsonCodec.parseSync(body)
        if (parsed == null) {
            return loadCached()
        }
        // Written only after parsing succeeds, so an unparseable body never replaces the last good
        // cache.
        LocalFileStore.writeText(FILE, body)
        return parsed
    }

    @Throws(FileNotFoundException::class)
    fun loadCached(): GeoZoneSyncResult? {
        val raw = LocalFileStore.readText(FILE) ?: return null
        return GeoZoneJsonCodec.parseSync(raw)
    }

    fun parseSyncBody(body: String): GeoZoneSyncResult? = GeoZoneJsonCodec.parseSync(body)

    fun parseZoneJson(body: String): GeoZoneItem? = GeoZoneJsonCodec.parseZoneJson(body)

    fun encodeZoneJson(zone: GeoZoneItem): String =
        GeoZoneJsonCodec.encodeZoneJson(zone)

    fun resolveLocationLl(): String? {
        val ll = SharedKmpFacade.deviceContext().latLon.trim()
        if (ll.isBlank()) {
            return null
        }
        val parts = ll.split(",")
        if (parts.size != 2) {
            return null
        }
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts[1].trim().toDoubleOrNull() ?: return null
        // A 0,0 reading counts as no fix and yields null.
        if (lat == 0.0 && lng == 0.0) {
            return null
        }
        // Rebuilds the text from the parsed doubles, so " 31.2 , 121.5 " becomes "31.2,121.5".
        return "$lat,$lng"
    }
}
