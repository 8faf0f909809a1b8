/*
 * Static entry point to UsageCodeEncoder that widens the Int timestamp to Long.
 */
package app.bridge2

import app.remote.UsageCodeEncoder

object EncodeBridge {

    @JvmStatic
    fun encode(userId: Int, deviceId: Int, timestamp: Int): String =
        UsageCodeEncoder.encode(userId, deviceId, timestamp.toLong())
}
