/*
 * Wraps the remote cruise-alert calls on ServiceLocator.cruiseAlerts so that exceptions never
 * reach callers. Each suspend call catches Exception and turns it into a fallback: a failed
 * result, null, an empty set or false. Parsing and encoding are passed to ApiResponseParser,
 * AlertParser and AlertEncoder. getReplaySettings builds on getReplaySettingsRaw.
 */
package app.remote

import app.alert.AlertEncoder
import app.alert.AlertParser
import app.api.parse.ApiResponseParser
import cruise.CruiseAlertItem
import cruise.CruisePolicy

/**
 * 巡航告警网关
 */
object CruiseAlertsGateway {

    suspend fun uploadAlerts(json: String): CruiseAlertUploadResult {
        // Blank input, including whitespace only, returns success with zero uploaded and makes no
        // network call.
        if (json.isBlank()) return CruiseAlertUploadResult(success = true, message = "empty", uploadedCount = 0)
        return try {
            val text = ServiceLocator.cruiseAlerts.uploadAlerts(json)
            // A null parse becomes a "parse_failed" failure. A thrown exception becomes a failure
            // carrying its message, or "network_error" when the message is null.
            ApiResponseParser.parseCruiseAlertUpload(text)
                ?: CruiseAlertUploadResult(success = false, message = "parse_failed")
        } catch (e: Exception) {
            CruiseAlertUploadResult(success = false, message = e.message ?: "network_error")
        }
    }

    suspend fun fetchNearResult(
        lat: Double,
        lon: Double,
        radiusM: Int,
    ): List<CruiseAlertItem>? = try {
        ServiceLocator.cruiseAlerts.fetchNear(lat, lon, radiusM)
    } catch (_: Exception) {
        // Null marks a failed fetch, separate from an empty list returned by the service.
        null
    }

    suspend fun fetchExistingDedupeKeys(
        centerLat: Double,
        centerLon: Double,
        radiusM: Int,
    ): Set<String> = try {
        ServiceLocator.cruiseAlerts.fetchExistingDedupeKeys(centerLat, centerLon, radiusM)
    } catch (_: Exception) {
        // On failure this returns an empty set, which looks the same as having no existing keys.
        emptySet()
    }

    suspend fun getReplaySettingsRaw(): cruise.ReplaySettings? = try {
        ServiceLocator.cruiseAlerts.getReplaySettings()
    } catch (_: Exception) {
        null
    }

    suspend fun getReplaySettings(): ReplaySettings? =
        getReplaySettingsRaw()?.let {
            ReplaySettings(
                fetchRadiusM = it.fetchRadiusM,
                playRadiusM = it.playRadiusM,
                cooldownSec = it.cooldownSec,
            )
        }

    fun parseMapButtonPolicyBody(body: String): CruisePolicy? =
        AlertParser.parseMapButtonPolicy(body)

    fun encodeAlertsJson(
        alerts: List<CruiseAlertItem>,
        lat: Float = -1f,
        lon: Float = -1f,
    ): String = AlertEncoder.encode(alerts)

    suspend fun postCompactDebugLog(payload: Map<String, String>): Boolean = try {
        ServiceLocator.cruiseAlerts.postCompactDebugLog(payload)
        // True only means the call did not throw.
        true
    } catch (_: Exception) {
        false
    }
}
