/*
 * Success flag for an API call, defaulting code to -1 and message to empty.
 */
package app.remote

data class ApiCallOutcome(
    val success: Boolean,
    val code: Int = -1,
    val message: String = ""
)
