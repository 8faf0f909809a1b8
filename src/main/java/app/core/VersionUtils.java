package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed app's version, for records sent with cruise reports.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /** The version name of this app, or "" when the package manager cannot tell. */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
