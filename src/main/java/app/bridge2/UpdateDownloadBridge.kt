/*
 * Downloads a local database update as JSON text through HttpBridge and delivers it as a
 * LocalDbUpdater to a ResponseCallback. Progress is synthetic: fixed fractions of 0.05 before the
 * request, 0.6 when the body arrives and 1.0 after parsing. Parsing tries the raw body, then the
 * contents of a top-level "data" object. Each candidate goes through UpdateMapper first and plain
 * Gson second, and the first result with an effective payload wins. Empty bodies, rejected parses,
 * exceptions and transport errors all end in callback.onError.
 */
package app.bridge2

import android.util.Log
import app.http2.Progress
import app.http2.Response
import app.http2.StringCallback
import app.map.LocalDbUpdater
import app.map.ResponseCallback
import com.google.gson.Gson
import com.google.gson.JsonObject

object UpdateDownloadBridge {
  private val gson = Gson();
  @JvmStatic
  fun download(url: String, callback: ResponseCallback<LocalDbUpdater>) {
    callback.downloadProgress(progressAt(0.05f));
    HttpBridge.getRaw(url, object : StringCallback() {
      override fun onSuccess(response: Response<String>) {
        try {
          callback.downloadProgress(progressAt(0.6f));
          val json = response.body();
          if (json.isNullOrBlank()) {
            // Only the last 56 characters of the URL are logged.
            Log.e("UpdateDownloadBridge", "empty body url=" + url.takeLast(56));
            callback.onError(errorResult());
            return;
          }
          val updater = parseUpdate(json);
          if (updater == null) {
            // The first 160 characters of the body are logged to show what was rejected.
            Log.e("UpdateDownloadBridge", "parse rejected (no tillLarge/rows) url=" + url.takeLast(56) + " head=" + json.take(160));
            callback.onError(errorResult());
            return;
          }
          Log.i("UpdateDownloadBridge", "parsed rows=" + updater.totalUpdateCount + " tillLarge=" + updater.tillLarge + " url=" + url.takeLast(56));
          callback.downloadProgress(progressAt(1.0f));
          val ok = Response<LocalDbUpdater>();
          ok.setBody(updater);
          callback.onSuccess(ok);
        } catch (e: Exception) {
          Log.e("UpdateDownloadBridge", "parse error url=" + url.takeLast(56) + ": " + e.message);
          callback.onError(Response.error(false, null, null, e));
        }
      }
      override fun onError(response: Response<String>) {
        Log.e("UpdateDownloadBridge", "download failed url=" + url.takeLast(56) + ": " + response.exception?.message);
        // When the transport gives no exception, a generic one is supplied so onError always
        // carries a cause.
        callback.onError(Response.error(false, null, null, response.exception ?: Exception("download failed")));
      }
    });
  }
  fun errorResult(): Response<LocalDbUpdater> {
    return Response.error(false, null, null, IllegalStateException("Empty or invalid update JSON body"));
  }
  /**
   * Maps the fraction onto a fixed scale of 1000, so 0.6 gives currentSize 600 of totalSize 1000.
   */
  fun progressAt(fraction: Float): Progress = Progress().apply {
    this.fraction = fraction;
    currentSize = (fraction * 1000).toLong();
    totalSize = 1000L;
  }
  fun parseUpdate(json: String): LocalDbUpdater? {
    // Without a "data" object the second candidate equals the raw body, so the same string is
    // tried twice.
    val candidates = listOf(json, unwrapDataField(json));
    for (candidate in candidates) {
      try {
        val parsed = UpdateMapper.parseUpdate(candidate);
        if (parsed != null && parsed.hasEffectivePayload()) return parsed;
      } catch (_: Exception) {
      }
      try {
        val gsonParsed = gson.fromJson(candidate, LocalDbUpdater::class.java);
        if (gsonParsed != null && gsonParsed.hasEffectivePayload()) return gsonParsed;
      } catch (_: Exception) {
      }
    }
    return null;
  }
  fun unwrapDataField(json: String): String {
    return try {
      val el = gson.fromJson(json, JsonObject::class.java);
      if (el == null) return json;
      val d = el.get("data");
      // A "data" value that is an array or a primitive is ignored, and the whole body is returned.
      if (d == null) json else if (d.isJsonObject) d.asJsonObject.toString() else json;
    } catch (_: Exception) {
      json;
    }
  }
}
