/*
 * Parses JSON replies from a translation service, an audio service and an OAuth token endpoint
 * into value-or-error results, and builds the JSON request bodies. Each parser relies on
 * parseJsonObject, which returns null for blank or malformed text, and on extractErrorMessage,
 * which joins the error fields. parseMtTranslation and decodeAudioResponse run the same checks in
 * the same order. A nonzero "code" or an explicit false "success" returns an error before any
 * payload is read. Audio may arrive as raw bytes or as JSON with base64 fields, which
 * extractAudioBytes tries in a fixed order.
 */
package app.bridge2

import android.util.Base64
import app.remote.AccessTokenParser
import org.json.JSONObject

object ApiHelper {

    /** MT نەتىجىسى: (value, error). */
    data class TextResult(val value: String?, val error: String?)

    /** JSON جاۋابىدىن access_token نى ئايرىش؛ بوش بولسا null. */
    @JvmStatic
    fun parseAccessToken(jsonStr: String?): String? {
        /**
         * Null or blank input returns null without calling the parser.
         */
        if (jsonStr == null || jsonStr.isBlank()) return null
        val token = AccessTokenParser.parseAccessToken(jsonStr)?.accessToken
        /**
         * An empty token becomes null, so callers only need to check for null.
         */
        return if (token?.isNotEmpty() == true) token else null
    }

    /** MT API جاۋاب JSON نى parse. */
    @JvmStatic
    fun parseMtTranslation(bodyStr: String?): TextResult {
        if (bodyStr == null || bodyStr.isBlank()) return TextResult(null, "جاۋاب بوش")
        return try {
            // If the body is not a JSON object, the error is its first 200 characters, so a
            // plain-text or HTML error page is shown shortened.
            val rr = parseJsonObject(bodyStr) ?: return TextResult(null, bodyStr.take(200))
            // A missing or null "code" counts as 0, which means success, and optInt also falls
            // back to 0 for a value that cannot be read as a number.
            val code = if (rr.has("code") && !rr.isNull("code")) rr.optInt("code", 0) else 0
            // For example, {"code":5} with no message fields gives the error "code=5".
            if (code != 0) return TextResult(null, rr.extractErrorMessage() ?: "code=$code")
            // Only an explicit false fails here, because a missing or null "success" skips the
            // check.
            if (rr.has("success") && !rr.isNull("success") && !rr.optBoolean("success", true)) {
                return TextResult(null, rr.extractErrorMessage() ?: "success=false")
            }
            // "value" wins over "data", and optString turns a non-string "data" value, such as a
            // nested object, into its JSON text.
            val v = when {
                rr.has("value") && !rr.isNull("value") -> rr.optString("value", "")
                rr.has("data") && !rr.isNull("data") -> rr.optString("data", "")
                else -> return TextResult(null, "JSON جاۋابتا تەرجىمە يوق")
            }
            // The result is trimmed, and an empty string is still a success.
            TextResult(v.trim(), null)
        } catch (t: Throwable) {
            // Any exception becomes an error, using its message or else its class name.
            TextResult(null, t.message ?: t.javaClass.simpleName)
        }
    }

    /**
     * OAuth خاتالىق جاۋابىدىن error message چىقىرىش. 400/401 ئۈچۈن
     * خاتالىق ئۇچۇرى قوشۇلىدۇ.
     */
    @JvmStatic
    fun parseOAuthError(bodyStr: String?, responseCode: Int): String? {
        // A message taken from the JSON error fields wins over any status-based text.
        val msg = parseJsonObject(bodyStr)?.extractErrorMessage()
        if (!msg.isNullOrEmpty()) return msg
        return when {
            // A body of 200 characters or fewer is returned as it is, including JSON that has no
            // error fields. Longer bodies fall through to the status-based messages.
            !bodyStr.isNullOrBlank() && bodyStr.length <= 200 -> bodyStr
            responseCode == 401 -> "client_id/secret خاتا ياكى ئىناۋەتسىز"
            responseCode == 400 -> "پارامېتىر خاتا (400)"
            // Any other positive code gives "HTTP <code>". A code of zero or below with no usable
            // body gives null.
            responseCode > 0 -> "HTTP $responseCode"
            else -> null
        }
    }

    /** API خاتالىق جاۋابىدىن error message چىقىرىش؛ 403 دە [forbiddenHint] قايتىدۇ. */
    @JvmStatic
    fun parseApiErrorMessage(
        bodyStr: String?,
        responseCode: Int,
        forbiddenHint: String,
    ): String? {
        val msg = parseJsonObject(bodyStr)?.extractErrorMessage()
        // For example, code 403 with message "denied" gives "HTTP 403: denied".
        if (!msg.isNullOrEmpty()) return if (responseCode > 0) "HTTP $responseCode: $msg" else msg
        return when {
            !bodyStr.isNullOrBlank() && bodyStr.length <= 200 -> bodyStr
            // This branch is reached only when the body is blank or longer than 200 characters.
            responseCode == 403 -> forbiddenHint
            responseCode == 401 -> "401：Token ئىناۋەتسىز ياكى ۋاقتى ئۆتتى"
            responseCode > 0 -> "HTTP $responseCode"
            else -> null
        }
    }

    // ─── Util ────────────────────────────────────────────────────────────

    fun parseJsonObject(bodyStr: String?): JSONObject? {
        if (bodyStr.isNullOrBlank()) return null
        return try {
            // The text is trimmed first, so whitespace around it does not break parsing.
            JSONObject(bodyStr.trim())
        } catch (_: Exception) {
            // Malformed input, or a top-level JSON array, gives null instead of throwing.
            null
        }
    }

    /** error / error_description / message / msg نى تەكرارسىز بىرلەشتۈرۈش؛ بوش بولسا null. */
    fun JSONObject.extractErrorMessage(): String? {
        val parts = mutableListOf<String>()
        // The keys are read in this fixed order, and null, missing or blank values are skipped.
        for (key in listOf("error", "error_description", "message", "msg")) {
            if (has(key) && !isNull(key)) {
                val v = optString(key, "").trim()
                if (v.isNotEmpty()) parts.add(v)
            }
        }
        // distinct removes repeated text. For example, error="bad" and message="bad" give "bad".
        // With no parts the result is null.
        return parts.distinct().joinToString(" ").takeIf { it.isNotEmpty() }
    }

    fun JSONObject.decodeBase64Field(key: String): ByteArray? {
        // A missing or null key gives null.
        return if (has(key) && !isNull(key)) decodeBase64(optString(key, "")) else null
    }

    fun decodeBase64(s: String?): ByteArray? {
        if (s.isNullOrEmpty()) return null
        return try {
            // Invalid base64 throws, and the catch turns that into null.
            Base64.decode(s, Base64.DEFAULT)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * base64 ئاۋازنى تۆۋەندىكى تەرتىپ بويىچە ئېلىش:
     * value / audio / data (string) / data.audio / data.value
     */
    fun JSONObject.extractAudioBytes(): ByteArray? {
        // The first field that decodes wins. A "value" that is present but cannot be decoded falls
        // through to "audio".
        decodeBase64Field("value")?.let { return it }
        decodeBase64Field("audio")?.let { return it }
        if (has("data") && !isNull("data")) {
            // A string "data" is decoded directly. An object "data" is tried for "audio" and then
            // "value". Any other type is ignored.
            when (val data = get("data")) {
                is String -> decodeBase64(data)?.let { return it }
                is JSONObject -> {
                    data.decodeBase64Field("audio")?.let { return it }
                    data.decodeBase64Field("value")?.let { return it }
                }
            }
        }
        return null
    }

    /** MT request JSON body. */
    @JvmStatic
    fun buildMtRequestBody(text: String, src: String, to: String): String {
        // JSONObject escapes quotes and newlines in the text.
        val bodyObj = JSONObject()
        bodyObj.put("text", text)
        bodyObj.put("src", src)
        bodyObj.put("to", to)
        return bodyObj.toString()
    }

    /**
     * TTS request JSON body.
     */
    @JvmStatic
    fun buildTtsRequestBody(
        text: String,
        lang: String,
        speaker: String,
        format: String,
    ): String {
        val bodyObj = JSONObject()
        bodyObj.put("text", text)
        bodyObj.put("lang", lang)
        bodyObj.put("speaker", speaker)
        bodyObj.put("format", format)
        return bodyObj.toString()
    }

    /**
     * تاشقى API نىڭ خام بايت جاۋابىنى [AudioResult] گە تەھلىل قىلىش.
     * '{' بىلەن باشلانمىسا خام ئاۋاز دەپ قارىلىدۇ.
     */
    @JvmStatic
    fun decodeAudioResponse(bytes: ByteArray?): AudioResult {
        if (bytes == null || bytes.isEmpty()) return AudioResult(null, "ئاۋاز بوش")
        // Any first byte other than '{' is treated as raw audio and returned unchanged. A body
        // that starts with '[' or with whitespace before '{' is therefore returned as audio.
        if (bytes[0] != '{'.code.toByte()) return AudioResult(bytes, null)
        return try {
            val s = String(bytes, Charsets.UTF_8)
            val rr = parseJsonObject(s) ?: return AudioResult(null, s.take(200))
            // The code and success checks match parseMtTranslation.
            val code = if (rr.has("code") && !rr.isNull("code")) rr.optInt("code", 0) else 0
            if (code != 0) return AudioResult(null, rr.extractErrorMessage() ?: "code=$code")
            if (rr.has("success") && !rr.isNull("success") && !rr.optBoolean("success", true)) {
                return AudioResult(null, rr.extractErrorMessage() ?: "success=false")
            }
            val audio = rr.extractAudioBytes()
                ?: return AudioResult(null, "JSON جاۋابتا ئاۋاز يوق")
            AudioResult(audio, null)
        } catch (t: Throwable) {
            AudioResult(null, t.message ?: t.javaClass.simpleName)
        }
    }

    /**
     * decodeAudioResponse sets exactly one of audio or error on every path.
     */
    data class AudioResult(val audio: ByteArray?, val error: String?)
}
