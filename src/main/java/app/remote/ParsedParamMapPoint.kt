/*
 * Holds a named map point: two names plus a latitude and longitude.
 */
package app.remote

data class ParsedParamMapPoint(
    val nameUg: String,
    val nameZh: String,
    val lat: Double,
    val lon: Double,
)
