package app.remote

import app.http.Md5Hasher

object UsageCodeEncoder {

    fun formatCode(p1: Int, p2: Int, latMinusLon: Int): String = "LINYE`$p1`$p2`$latMinusLon"

    fun computeTag(body: String): String {
        val h = Md5Hasher.hash("${body}RY")
        // The RY prefix shifts indices, so this takes hash characters 7 through 10.
        return ("RY" + (h ?: "")).substring(9, 13)
    }

    /**
     * Builds a backtick-separated code from the inputs (the third shifted by 1664709137),
     * followed by a four-character hash tag.
     */
    fun encode(p1: Int, p2: Int, subtractOffset: Long): String {
        // Example: 1664709237 becomes 100. Differences beyond Int range wrap in toInt.
        val latMinusLon = (subtractOffset - 1664709137L).toInt()
        val body = formatCode(p1, p2, latMinusLon)
        val tag = computeTag(body)
        return "$body`$tag"
    }
}
