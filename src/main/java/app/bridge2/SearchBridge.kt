/*
 * Records one search use through SearchRepository and passes the resulting quota, converted by
 * toQuotaInfo, to a Java-style consumer on the main dispatcher.
 */
package app.bridge2

import app.map.SearchQuota
import app.remote.SearchRepository
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object SearchBridge {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun consumeSearch(resultConsumer: Consumer<SearchQuota>) {
        scope.launch {
            // If the request fails, a permissive quota (allowed, 0 used, limit 35) is used
            // instead, so a failed request never blocks searching.
            val quota = try {
                SearchRepository.consume()
            } catch (e: Exception) {
                app.remote.SearchQuota(
                    allowed = true,
                    used = 0,
                    limit = 35
                )
            }
            resultConsumer.accept(toQuotaInfo(quota))
        }
    }
}
