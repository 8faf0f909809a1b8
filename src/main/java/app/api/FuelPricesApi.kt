/*
 * Fetches retail fuel prices as raw text from a fixed absolute URL passed through ApiUrls.local,
 * not from an access point.
 */
package app.api

import app.http.RawanyolHttpClient

/**
 * 油品价格拉取。
 *
 * 直连走 [RawanyolHttpClient.getString]，不经过 presigned。
 */
class FuelPricesApi(private val http: RawanyolHttpClient) {
    suspend fun fetchRetailPrices(): String {
        return http.getString(app.http.ApiUrls.local("https://www.fuelprices.example/server/api_fuel_prices.php"))
    }
}
