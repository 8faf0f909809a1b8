package app.remote

import app.api.parse.ApiResponseParser

/**
 * Fetches the launcher offset and returns it in seconds as text, or null on failure.
 */
object NotificationsRepository {
    suspend fun fetchLauncherOffset(): String? {
        val body = try {
            ServiceLocator.notifications.fetchLauncher()
        } catch (_: Exception) {
            return null
        }
        // A malformed body also yields null, so callers cannot tell parse failures from network
        // failures.
        return try {
            ApiResponseParser.parseLauncherOffsetSeconds(body)?.toString()
        } catch (_: Exception) {
            null
        }
    }
}
