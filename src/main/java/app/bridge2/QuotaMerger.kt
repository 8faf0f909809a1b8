package app.bridge2

import com.jalroza.rawanyol.data.User
import app.remote.QuotaConsumeResult

/**
 * Merges the remaining quota counts and non-blank messages of [QuotaConsumeResult] into a [User]
 * via [User.mergeQuotaFrom].
 */
internal object QuotaMerger {
    fun mergeQuota(
        source: QuotaConsumeResult,
        target: User,
    ) {
        // Only non-null counts and non-blank messages are copied. Other fields keep their defaults
        // on the partial User.
        val partial = User().apply {
            source.navFreeRemaining?.let { freeNaviCount = it.toInt() }
            source.cruiseFreeRemaining?.let { freeDzg = it.toInt() }
            source.noDzgMsg?.takeIf { it.isNotBlank() }?.let { noDzgMsg = it }
            source.vipUntil?.takeIf { it.isNotBlank() }?.let { vipUntil = it }
        }
        target.mergeQuotaFrom(partial)
    }
}
