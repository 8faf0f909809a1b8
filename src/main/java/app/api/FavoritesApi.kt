/*
 * Reads and edits favourites through the favs access point. Add and delete are both GET requests
 * told apart by the action parameter, and each call returns the raw response.
 */
package app.api

import app.http.RawanyolHttpClient

class FavoritesApi(private val http: RawanyolHttpClient) {

    suspend fun fetchFavs(): String {
        return http.getAccessPoint("favs")
    }

    suspend fun addFavorite(
        nameUg: String,
        nameZh: String,
        lat: Double,
        lon: Double,
        areaId: Int,
        categoryKey: String?
    ): String {
        // linkedMapOf is mutable and keeps insertion order, so the optional key is appended after
        // the fixed ones.
        val params = linkedMapOf(
            "action" to "add",
            "nameUg" to nameUg,
            "nameZh" to nameZh,
            "lat" to lat.toString(),
            "lon" to lon.toString(),
            "areaId" to areaId.toString()
        )
        // A null or blank category is left out entirely instead of being sent as an empty value.
        if (!categoryKey.isNullOrBlank()) {
            params["categoryKey"] = categoryKey
        }
        return http.getAccessPoint("favs", params = params)
    }

    suspend fun deleteFavorite(
        nameUg: String,
        nameZh: String,
        lat: Double,
        lon: Double,
        areaId: Int,
        id: Int
    ): String {
        val params = linkedMapOf(
            "action" to "delete",
            "nameUg" to nameUg,
            "nameZh" to nameZh,
            "lat" to lat.toString(),
            "lon" to lon.toString(),
            "areaId" to areaId.toString()
        )
        // Only a positive id is sent; with id 0 the request identifies the favourite by names,
        // coordinates and area alone.
        if (id > 0) {
            params["id"] = id.toString()
        }
        return http.getAccessPoint("favs", params = params)
    }
}
