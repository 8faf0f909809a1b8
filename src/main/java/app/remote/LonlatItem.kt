/*
 * Pairs an integer id with a latitude and longitude value.
 */
package app.remote

data class LonlatItem(val id: Int, val lat: Double, val lon: Double)
