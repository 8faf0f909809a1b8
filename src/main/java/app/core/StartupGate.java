/*
 * Decides lite-startup choices from two device signals: whether the process is 32-bit and whether
 * memory is low. When isEnabled returns true it forces every check on; otherwise each predicate
 * combines the signals differently. deferHeavyStartup needs a 32-bit process, while isWeakTablet
 * accepts low memory on any process.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Unified low-memory / 32-bit startup policy.
 */
public final class StartupGate {
    public static boolean is32BitProcess() {
        // Before API 23 the 64-bit query is not available, so those processes count as not 32-bit.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.os.Process.is64Bit();
    }

    /** Forces lite startup on every device; currently always off. */
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isLowMemoryDevice(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            long totalMb = info.totalMem / (1024L * 1024L);
            // Low memory means total RAM of at most 3072 MB or a per-app heap class of at most 96
            // MB; for example, a 4096 MB device with a 128 MB class is not low.
            return totalMb <= 3072 || am.getMemoryClass() <= 96;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isWeakTablet(Context context) {
        if (isEnabled()) {
            return true;
        }
        if (is32BitProcess()) {
            // A 32-bit process with no context is treated as weak, whereas a 64-bit one with no
            // context is not.
            return context == null || isLowMemoryDevice(context);
        }
        return context != null && isLowMemoryDevice(context);
    }

    /** Whether to skip extra non-critical navigation preload. */
    public static boolean skipExtraNaviPreload() {
        return isEnabled() || is32BitProcess();
    }

    public static boolean deferHeavyStartup(Context context) {
        if (isEnabled()) {
            return true;
        }
        if (is32BitProcess()) {
            return context == null || isLowMemoryDevice(context);
        }
        return false;
    }

    public static boolean deferBaiduSdkUntilMap() {
        return isEnabled() || is32BitProcess();
    }
}
