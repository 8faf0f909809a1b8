/*
 * Result of an alert upload: success flag, optional message, uploaded count.
 */
package app.remote

data class CruiseAlertUploadResult(
    val success: Boolean,
    val message: String = "",
    val uploadedCount: Int = 0,
)
