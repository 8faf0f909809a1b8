/*
 * Turns a JSON string into a PelroNoBundle. The text must parse as an object with a positive
 * revision. Each entry object with a non-blank zh key becomes a BundleEntry with optional trimmed
 * ug and kk values. Blank or malformed input yields null rather than an exception.
 */
package app.bridge2

import pelrono.PelroNoBundle
import org.json.JSONArray
import org.json.JSONObject

object BundleParser {
    @JvmStatic
    fun parseBundle(raw: String?): PelroNoBundle? {
        val root = parseJson(raw) ?: return null
        val revision = root.optLong("revision", 0L)
        // A missing or non-numeric revision defaults to 0 and rejects the whole bundle, as does a
        // negative one.
        if (revision <= 0) return null

        return PelroNoBundle().also { bundle ->
            bundle.revision = revision
            bundle.entries = parseEntries(root.optJSONArray("entries"))
        }
    }

    private fun parseEntries(array: JSONArray?): List<PelroNoBundle.BundleEntry> {
        if (array == null || array.length() == 0) return emptyList()
        val entries = ArrayList<PelroNoBundle.BundleEntry>(array.length())
        for (index in 0 until array.length()) {
            // Non-object items and items whose trimmed zh is empty are skipped, so the list can be
            // shorter than the array.
            val item = array.optJSONObject(index) ?: continue
            val lookupKey = item.optString("zh", "").trim()
            if (lookupKey.isEmpty()) continue

            entries.add(
                PelroNoBundle.BundleEntry().also { entry ->
                    entry.zh = lookupKey
                    entry.ug = readTrimmedString(item, "ug")
                    entry.kk = readTrimmedString(item, "kk")
                }
            )
        }
        return entries
    }

    private fun readTrimmedString(obj: JSONObject, field: String): String? {
        if (!obj.has(field) || obj.isNull(field)) return null
        // A value that is empty after trimming becomes null, so absent, null and blank fields all
        // read as null.
        return obj.optString(field, "").trim().takeIf { it.isNotEmpty() }
    }

    private fun parseJson(raw: String?): JSONObject? {
        if (raw.isNullOrBlank()) return null
        return try {
            // Malformed text or a top-level array throws here, and the catch turns that into null.
            JSONObject(raw.trim())
        } catch (_: Exception) {
            null
        }
    }
}
