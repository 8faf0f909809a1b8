package app.remote

/**
 * Result of a SLWT access_token request.
 */
data class SlwtAccessTokenResult(
    val accessToken: String = "",
    val message: String = "",
    val expiresIn: Int = 0,
    val code: Int = 0
)
