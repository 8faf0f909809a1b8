package app.http

import android.util.Log

// Logs a response that came back with an empty body.
internal fun platformLogEmptyHttpResponse(method: String, url: String, status: Int) {
    // Logs at warning level under the tag "AppHttp", including the full URL.
    Log.w("AppHttp", "$method empty body status=$status url=$url")
}
