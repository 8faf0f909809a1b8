/*
 * Exposes LonlatsRepository to Java callers through Consumer callbacks. Coroutines start on the
 * main thread, repository calls run on Dispatchers.IO, and results are delivered back on the main
 * thread. getLonlats wraps the fetch outcome and converted items in an ApiResponse. updateLonlats
 * converts LonLat values and sends them without reporting back.
 */
package app.bridge2

import app.bridge2.Consumers.accept
import app.data.LonLat
import app.map.ApiResponse
import app.remote.LonlatsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.function.Consumer

object LonlatsBridge {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun getLonlats(pageSize: Int, consumer: Consumer<ApiResponse<MutableList<LonLat>?>>) {
        scope.launch {
            try {
                val (outcome, items) = withContext(Dispatchers.IO) {
                    LonlatsRepository.fetchLonlats(pageSize)
                }
                val resp = ApiResponse<MutableList<LonLat>?>()
                // A successful fetch is always reported as code 1
                resp.code = if (outcome.success) 1 else outcome.code
                resp.message = outcome.message
                // Each repository item is converted with toAndroidLonlat into a new list sized to
                // the item count.
                resp.data = items.mapTo(ArrayList(items.size)) { it.toAndroidLonlat() }
                accept(consumer, resp)
            } catch (_: Exception) {
                // Any exception from the fetch or the conversion reaches the consumer as a null
                // response.
                accept(consumer, null)
            }
        }
    }

    @JvmStatic
    fun updateLonlats(lonlats: List<LonLat>) {
        scope.launch {
            withContext(Dispatchers.IO) {
                LonlatsRepository.updateLonlats(lonlats.map { it.toLonlatItem() })
            }
        }
    }
}
