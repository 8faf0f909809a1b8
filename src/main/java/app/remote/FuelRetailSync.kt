package app.remote

import app.api.parse.ApiResponseParser

object FuelRetailSync {
    /** Fetches and parses the current retail prices payload; null on failure. */
    suspend fun fetchRetailPrices(): FuelRetailPrices? =
        try {
            // Any exception from the fetch or the parse yields null, so the causes look alike.
            ApiResponseParser.parseFuelRetailPrices(ServiceLocator.fuel.fetchRetailPrices())
        } catch (_: Exception) {
            null
        }
}
