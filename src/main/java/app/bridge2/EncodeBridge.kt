package app.bridge2

import app.remote.UsageCodeEncoder

object EncodeBridge {

    /**
     * Static entry so Java can call UsageCodeEncoder.encode directly.
     */
    @JvmStatic
    fun encode(category: Int, type: Int, seq: Int): String =
        UsageCodeEncoder.encode(category, type, seq.toLong())
}
