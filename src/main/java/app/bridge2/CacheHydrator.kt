/*
 * Reads the site-config flags cached on disk for the current user and pushes each flag the cache
 * marks as known into TravelConfigLoader. hydrateFromDisk resolves the user's remote id and phone
 * from the running application and loads the cached flags. applyServerFlags then applies up to
 * three switches, and any flag marked unknown leaves its runtime value untouched.
 */
package app.bridge2

import android.content.Context
import app.core.TravelConfigLoader
import app.remote.SiteConfigFlags
import app.remote.SiteConfigStore
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.data.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.IOException

/** 将落盘缓存的 {@link SiteConfigStore} 写入运行时。 */
object CacheHydrator {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val lock = Any()

    @JvmStatic
    @Throws(IOException::class)
    fun hydrateFromDisk(context: Context) {
        val user: User? = MapApplication.getStatic()?.user
        // With no application instance or no signed-in user, the id falls back to 0 and the phone
        // to an empty string before the cache lookup.
        val rid = user?.remoteId?.toLong() ?: 0L
        val tel = user?.tel ?: ""
        val appCtx = context.applicationContext
        applyServerFlags(appCtx, SiteConfigStore.loadCached(rid, tel))
    }

    /** 仅当对应开关已知时，才覆盖运行时。 */
    private fun applyServerFlags(app: Context, flags: SiteConfigFlags) {
        if (flags.travelTabKnown)
            TravelConfigLoader.applyServerBoolean(app, flags.travelTabVisible)
        if (flags.meFuelPriceKnown)
            TravelConfigLoader.applyMeFuelPriceServerBoolean(app, flags.meFuelPriceVisible)
        if (flags.mapTravelOverlayIconKnown)
            TravelConfigLoader.applyMapTravelOverlayIconServerBoolean(app, flags.mapTravelOverlayIconVisible)
    }

}
