package app.http

/**
 * API endpoints and the version code reported to the server.
 */
object ApiConfig {
    // Tried in this order.
    fun apiBaseUrls(): List<String> = listOf(
        "https://www.primary-host.example/api-server/",
        "https://mirror-host.example/api-server/",
        "https://www.mirror-host.example/api-server/"
    ).map(ApiUrls::local)

    /**
     * Appended directly, so baseUrl should end with a slash, as every entry above does.
     */
    fun dat1Endpoint(baseUrl: String): String = baseUrl + "?r=api3/dat1"

    // These build numbers are reported to the server as 322.
    private val remappedVersionCodes = setOf(600, 601, 602, 603, 604, 605, 606, 607, 608, 609, 610, 611, 612)

    /**
     * Example: build 605 reports 322, while build 613 passes through unchanged.
     */
    fun serverFacingVersionCode(originalVersionCode: Int): Int =
        if (originalVersionCode in remappedVersionCodes) 322 else originalVersionCode
}
