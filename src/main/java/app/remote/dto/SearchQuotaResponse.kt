package app.remote.dto

/** The data object of a search_consume / search_quota reply. */
data class SearchQuotaResponse(
    val allowed: Boolean,
    val used: Int,
    val limit: Int,
    val windowHours: Int,
    val message: String?
)
