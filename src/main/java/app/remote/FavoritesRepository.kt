/*
 * Sends favorite add, delete and fetch requests through ServiceLocator.favorites and turns each
 * response body into a result object instead of throwing. Every call first checks that the device
 * context holds a positive user id, and returns a failure without sending a request otherwise.
 * ApiResponseParser reads the response bodies. Failed mutations carry a reason string taken from
 * the server's message or from a fixed code.
 */
package app.remote

import app.api.parse.ApiResponseParser
import app.bridge.SharedKmpFacade
import kotlinx.serialization.json.Json

object FavoritesRepository {
    private val json =
        Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }

    suspend fun addFavoriteOnServer(
        nameUg: String,
        nameZh: String,
        lat: Double,
        lon: Double,
        userId: Int,
        categoryRaw: String?,
    ): FavoritesSyncResult {
        // No request is sent while logged out; callers get the fixed reason login_required.
        if (!isLoggedIn()) return FavoritesSyncResult(false, "login_required")
        
        return try {
            val body = ServiceLocator.favorites.addFavorite(nameUg, nameZh, lat, lon, userId, categoryRaw)
            if (ApiResponseParser.isFavoriteAddSuccess(body)) {
                FavoritesSyncResult(true, "ok")
            } else {
                val msg = ApiResponseParser.responseMessage(body)
                // The server's own message wins; only when none can be extracted is the raw body
                // searched for markers, in order, so a body containing both 404 and SQLSTATE
                // yields server_favs_outdated.
                val reason = msg ?: when {
                    body.contains("404") || body.contains("Not Found") -> "server_favs_outdated"
                    body.contains("HY093") || body.contains("SQLSTATE") -> "server_sql_error"
                    else -> "mutation_failed"
                }
                FavoritesSyncResult(false, reason)
            }
        } catch (e: Exception) {
            // Any exception becomes a failed result, and an exception without a message gives the
            // reason error.
            FavoritesSyncResult(false, e.message ?: "error")
        }
    }

    suspend fun deleteFavoriteOnServer(
        nameUg: String,
        nameZh: String,
        lat: Double,
        lon: Double,
        userId: Int,
        favId: Int,
    ): FavoritesSyncResult {
        if (!isLoggedIn()) return FavoritesSyncResult(false, "login_required")
        
        return try {
            val body = ServiceLocator.favorites.deleteFavorite(nameUg, nameZh, lat, lon, userId, favId)
            if (ApiResponseParser.isFavoriteDeleteSuccess(body)) {
                FavoritesSyncResult(true, "ok")
            } else {
                val msg = ApiResponseParser.responseMessage(body)
                // This uses the same reason mapping as addFavoriteOnServer, so callers see the
                // same codes for both mutations.
                val reason = msg ?: when {
                    body.contains("404") || body.contains("Not Found") -> "server_favs_outdated"
                    body.contains("HY093") || body.contains("SQLSTATE") -> "server_sql_error"
                    else -> "mutation_failed"
                }
                FavoritesSyncResult(false, reason)
            }
        } catch (e: Exception) {
            FavoritesSyncResult(false, e.message ?: "error")
        }
    }

    suspend fun fetchUserFavoritesFromServer(): FavoritesFetchResult {
        // When logged out, the result is unsuccessful with an empty list, and no request is made.
        if (!isLoggedIn()) return FavoritesFetchResult(false, emptyList())
        
        return try {
            val body = ServiceLocator.favorites.fetchFavs()
            val parsed = ApiResponseParser.parseFavoritesFromBody(body)
            var message = ""
            // A message is extracted only for bodies that did not parse as structured; for
            // structured bodies the message stays empty.
            if (!parsed.structured) {
                val extracted = ApiResponseParser.responseMessage(body)
                if (extracted != null) {
                    message = extracted
                }
            }
            // Success is reported exactly when the body parsed as structured, and the same flag is
            // also passed as the fourth argument.
            FavoritesFetchResult(parsed.structured, parsed.items, message, parsed.structured)
        } catch (e: Exception) {
            FavoritesFetchResult(false, emptyList(), e.message ?: "error")
        }
    }

    /**
     * Login is judged only by the user id in the shared device context, so zero or a negative
     * value counts as logged out.
     */
    private fun isLoggedIn(): Boolean = SharedKmpFacade.deviceContext().userId > 0
}
