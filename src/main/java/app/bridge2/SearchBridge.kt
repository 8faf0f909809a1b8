package app.bridge2

import app.map.SearchQuota
import app.remote.SearchConsumeResult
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
            val quota = try {
                SearchRepository.consume()
            } catch (e: Exception) {
                SearchConsumeResult(
                    allowed = true,
                    serverCount = 0,
                    searchAiMinScore = 35
                )
            }
            resultConsumer.accept(quota.toQuotaInfo())
        }
    }
}
