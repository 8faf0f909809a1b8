/*
 * Every method here talks to the single cruise_alerts access point, and the parameters decide the
 * operation: nearby lookups, alert upload, replay settings and a debug-log post. Lookup and
 * settings responses are parsed by AlertParser. fetchExistingDedupeKeys turns any network or parse
 * failure into an empty set, while fetchNear and getReplaySettings let exceptions propagate.
 */
package app.api

import app.alert.AlertParser
import app.http.RawanyolHttpClient
import com.jalroza.rawanyol.data.CruiseAlertRecord
import cruise.CruiseAlertItem
import cruise.ReplaySettings

class CruiseAlertsApi(private val http: RawanyolHttpClient) {

    suspend fun fetchExistingDedupeKeys(lat: Double, lon: Double, radiusM: Int): Set<String> {
        // The radius is clamped to 50..500 metres before sending, so 20 becomes 50 and 2000
        // becomes 500.
        val radius = radiusM.coerceIn(50, 500)
        val response = try {
            http.getAccessPoint(
                accessPoint = "cruise_alerts",
                params = mapOf(
                    "lat" to lat.toString(),
                    "lon" to lon.toString(),
                    "radius_m" to radius.toString()
                )
            )
        } catch (_: Exception) {
            // A failed request yields no keys rather than an error, so a caller cannot tell a
            // failure from an area with no alerts.
            return emptySet()
        }
        return try {
            AlertParser.parseDedupeKeys(response)
        } catch (_: Exception) {
            emptySet()
        }
    }

    suspend fun fetchNear(lat: Double, lon: Double, radiusM: Int): List<CruiseAlertItem>? {
        val radius = radiusM.coerceIn(50, 500)
        val response = http.getAccessPoint(
            accessPoint = "cruise_alerts",
            params = mapOf(
                "lat" to lat.toString(),
                "lon" to lon.toString(),
                "radius_m" to radius.toString()
            )
        )
        // speedFromText lets the parser get a km/h limit from alert text through
        // CruiseAlertRecord.
        return AlertParser.parseItems(
            body = response,
            speedFromText = { text -> CruiseAlertRecord.speedLimitKmhFromText(text) }
        )
    }

    suspend fun uploadAlerts(alertsJson: String): String {
        // The whole payload goes as a single form field named alerts, already serialized by the
        // caller.
        return http.postAccessPoint("cruise_alerts", params = mapOf("alerts" to alertsJson))
    }

    suspend fun getReplaySettings(): ReplaySettings? {
        val response = http.getAccessPoint(
            accessPoint = "cruise_alerts",
            params = mapOf("get_replay_settings" to "1")
        )
        return AlertParser.parseReplaySettings(response)
    }

    suspend fun postCompactDebugLog(params: Map<String, String>): String {
        return http.postAccessPoint("cruise_alerts", params = params)
    }

}
