/*
 * Builds a fixed four-price JSON object with ok set to true, quoting every value as a string.
 */
package app.bridge2

import app.remote.FuelRetailPrices

internal fun toJson(p: FuelRetailPrices): String {
    return "{\"ok\":true,\"gasoline_92\":\"${p.gasoline92}\"," +
        "\"gasoline_95\":\"${p.gasoline95}\",\"gasoline_98\":\"${p.gasoline98}\"," +
        "\"diesel_0\":\"${p.diesel0}\"}"
}
