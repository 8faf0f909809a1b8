/*
 * Builds chat-completion request bodies as JSON strings and turns provider response bodies into
 * assistant text, typed results or user-facing error text. A response body first passes through
 * normalizeJsonBodyPrefix and parseJsonObject. It then goes either to
 * extractMessageContentFromBody for the assistant text or to tryExtractApiError for an error
 * message. Assistant text is cut down by stripCodeFence and brace slicing before
 * parseLlmJsonResult or parseNaviJsonResult reads it, with plain-text fallbacks when it is not
 * JSON. The navigation history is a caller-owned JSONArray whose index 0 is the system message:
 * resetNavMessages sets it up, and trimNavHistory and popLastUserIfPending edit it in place.
 */
package app.bridge2

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import app.core.VoiceDialogLlm

/** JSON and LLM response parsing; no mutable dialog state. */
object LlmProtocol {

    @JvmStatic
    fun chatMessage(role: String, content: String): JSONObject =
        JSONObject().apply {
            put("role", role)
            put("content", content)
        }

    @JvmStatic
    fun buildLegacyRequestBody(
        model: String,
        temperature: Double,
        maxTokens: Int,
        systemPrompt: String,
        userContent: String
    ): String =
        JSONObject().apply {
            put("model", model)
            put("temperature", temperature)
            put("max_tokens", maxTokens)
            // The system prompt is put before the user content, so the model receives them in that
            // order.
            put("messages", JSONArray().apply {
                put(chatMessage("system", systemPrompt))
                put(chatMessage("user", userContent))
            })
        }.toString()

    @JvmStatic
    fun buildNaviRequestBody(
        model: String,
        temperature: Double,
        maxTokens: Int,
        navMessages: JSONArray
    ): String =
        JSONObject().apply {
            put("model", model)
            put("temperature", temperature)
            put("max_tokens", maxTokens)
            // The caller's array is inserted as is, so the body reflects the history at the moment
            // toString runs.
            put("messages", navMessages)
        }.toString()

    @JvmStatic
    fun buildPingRequestBody(model: String, temperature: Double, maxTokens: Int): String =
        JSONObject().apply {
            put("model", model)
            put("temperature", temperature)
            put("max_tokens", maxTokens)
            // Of the three builders, only the ping body sets stream to false explicitly.
            put("stream", false)
            put("messages", JSONArray().apply {
                put(chatMessage("user", "Reply with exactly: OK"))
            })
        }.toString()

    /**
     * Returns "" for null or blank input, drops a leading byte-order mark and skips anything
     * before the first brace. For example, "data: {\"a\":1}" becomes "{\"a\":1}"; text after the
     * last brace is kept, and a body with no brace comes back only trimmed.
     */
    @JvmStatic
    fun normalizeJsonBodyPrefix(body: String?): String {
        if (body.isNullOrBlank()) return ""
        var t = body.trim()
        // Trimming again after removing the mark keeps whitespace that followed it out of the
        // result when the body has no brace.
        if (t.startsWith("\uFEFF")) t = t.substring(1).trim()
        val i = t.indexOf('{')
        if (i > 0) t = t.substring(i)
        return t
    }

    /**
     * Prefer [message.content]; some models leave it null and put text only in [message.reasoning_content].
     */
    @JvmStatic
    fun extractMessageContentFromBody(responseBody: String?): String? {
        if (responseBody.isNullOrBlank()) return null
        return try {
            val json = parseJsonObject(normalizeJsonBodyPrefix(responseBody)) ?: return null
            // A body with an error key yields null even if it also has choices; tryExtractApiError
            // is the reader for such bodies.
            if (json.has("error")) return null
            val choices = json.optJSONArray("choices") ?: return null
            if (choices.length() == 0) return null
            val choice = choices.optJSONObject(0) ?: return null
            // Checks the first choice's message, then a streaming-style delta, then a
            // completion-style text field, and the first non-blank one wins. Only the text field
            // is trimmed here.
            extractMessageText(choice.optJSONObject("message"))
                ?: extractMessageText(choice.optJSONObject("delta"))
                ?: choice.optString("text", "").trim().takeIf { it.isNotEmpty() }
        } catch (_: Throwable) {
            // Structurally odd bodies give null, the same as bodies with missing fields.
            null
        }
    }

    /** Diagnostic hint for why [extractMessageContentFromBody] returned null although the body had choices. */
    @JvmStatic
    fun describeAssistantExtractionHint(responseBody: String?): String {
        // Each part begins with a space so callers can append it directly. Null or non-object
        // bodies give "", and the result reports only which keys are present, e.g. "
        // finish_reason=length msg:content=true reasoning_content=false".
        return try {
            val json = parseJsonObject(normalizeJsonBodyPrefix(responseBody)) ?: return ""
            val choices = json.optJSONArray("choices") ?: return ""
            if (choices.length() == 0) return " choices=0"
            val c0 = choices.optJSONObject(0) ?: return ""
            val sb = StringBuilder()
            if (c0.has("finish_reason")) sb.append(" finish_reason=").append(c0.optString("finish_reason", ""))
            val msg = c0.optJSONObject("message")
            if (msg != null) {
                sb.append(" msg:content=").append(msg.has("content"))
                    .append(" reasoning_content=").append(msg.has("reasoning_content"))
            }
            sb.toString()
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * Last resort: show the model's plain-text reply in chat instead of a JSON parse error.
     * Only for non-empty content; long replies are truncated.
     */
    fun fallbackChatResult(assistantContent: String): VoiceDialogLlm.LegacyResult? {
        // Replies longer than 500 characters are cut to 500 plus an ellipsis, so a 600-character
        // reply becomes 501 characters. The intent is always chat.
        val t = assistantContent.trim()
        if (t.isEmpty()) return null
        return VoiceDialogLlm.LegacyResult().apply {
            intent = "chat"
            keyword = ""
            reply_ug = if (t.length > 500) t.substring(0, 500) + "…" else t
        }
    }

    /**
     * Keys are tried in a fixed order, so a blank content falls through to reasoning_content, then
     * reasoning, then text.
     */
    fun extractMessageText(msg: JSONObject?): String? {
        if (msg == null) return null
        for (key in arrayOf("content", "reasoning_content", "reasoning", "text")) {
            if (!msg.has(key)) continue
            val v = msg.opt(key)
            val s = extractTextValue(v)
            if (s != null && s.isNotBlank()) return s
        }
        return null
    }

    /**
     * Works recursively. Strings come back untrimmed, null and JSON null give null, arrays are
     * joined and then trimmed, and other values use toString, e.g. a Boolean true gives "true".
     */
    fun extractTextValue(v: Any?): String? {
        if (v == null || v == JSONObject.NULL) return null
        return when (v) {
            is String -> v
            is Number -> v.toString()
            is JSONObject -> {
                // For an object, text takes precedence; content is read only when text is missing
                // or yields null.
                extractTextValue(v.opt("text")) ?: extractTextValue(v.opt("content"))
            }
            is JSONArray -> {
                val sb = StringBuilder()
                for (i in 0 until v.length()) {
                    // Object parts add their text, or else their content; string parts are
                    // appended raw; numbers and nested arrays are skipped. For example,
                    // [{"text":"Hi "},"there"] gives "Hi there".
                    when (val part = v.opt(i)) {
                        is JSONObject -> {
                            val text = extractTextValue(part.opt("text"))
                            if (text != null) sb.append(text)
                            else extractTextValue(part.opt("content"))?.let { sb.append(it) }
                        }
                        is String -> sb.append(part)
                        else -> {}
                    }
                }
                // An empty array, or one whose parts were all skipped, gives null.
                sb.toString().trim().ifEmpty { null }
            }
            else -> v.toString()
        }
    }

    /** User-visible hint when the provider returns a JSON error body (e.g. DeepSeek insufficient balance). */
    @JvmStatic
    fun tryExtractApiError(body: String?): String? {
        return try {
            // Returns null when the body is not a JSON object or has no error key.
            val json = parseJsonObject(normalizeJsonBodyPrefix(body)) ?: return null
            if (!json.has("error")) return null
            val raw = json.opt("error")
            val msg = when (raw) {
                is JSONObject -> {
                    // {"message":"Bad","code":401} becomes "Bad (code:401)"; an error object with
                    // neither key falls back to its raw JSON text.
                    buildString {
                        if (raw.has("message")) append(raw.optString("message", ""))
                        if (raw.has("code")) {
                            if (isNotEmpty()) append(' ')
                            append("(code:").append(raw.opt("code")).append(")")
                        }
                    }.ifEmpty { raw.toString() }
                }
                else -> raw?.toString().orEmpty()
            }
            // An empty message is turned into null, so the result is then null.
            appendProviderErrorHint(msg.ifEmpty { null })
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Matching is case-insensitive through Locale.ROOT lowercasing, and the first matching rule
     * appends its fixed note on a new line. Null or blank input comes back unchanged, as does text
     * that matches no rule.
     */
    fun appendProviderErrorHint(raw: String?): String? {
        if (raw.isNullOrBlank()) return raw
        val low = raw.lowercase(Locale.ROOT)
        return when {
            low.contains("insufficient balance") || low.contains("insufficient_balance") ->
                raw + "\n〔ئىزاھ〕DeepSeek ھېسابىدا قەرز يېتەرلىك ئەمەس — https://platform.deepseek.com دىن ھېسابات/توپلاشنى تەكشۈرۈڭ."
            low.contains("invalid_api_key") || low.contains("incorrect api key") ->
                raw + "\n〔ئىزاھ〕API ئاچقۇچى خاتا ياكى ئىناۋەتسىز — يېڭى ئاچقۇچ ئېلىپ ئەپنى قايتا قۇرۇڭ."
            low.contains("rate limit") || low.contains("too many requests") ->
                raw + "\n〔ئىزاھ〕ئىلتىماس چەكلىمىسى — سەل تۇرۇپ قايتا سىناڭ."
            else -> raw
        }
    }

    @JvmStatic
    fun parseLlmResultFromAssistantContent(content: String?): VoiceDialogLlm.LegacyResult? {
        if (content.isNullOrBlank()) return null
        var t = content.trim()
        // The fence is stripped first, then the text is sliced from the first "{" to the last "}",
        // so "Sure: {...} done" becomes "{...}".
        t = stripCodeFence(t)
        val start = t.indexOf('{')
        val end = t.lastIndexOf('}')
        if (start >= 0 && end > start) t = t.substring(start, end + 1)
        return try {
            // The fallback uses the original trimmed content, not the sliced text, so the chat
            // shows the whole reply.
            parseLlmJsonResult(t) ?: fallbackChatResult(content.trim())
        } catch (e: Exception) {
            fallbackChatResult(content.trim())
        }
    }

    @JvmStatic
    fun parseNaviResultFromAssistantContent(content: String?): VoiceDialogLlm.NaviResult? {
        // Unlike the legacy parser, a failed parse gives null with no plain-text fallback;
        // fallbackNaviFromPlainText covers that case separately.
        if (content.isNullOrBlank()) return null
        var t = stripCodeFence(content.trim())
        val start = t.indexOf('{')
        val end = t.lastIndexOf('}')
        if (start >= 0 && end > start) t = t.substring(start, end + 1)
        return try {
            parseNaviJsonResult(t)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Removes a trailing user message so the history does not keep a user turn without an assistant reply.
     */
    @JvmStatic
    fun popLastUserIfPending(navMessages: JSONArray) {
        try {
            val n = navMessages.length()
            // Arrays with fewer than two entries are never changed, so a lone first entry
            // survives. At most one trailing user message is removed per call.
            if (n < 2) return
            val last = navMessages.optJSONObject(n - 1) ?: return
            if ("user" == last.optString("role", "")) navMessages.remove(n - 1)
        } catch (_: Throwable) {
            // ignore
        }
    }

    /**
     * Wraps the model's plain-text reply in an info [VoiceDialogLlm.NaviResult], truncated to 800 characters.
     */
    @JvmStatic
    fun fallbackNaviFromPlainText(assistantContent: String?): VoiceDialogLlm.NaviResult? {
        // Gives an info result with empty destination and needMore; text over 800 characters is
        // cut to 800 plus an ellipsis.
        if (assistantContent.isNullOrBlank()) return null
        val t = assistantContent.trim()
        if (t.isEmpty()) return null
        return VoiceDialogLlm.NaviResult().apply {
            action = "info"
            message = if (t.length > 800) t.substring(0, 800) + "\u2026" else t
            destination = ""
            needMore = ""
        }
    }

    /**
     * Multiline debug text of the conversation. Marks system vs user vs assistant; truncates long system prompt.
     */
    @JvmStatic
    fun navConversationSummary(navMessages: JSONArray): String =
        try {
            val sb = StringBuilder()
            // Entries that are not objects are skipped. System text is cut at 120 characters, and
            // other roles are uppercased, e.g. "USER: hello".
            for (i in 0 until navMessages.length()) {
                val m = navMessages.optJSONObject(i) ?: continue
                val role = m.optString("role", "?")
                val c = m.optString("content", "")
                when (role) {
                    "system" -> {
                        sb.append("[system] ")
                        if (c.length > 120) sb.append(c.substring(0, 120)).append("\u2026") else sb.append(c)
                    }
                    else -> sb.append("${role.uppercase(Locale.ROOT)}: ").append(c)
                }
                sb.append('\n')
            }
            sb.toString()
        } catch (e: Throwable) {
            "(getNaviConversationSummaryForDebug: ${e.message ?: "?"})\n"
        }

    @JvmStatic
    fun trimNavHistory(navMessages: JSONArray, maxSize: Int) {
        // Removes index 1, the oldest entry after the system message, until the size is at most
        // maxSize, but it never goes below two entries. A size of 7 with maxSize 5 removes two;
        // maxSize 0 still leaves two.
        while (navMessages.length() > maxSize && navMessages.length() > 2) {
            navMessages.remove(1)
        }
    }

    @JvmStatic
    fun resetNavMessages(navMessages: JSONArray, systemPrompt: String) {
        // The array is cleared in place so every holder of the same reference sees the reset.
        while (navMessages.length() > 0) navMessages.remove(0)
        navMessages.put(chatMessage("system", systemPrompt))
    }

    /**
     * Gives null for blank text and for anything the JSONObject constructor rejects, including
     * top-level arrays.
     */
    fun parseJsonObject(jsonStr: String?): JSONObject? {
        if (jsonStr.isNullOrBlank()) return null
        return try {
            JSONObject(jsonStr)
        } catch (e: Exception) {
            null
        }
    }

    fun parseLlmJsonResult(jsonStr: String?): VoiceDialogLlm.LegacyResult? {
        val json = parseJsonObject(jsonStr) ?: return null
        return VoiceDialogLlm.LegacyResult().apply {
            // The "chat" default applies only when the key is absent; an explicit empty intent
            // stays empty.
            intent = json.optString("intent", "chat")
            keyword = json.optString("keyword", "")
            reply_ug = json.optString("reply_ug", "")
        }
    }

    fun parseNaviJsonResult(jsonStr: String?): VoiceDialogLlm.NaviResult? {
        val json = parseJsonObject(jsonStr) ?: return null
        return VoiceDialogLlm.NaviResult().apply {
            // ifEmpty also forces "info" when action is present but empty.
            action = json.optString("action", "info").ifEmpty { "info" }
            message = json.optString("message", "")
            destination = json.optString("destination", "")
            needMore = json.optString("needMore", "")
        }
    }

    /**
     * Only the first line of an opening fence is dropped, along with its language tag, and
     * everything from the last ``` on is cut. For example, "```json\n{..}\n```" gives "{..}",
     * while fenced text with no newline comes back unchanged.
     */
    fun stripCodeFence(input: String): String {
        var text = input.trim()
        if (!text.startsWith("```")) return text
        val firstNewline = text.indexOf('\n')
        if (firstNewline < 0) return text
        text = text.substring(firstNewline + 1)
        val lastFence = text.lastIndexOf("```")
        if (lastFence >= 0) text = text.substring(0, lastFence)
        return text.trim()
    }
}
