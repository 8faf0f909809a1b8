/*
 * Outcome of a quota-consume call; only success is required, and every other field defaults to
 * empty, false or null.
 */
package app.remote

data class QuotaConsumeResult(
    val success: Boolean,
    val message: String = "",
    val decremented: Boolean = false,
    val reason: String? = null,
    val navFreeRemaining: Int? = null,
    val cruiseFreeRemaining: Int? = null,
    val noDzgMsg: String? = null,
    val vipUntil: String? = null,
)
