/*
 * Builds the JSON request body for a WebSocket TTS call and turns each incoming message into a
 * MessageResult. The request nests fixed audio settings and the caller's text, which must already
 * be Base64, under common, business and data.
 */
package app.bridge2

import android.util.Base64
import org.json.JSONException
import org.json.JSONObject

/**
 * WebSocket TTS 请求与消息的 JSON 编解码。
 */
object TtsWsCodec {

    @JvmStatic
    @Throws(JSONException::class)
    fun buildWsRequestBody(appId: String, vcn: String, textBase64: String): String {
        val common = JSONObject().put("app_id", appId)
        val business = JSONObject().apply {
            put("aue", "raw")
            put("auf", "audio/L16;rate=16000")
            put("vcn", vcn)
            put("tte", "UTF8")
            put("speed", 50)
            put("volume", 50)
            put("pitch", 50)
        }
        val data = JSONObject().apply {
            // Status 2 is also the value parseWsMessage reads as finished.
            put("status", 2)
            put("text", textBase64)
        }
        return JSONObject().apply {
            put("common", common)
            put("business", business)
            put("data", data)
        }.toString()
    }

    @JvmStatic
    fun parseWsMessage(text: String?): MessageResult {
        // Null, blank or unparsable text yields errorCode -1.
        val root = parseJson(text) ?: return MessageResult(-1, "invalid json", null, false)
        // A missing code counts as success. A nonzero code returns no audio, and the message
        // defaults to "code=N".
        if (root.has("code") && root.optInt("code", 0) != 0) {
            return MessageResult(root.optInt("code", 0), root.optString("message", "code=${root.optInt("code", 0)}"), null, false)
        }
        val data = root.optJSONObject("data")
        val audioChunk = if (data != null && data.has("audio") && !data.isNull("audio")) {
            decodeBase64(data.optString("audio", ""))
        } else null
        // A message can carry audio and still be unfinished if its status is not 2.
        val finished = data != null && data.optInt("status", 0) == 2
        return MessageResult(0, null, audioChunk, finished)
    }

    private fun decodeBase64(s: String): ByteArray? {
        // Empty or malformed audio gives a null chunk rather than an error.
        if (s.isEmpty()) return null
        return try {
            Base64.decode(s, Base64.NO_WRAP)
        } catch (_: Exception) {
            null
        }
    }

    private fun parseJson(s: String?): JSONObject? {
        if (s.isNullOrBlank()) return null
        return try {
            JSONObject(s.trim())
        } catch (_: Exception) {
            null
        }
    }

    /**
     * errorCode 0 means success, though audioChunk may still be null.
     */
    data class MessageResult(
        val errorCode: Int,
        val errorMessage: String?,
        val audioChunk: ByteArray?,
        val finished: Boolean
    )
}
