/*
 * Reports whether the device has an active network, returning false for a null context, a missing
 * connectivity service or any thrown error.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            // From API 23 only the presence of an active network is checked; older versions also
            // require it to report connected.
            if (Build.VERSION.SDK_INT >= 23) {
                Network net = cm.getActiveNetwork();
                return net != null;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable ignored) {
        }
        return false;
    }
}
