package app.remote

import app.http.Md5Hasher

object UsageCodeEncoder {

    fun formatCode(userId: Int, deviceId: Int, relativeTimestamp: Int): String = "LINYE`$userId`$deviceId`$relativeTimestamp"

    fun computeTag(body: String): String {
        val h = Md5Hasher.hash("${body}RY")
        // The RY prefix shifts indices, so this takes hash characters 7 through 10.
        return ("RY" + (h ?: "")).substring(9, 13)
    }

    /**
     * Builds a backtick-separated code from the inputs (the third shifted by 1664709137),
     * followed by a four-character hash tag.
     */
    fun encode(userId: Int, deviceId: Int, timestamp: Long): String {
        // Example: 1664709237 becomes 100. Differences beyond Int range wrap in toInt.
        val relativeTimestamp = (timestamp - 1664709137L).toInt()
        val body = formatCode(userId, deviceId, relativeTimestamp)
        val tag = computeTag(body)
        return "$body`$tag"
    }
}
