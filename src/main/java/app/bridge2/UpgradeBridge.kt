package app.bridge2

import android.os.Build
import app.core.AppUtils
import app.remote.UpgradeRepository
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.Latest
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Update bridge: asks [UpgradeRepository] for upgrade info using the device, the app version and the
 * last stored large update, and hands the result (or null on failure) to a Java consumer.
 */
object UpgradeBridge {

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun getUpgradeInfo(responseConsumer: Consumer<Latest>) {
        scope.launch {
            val result = try {
                val app = MapApplication.getStatic()
                // When the database, the stored row or its lastLargeUpdate is missing, the fixed
                // timestamp below is sent instead, so the request always carries a value.
                val last = MapApplication.database()?.latestDao()?.find()?.lastLargeUpdate
                    ?: "2023-09-14 12:37:00"
                UpgradeRepository
                    .fetchUpgrade(Build.BRAND, Build.MODEL, AppUtils.getVersionName(app), last)
            } catch (e: Exception) {
                // A failed fetch still reaches the consumer once, with null; return@launch skips
                // the conversion step.
                Consumers.accept(responseConsumer, null as Latest?)
                return@launch
            }
            try {
                // Conversion has its own guard, so a throwing toAndroidLatest also reports null
                // instead of leaving the consumer uncalled.
                Consumers.accept(responseConsumer, result.info?.toAndroidLatest())
            } catch (e: Exception) {
                Consumers.accept(responseConsumer, null as Latest?)
            }
        }
    }
}
