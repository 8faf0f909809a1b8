/*
 * Reports cruise and guide usage to a quota service and reconciles the local user's quota with the
 * response. A successful parsed body is merged into the current user through QuotaMerger. An
 * unparseable body, a failure flag or a thrown exception instead calls
 * VipBridge.mergeQuotaFieldsFromDirectPhp(null), when mergeOnFailure permits.
 */
package app.bridge2

import app.remote.ConsumeBodyParser
import app.remote.ServiceLocator
import com.jalroza.rawanyol.MapApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object NavigationBridge {
    /**
     * Work starts on the main thread, so result handling and quota merging happen there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun reportCruise(extra: Map<String, String>) {
        scope.launch {
            try {
                val body = ServiceLocator.quota.addCruise(extra)
                // Cruise reports always fall back to the direct refresh on failure.
                handleConsumeResult(body, tag = "reportCruise", mergeOnFailure = true)
            } catch (_: Exception) {
                VipBridge.mergeQuotaFieldsFromDirectPhp(null)
            }
        }
    }

    @JvmStatic
    fun reportGuide(extra: Map<String, String>, isReal: Boolean) {
        scope.launch {
            try {
                val body = ServiceLocator.quota.addGuide(extra)
                // Guide reports fall back only when isReal is true, both here and in the catch
                // below.
                handleConsumeResult(body, tag = "reportGuide", mergeOnFailure = isReal)
            } catch (_: Exception) {
                if (isReal) VipBridge.mergeQuotaFieldsFromDirectPhp(null)
            }
        }
    }

    fun handleConsumeResult(body: String?, @Suppress("UNUSED_PARAMETER") tag: String, mergeOnFailure: Boolean) {
        val parsed = ConsumeBodyParser.parseConsumeBody(body)
        // A failed response and an unparseable one take the same fallback path.
        if (parsed != null && !parsed.success) {
            if (mergeOnFailure) {
                VipBridge.mergeQuotaFieldsFromDirectPhp(null)
            }
            return
        }
        if (parsed == null) {
            if (mergeOnFailure) {
                VipBridge.mergeQuotaFieldsFromDirectPhp(null)
            }
            return
        }
        // On success, a missing application or user drops the result with no fallback refresh.
        val app = MapApplication.getStatic() ?: return
        val u = app.user ?: return
        QuotaMerger.mergeQuota(parsed, u)
    }
}
