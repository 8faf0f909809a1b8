/*
 * Sends app open and close lifecycle events for the logged-in user to a remote endpoint on a
 * background IO coroutine. Both @JvmStatic entry points go through postLifecycle. It reads the
 * user fields and the current screen on the caller's thread, then builds an ordered query map
 * off-thread and posts it. Any failure is silently dropped.
 */
package app.bridge2

import android.os.Build
import app.core.AppUtils
import app.remote.ServiceLocator
import com.jalroza.rawanyol.MapApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object AppLifecycleBridge {
  private const val SDK: String = "6.1.2";
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO);
  @JvmStatic
  fun notifyAppCloseFromApp(durationSec: Long) {
    // Negative durations are clamped to 0. A zero duration then leaves duration_sec out of the
    // query.
    postLifecycle("close", durationSec.coerceAtLeast(0));
  }
  @JvmStatic
  fun notifyAppOpenFromApp() {
    postLifecycle("open", 0L);
  }
  fun postLifecycle(event: String, durationSec: Long) {
    val app = MapApplication.getStatic() ?: return;
    val u = app.user ?: return;
    // Nothing is sent unless the user has a positive remoteId and the app reports a logged-in
    // state.
    if (u.remoteId <= 0 || !app.isLoggedIn()) return;
    // `u` kullanıcı id’si (remoteId), `d` cihaz id’si (deviceId).
    val remoteUserId = u.remoteId;
    val deviceId = u.deviceId;
    var telRaw = u.tel;
    val screen = ScreenTracker.getCurrentScreen();
    scope.launch {
      try {
        // If the in-memory user has no phone, the stored user record is used instead; a lookup
        // error just leaves it empty.
        if (telRaw.isNullOrBlank()) {
          telRaw = try { MapApplication.database()?.userDao()?.find()?.tel } catch (_: Exception) { null };
        }
        val q = LinkedHashMap<String, String>();
        q["u"] = remoteUserId.toString();
        q["d"] = deviceId.toString();
        q["event"] = event;
        // Only digits are kept, so "+90 555" becomes "90555".
        if (!telRaw.isNullOrBlank()) q["tel"] = telRaw.replace(Regex("[^0-9]"), "");
        if (!screen.isNullOrBlank()) q["screen"] = screen;
        if (event == "close" && durationSec > 0L) q["duration_sec"] = durationSec.toString();
        q["brand"] = Build.BRAND ?: "";
        q["model"] = Build.MODEL ?: "";
        q["app_version"] = SDK;
        // The SDK constant stands in when the installed version name is unavailable.
        q["vn"] = AppUtils.getVersionName(app) ?: SDK;
        ServiceLocator.vip.postAppLifecycle(q);
      } catch (_: Exception) {
      }
    }
  }
}
