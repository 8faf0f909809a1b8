/*
 * Turns a JSON string into a RemoteBundle, or returns null when the text is null, blank or not a
 * JSON object. parseBundle calls parseJson, then gives the "entries" and "rules" arrays to
 * parseEntries and parseRules. Those build each item field by field through optTrimmedString.
 * Missing flags and revision fall back to false and 0, and missing arrays become empty lists.
 */
package app.bridge2

import lexicon.RemoteBundle
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

object BundleParser2 {
    @JvmStatic
    fun parseBundle(json: String?): RemoteBundle? {
        val root = parseJson(json) ?: return null

        val bundle = RemoteBundle()
        bundle.unchanged = root.optBoolean("unchanged", false)
        bundle.revision = root.optLong("revision", 0L)

        bundle.entries = parseEntries(root.optJSONArray("entries"))
        bundle.rules = parseRules(root.optJSONArray("rules"))

        return bundle
    }

    fun parseEntries(arr: JSONArray?): List<RemoteBundle.BundleEntry> {
        if (arr == null || arr.length() == 0) return emptyList()

        val out = ArrayList<RemoteBundle.BundleEntry>(arr.length())
        for (i in 0 until arr.length()) {
            // Elements that are not objects are skipped without notice, so [{"zh":"a"}, 5] yields
            // a single entry.
            val obj = arr.optJSONObject(i) ?: continue

            val e = RemoteBundle.BundleEntry()
            e.zh = optTrimmedString(obj, "zh")
            e.ug = optTrimmedString(obj, "ug")
            e.kk = optTrimmedString(obj, "kk")
            out.add(e)
        }
        return out
    }

    fun parseRules(arr: JSONArray?): List<RemoteBundle.RewriteRule> {
        if (arr == null || arr.length() == 0) return emptyList()

        val out = ArrayList<RemoteBundle.RewriteRule>(arr.length())
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue

            val r = RemoteBundle.RewriteRule()
            r.type = optTrimmedString(obj, "type")
            r.pattern = optTrimmedString(obj, "pattern")
            r.replacement = optTrimmedString(obj, "replacement")
            out.add(r)
        }
        return out
    }

    fun optTrimmedString(obj: JSONObject, key: String): String? {
        // The isNull check keeps a JSON null from being read as text by optString.
        if (!obj.has(key) || obj.isNull(key)) return null
        val s = obj.optString(key, "").trim()
        // Absent, null and whitespace-only values such as "  " all come back as null, so callers
        // check only for null.
        return if (s.isEmpty()) null else s
    }

    fun parseJson(json: String?): JSONObject? {
        if (json == null || json.isBlank()) return null
        return try {
            // Any parse failure gives null, including text whose top level is an array.
            JSONObject(json.trim())
        } catch (e: Exception) {
            null
        }
    }
}
