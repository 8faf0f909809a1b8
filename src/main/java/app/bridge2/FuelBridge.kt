/*
 * Fetches retail fuel prices off the main thread and calls the consumer from the main-thread
 * scope, passing either the JSON built by toJson or null.
 */
package app.bridge2

import app.remote.FuelRetailSync
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 获取油价并以 JSON 字符串回调；失败时回调 null。 */
object FuelBridge {

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun fetchFuelRetailPrices(consumer: Consumer<String>) {
        scope.launch {
            try {
                val p = withContext(Dispatchers.IO) { FuelRetailSync.fetchRetailPrices() }
                if (p == null) {
                    Consumers.accept(consumer, null)
                } else {
                    consumer.accept(toJson(p))
                }
            } catch (_: Exception) {
                Consumers.accept(consumer, null)
            }
        }
    }
}
