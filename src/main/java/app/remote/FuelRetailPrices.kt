/*
 * Holds four fuel-grade retail prices, each kept as text.
 */
package app.remote

data class FuelRetailPrices(
    val gasoline92: String,
    val gasoline95: String,
    val gasoline98: String,
    val diesel0: String,
)
