package app.remote

import kotlinx.serialization.Serializable

/** Site configuration feature flags (travel tab, map icons, fuel price). */
@Serializable
data class SiteConfigFlags(
    val cacheUserKey: String = "guest",
    val travelTabKnown: Boolean = false,
    val travelTabVisible: Boolean = true,
    val mapTravelOverlayIconKnown: Boolean = false,
    val mapTravelOverlayIconVisible: Boolean = true,
    val meFuelPriceKnown: Boolean = false,
    val meFuelPriceVisible: Boolean = true,
) {
    /**
     * The empty companion allows extensions on SiteConfigFlags.Companion, called as
     * SiteConfigFlags.name().
     */
    companion object
}
