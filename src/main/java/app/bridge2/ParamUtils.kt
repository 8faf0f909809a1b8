package app.bridge2

import app.http2.RequestParams

/** Turns [RequestParams] into the flat string map that the HTTP bridges send. */
object ParamUtils {

    /** The first value of each key, in insertion order; a key without values maps to "". */
    @JvmStatic
    fun toStringMap(params: RequestParams?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        params?.urlParamsMap?.forEach { (k, v) -> map[k] = v.firstOrNull() ?: "" }
        return map
    }
}
