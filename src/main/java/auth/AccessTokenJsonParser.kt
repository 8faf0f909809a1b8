package auth

import app.remote.SlwtAccessTokenResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/** Reads an OAuth access_token reply (access_token, expires_in, and code/message on errors). */
object AccessTokenJsonParser {
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    /** A body that is not a JSON object gives an empty token with the body as message. */
    fun parseAccessToken(body: String): SlwtAccessTokenResult {
        val root = try {
            json.parseToJsonElement(body) as? JsonObject
        } catch (_: Exception) {
            null
        } ?: return SlwtAccessTokenResult(message = body.take(200))
        // The token may sit at the root or inside "data".
        val o = (root["data"] as? JsonObject)?.takeIf { it.containsKey("access_token") } ?: root
        fun str(obj: JsonObject, key: String) = (obj[key] as? JsonPrimitive)?.contentOrNull
        return SlwtAccessTokenResult(
            accessToken = str(o, "access_token").orEmpty(),
            message = str(root, "message") ?: str(root, "msg") ?: str(root, "error_description") ?: "",
            expiresIn = (o["expires_in"] as? JsonPrimitive)?.intOrNull ?: 0,
            code = (root["code"] as? JsonPrimitive)?.intOrNull ?: 0
        )
    }
}
