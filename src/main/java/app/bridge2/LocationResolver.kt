/*
 * Returns the current position as a "lat,lon" string from the first usable of three sources, or
 * null when none of them yields one.
 */
package app.bridge2

import com.jalroza.rawanyol.LocationController
import com.jalroza.rawanyol.MapApplication
import com.jalroza.rawanyol.ui.navi.NaviGuideListener

/**
 * 「当前坐标」解析顺序（lat,lon）：导航位置 → 定位/缓存定位 → 最后已知 GCJ 坐标。
 */
object LocationResolver {

    @JvmStatic
    fun resolveLatLonParam(): String? {
        val nav = NaviGuideListener.getFreshNavGcjLatLon(120000L)
        if (nav != null && nav.size >= 2) {
            return nav[0].toString() + "," + nav[1].toString()
        }
        val app = MapApplication.getStatic()
        if (app != null) {
            // A live location is preferred over the cached one; a fix at exactly 0,0 counts as
            // missing and falls through.
            val loc = app.myLocation ?: app.cachedLocation
            if (loc != null && (loc.lat != 0.0 || loc.lon != 0.0)) {
                return loc.lat.toString() + "," + loc.lon.toString()
            }
        }
        val gcj = LocationController.getInstance().lastGcjLatLon
        // An array shorter than two entries is skipped as unusable.
        if (gcj != null && gcj.size >= 2) {
            return gcj[0].toString() + "," + gcj[1].toString()
        }
        return null
    }
}
