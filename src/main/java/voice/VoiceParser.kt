/*
 * Turns JSON voice records into TtsVoiceItem values. parseVoices expects a top-level object with a
 * "data" array, drops elements that are not objects, and passes each object to parseVoice.
 * parseVoice requires only an integer id; every other field falls back to an empty string, zero or
 * null. The read helpers return null when a key is absent or its primitive does not convert.
 */
package voice

import app.remote.TtsVoiceDownloadInfo
import app.remote.TtsVoiceItem
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object VoiceParser {
    /**
     * Lenient mode lets the parser accept relaxed JSON, such as unquoted strings.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    fun parseVoiceFromObject(obj: JsonObject): TtsVoiceItem? = parseVoice(obj)

    // Malformed input or a missing "data" array yields an empty list.
    fun parseVoices(body: String): List<TtsVoiceItem> {
        val root = runCatching {
            json.parseToJsonElement(body).jsonObject
        }.getOrNull() ?: return emptyList()

        val data = root["data"] ?: return emptyList()
        val array = data as? JsonArray ?: return emptyList()

        return array.mapNotNull { element ->
            val obj = element as? JsonObject ?: return@mapNotNull null
            parseVoice(obj)
        }
    }

    fun parseVoice(obj: JsonObject): TtsVoiceItem? {
        // A missing or unconvertible id drops the whole record; for example, "7" as a string still
        // gives 7, but 7.5 gives null.
        val id = readInt(obj, "id") ?: return null
        val name = readString(obj, "name") ?: ""
        val icon = readInt(obj, "icon") ?: 0
        val price = readDouble(obj, "price") ?: 0.0
        // downloadInfo stays null unless the key holds a JSON object; inside it, missing values
        // become empty strings or zero.
        val downloadInfo = (obj["downloadInfo"] as? JsonObject)?.let { infoObj ->
            TtsVoiceDownloadInfo(
                url = readString(infoObj, "url") ?: "",
                name = readString(infoObj, "name") ?: "",
                size = readLong(infoObj, "size") ?: 0,
                crc32 = readLong(infoObj, "crc32") ?: 0
            )
        }
        return TtsVoiceItem(
            id = id,
            name = name,
            icon = icon,
            price = price,
            downloadInfo = downloadInfo
        )
    }

    /**
     * jsonPrimitive throws if the value is an object or array, so null comes only from an absent
     * key or a primitive that does not parse.
     */
    fun readInt(obj: JsonObject, key: String) =
        obj[key]?.jsonPrimitive?.intOrNull

    fun readLong(obj: JsonObject, key: String) =
        obj[key]?.jsonPrimitive?.longOrNull

    fun readDouble(obj: JsonObject, key: String) =
        obj[key]?.jsonPrimitive?.doubleOrNull

    fun readString(obj: JsonObject, key: String) =
        obj[key]?.jsonPrimitive?.contentOrNull
}
