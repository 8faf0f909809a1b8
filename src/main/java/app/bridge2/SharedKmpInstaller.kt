/*
 * Builds a DeviceContext snapshot from the application's user, display metrics, locale and
 * location, and passes it to SdkInstaller along with dictionary callbacks. install first builds
 * one snapshot, then registers a provider that rebuilds a snapshot per request, then installs the
 * SDK. Each dictionary callback runs on the IO dispatcher against MapApplication.database(). A
 * callback returns 0, null, an empty list or false when the database is null or the query throws.
 */
package app.bridge2

import android.os.Build
import app.bridge.DeviceContext
import app.bridge.SharedKmp
import app.core.AppUtils
import app.core.LocaleManager
import app.core.LocationTracker
import app.dict.DictEntry
import app.remote.DictBridgeHandlers
import app.remote.SdkInstaller
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.Database
import com.jalroza.rawanyol.data.Dict
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Bootstrap the shared KMP runtime in the app:
 * install the device context + dict-bridge handlers, with all dict handlers reading the
 * app's Room `Database`.
 *
 * Also registers a live provider with [SharedKmp] that rebuilds the [DeviceContext]
 * from the current application on each request.
 */
object SharedKmpInstaller {

    @JvmStatic
    fun install(app: MapApplication) {
        // This snapshot is built once for SdkInstaller; the live provider below builds a fresh one
        // on each request instead of reusing it.
        val info = createInfo(app)

        SharedKmp.setLiveProvider {
            // Uses the static accessor rather than the captured app, so each call reads whatever
            // instance getStatic returns at that moment.
            val a = MapApplication.getStatic()
            createInfo(a)
        }

        // Calling install again, as refreshSession does, repeats both the provider registration
        // and the SDK install with a new snapshot.
        SdkInstaller.install(
            info,
            "YOUR_SDK_SECRET",
            app,
            { isDatabaseReady(app) },
            { countDicts(app) },
            DictBridgeHandlers(
                { countDicts(app) },
                { zh -> lookupDict { it.dictDao().findByZh(zh) } },
                { ug -> lookupDict { it.dictDao().findByUg(ug) } },
                { zh -> lookupDict { it.dictDao().findByZhCategoryDesc(zh) } },
                { zh, category, type -> lookupDict { it.dictDao().findByZh(zh, category, type) } },
                { category, type ->
                    withContext(Dispatchers.IO) {
                        // The category/type listing is written inline instead of through
                        // lookupDict because it maps a whole list; any exception yields an empty
                        // list.
                        try {
                            val db = MapApplication.database() ?: return@withContext emptyList<DictEntry>()
                            db.dictDao().findByCategoryAndType(category, type).map { it.toDictEntry() }
                        } catch (_: Exception) { emptyList() }
                    }
                }
            )
        )
    }

    /** Re-runs the install, e.g. after a session change. */
    @JvmStatic
    fun refreshSession(app: MapApplication) { install(app) }

    fun createInfo(app: MapApplication): DeviceContext {
        val user = app.user
        val m = app.resources.displayMetrics
        // deviceId and userId become 0L when app.user is null.
        return DeviceContext(
            // Device / app identity — read from app data on each call.
            apiLevel = Build.VERSION.SDK_INT,
            isPhone = !MapApplication.isTablet(),
            versionCode = AppUtils.getVersionCode(app),
            originalVersionCode = AppUtils.getVersionCode(app),
            deviceId = user?.deviceId?.toLong() ?: 0L,
            userId = user?.remoteId?.toLong() ?: 0L,
            // Display configuration and location, taken from the current state.
            language = LocaleManager.getServerLanguageCode(app),
            widthPx = m.widthPixels,
            heightPx = m.heightPixels,
            density = m.density,
            latLon = LocationTracker.instance.toString(),
            isCpu64 = AppUtils.isCpu64(),
            channel = AppUtils.getManifestMeta("CNL") ?: "",
        )
    }

    // --- dict-bridge handlers ---
    suspend fun countDicts(app: MapApplication): Long = withContext(Dispatchers.IO) {
        try {
            // A missing database counts as zero entries rather than failing.
            val db = MapApplication.database() ?: return@withContext 0L
            db.dictDao().count().toLong()
        } catch (e: Exception) { 0L }
    }

    /**
     * The block receives the open database and chooses the query; a null row or any exception
     * gives null.
     */
    suspend fun lookupDict(block: (Database) -> Dict?): DictEntry? =
        withContext(Dispatchers.IO) {
            try {
                val db = MapApplication.database() ?: return@withContext null
                block(db)?.toDictEntry()
            } catch (e: Exception) { null }
        }

    /**
     * Reports false when no database exists yet, when it is closed, or when checking it throws.
     */
    suspend fun isDatabaseReady(app: MapApplication): Boolean = withContext(Dispatchers.IO) {
        try { MapApplication.database()?.isOpen ?: false } catch (e: Exception) { false }
    }
}
