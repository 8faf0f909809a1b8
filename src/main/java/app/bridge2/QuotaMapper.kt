/*
 * Copies allowed, used and limit from the remote quota into a new map-layer quota object.
 */
package app.bridge2

import app.remote.SearchQuota

internal fun toQuotaInfo(q: SearchQuota): app.map.SearchQuota {
    val info = app.map.SearchQuota()
    info.allowed = q.allowed
    info.used = q.used
    info.limit = q.limit
    return info
}
