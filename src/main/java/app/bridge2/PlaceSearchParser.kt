/*
 * Turns a place-search JSON response body into a list of hits. parsePlaceSearchHits relies on
 * parseJson, which returns null for blank or malformed text. That case, a nonzero status or a
 * missing results array all give an empty list instead of an error.
 */
package app.bridge2

import org.json.JSONObject

object PlaceSearchParser {

    @JvmStatic
    fun parsePlaceSearchHits(body: String?): List<PlaceSearchHit> {
        val root = parseJson(body) ?: return emptyList()
        // A missing status counts as 0, so only an explicitly nonzero status rejects the whole
        // body.
        if (root.optInt("status", 0) != 0) return emptyList()
        val arr = root.optJSONArray("results") ?: return emptyList()
        val out = ArrayList<PlaceSearchHit>(arr.length())
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val name = o.optString("name", "").trim()
            if (name.isEmpty()) continue
            val loc = o.optJSONObject("location") ?: continue
            val lat = loc.optDouble("lat", Double.NaN)
            val lng = loc.optDouble("lng", Double.NaN)
            // Entries with a blank name, no location object, or a lat or lng that can't be read as
            // a number are skipped without failing the list; blank optional text fields become
            // null.
            if (lat.isNaN() || lng.isNaN()) continue
            out.add(
                PlaceSearchHit(
                    name,
                    lat,
                    lng,
                    o.optString("address", "").trim(),
                    o.optString("city", "").trim().ifEmpty { null },
                    o.optString("area", "").trim().ifEmpty { null },
                    o.optString("name_ug", "").trim().ifEmpty { null },
                )
            )
        }
        return out
    }

    fun parseJson(body: String?): JSONObject? {
        if (body.isNullOrBlank()) return null
        return try {
            JSONObject(body)
        } catch (e: Exception) {
            null
        }
    }

    data class PlaceSearchHit(
        val name: String,
        val lat: Double,
        val lng: Double,
        val address: String,
        val city: String?,
        val area: String?,
        val nameUg: String?,
    )
}
