/*
 * Exposes geofence repository operations to Java as static calls and converts repository zone
 * items into GeoZone objects through toAndroidGeoZoneConfig. Encoding and sync-body parsing pass
 * straight through to GeoZonesRepository. fetchGeoZonesSync runs the network sync in a main-thread
 * coroutine scope and hands only the raw JSON to a Java callback.
 */
package app.bridge2

import app.core.GeoZone
import app.remote.GeoZoneForceBroadcast
import app.remote.GeoZoneItem
import app.remote.GeoZoneSyncResult
import app.remote.GeoZonesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.function.Consumer

/** 地理围栏配置的 Java 桥接。 */
object GeoZonesBridge {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun encodeZoneJson(zone: GeoZoneItem): String = GeoZonesRepository.encodeZoneJson(zone)

    @JvmStatic
    fun parseZoneJson(body: String): GeoZone? = GeoZonesRepository.parseZoneJson(body)?.toAndroidGeoZoneConfig()

    @JvmStatic
    fun toAndroidConfigs(zones: List<GeoZoneItem>): ArrayList<GeoZone> = zones.mapTo(ArrayList(zones.size)) { it.toAndroidGeoZoneConfig() }

    /** 与 {@link GeoZonesRepository.parseSyncBody} 同。 */
    @JvmStatic
    fun parseSyncBody(body: String): GeoZoneSyncResult?
            = GeoZonesRepository.parseSyncBody(body)

    @JvmStatic
    fun zoneFromForceBroadcast(broadcast: GeoZoneForceBroadcast?): GeoZone? = broadcast?.zone?.toAndroidGeoZoneConfig()

    /**
     * 在主线程作用域中调用 {@link GeoZonesRepository#fetchSync(String, String)}，回调返回 {@code rawJson}（无结果时为 null）。
     */
    @JvmStatic
    fun fetchGeoZonesSync(telDigitsOnly: String?, callback: Consumer<String?>) {
        scope.launch {
            // The lat/lon parameter is resolved when the coroutine starts. The callback is invoked
            // from the scope's main dispatcher and receives null when fetchSync returns no result.
            val r = GeoZonesRepository.fetchSync(telDigitsOnly, LocationResolver.resolveLatLonParam())
            callback.accept(r?.rawJson)
        }
    }
}
