/*
 * Stores a UI device-type mode (auto, tablet or phone) in the private "device_ui" preferences and
 * answers whether the app should lay out as a tablet. Every read goes through getMode, which
 * narrows the stored value to those three modes, so isTablet, describeMode and cycleMode agree. In
 * auto mode isTablet falls through to a screen-size check, and one helper combines that answer
 * with an x86 ABI check.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jalroza.rawanyol.R;

/**
 * 设备 UI 类型 — 自动 / 平板 / 手机。
 * <p>
 * 存偏好 {@code device_ui} 的 {@code mode} 键。
 * 自动模式下按资源 {@code isTablet} 与 sw600dp 判断；手动切换后可强制。
 */
public final class DeviceMode {

    /**
     * A missing key or any unrecognized stored value yields auto.
     */
    public static String getMode(Context ctx) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences("device_ui", Context.MODE_PRIVATE);
        String m = sp.getString("mode", "auto");
        if ("tablet".equals(m) || "phone".equals(m)) return m;
        return "auto";
    }

    public static void setMode(Context ctx, String mode) {
        // Unknown input is stored as auto rather than rejected; apply() updates the in-memory
        // preferences at once, so the next getMode already sees it.
        if (!"auto".equals(mode) && !"tablet".equals(mode) && !"phone".equals(mode)) {
            mode = "auto";
        }
        ctx.getApplicationContext().getSharedPreferences("device_ui", Context.MODE_PRIVATE)
                .edit().putString("mode", mode).apply();
    }

    /** 当前配置 + {@link #isTablet} 结果, 如 {@code auto → phone, sw=360dp} */
    public static String describeMode(Context ctx) {
        String m = getMode(ctx);
        boolean t = isTablet(ctx);
        int sw = ctx.getResources().getConfiguration().smallestScreenWidthDp;
        return m + " → " + (t ? "tablet" : "phone") + ", sw=" + sw + "dp";
    }

    /**
     * Advances auto → tablet → phone → auto, persists the new mode and returns it; a stored tablet
     * becomes phone.
     */
    public static String cycleMode(Context ctx) {
        String m = getMode(ctx);
        if ("auto".equals(m)) {
            m = "tablet";
        } else if ("tablet".equals(m)) {
            m = "phone";
        } else {
            m = "auto";
        }
        setMode(ctx, m);
        return m;
    }

    /**
     * A manual tablet or phone mode overrides detection; only auto consults the screen.
     */
    public static boolean isTablet(Context ctx) {
        String m = getMode(ctx);
        if ("tablet".equals(m)) return true;
        if ("phone".equals(m)) return false;
        return detectTabletByScreen(ctx);
    }

    public static boolean detectTabletByScreen(Context ctx) {
        try {
            // A missing or unresolvable isTablet resource is swallowed so detection continues with
            // the configuration checks.
            if (ctx.getResources().getBoolean(R.bool.isTablet)) return true;
        } catch (Exception ignored) {}
        android.content.res.Configuration cfg = ctx.getResources().getConfiguration();
        if (cfg.smallestScreenWidthDp >= 600) return true;
        // Fallback derives the smallest side in dp from raw pixels: 1200×1920 px at density 2.0
        // gives 600×960 dp, smallest 600, so tablet; a non-positive density counts as phone.
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float density = dm.density;
        if (density <= 0) return false;
        int wDp = (int) (dm.widthPixels / density);
        int hDp = (int) (dm.heightPixels / density);
        int smallest = Math.min(wDp, hDp);
        return smallest >= 600;
    }

    /** 设备支持的 ABI 中是否含 x86。 */
    public static boolean hasX86Abi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length <= 0) {
            // With an empty ABI list, the older primary and secondary ABI fields are checked
            // instead; null entries are skipped by the loop.
            abis = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        }
        for (String abi : abis) {
            if (abi != null && abi.toLowerCase().contains("x86")) {
                return true;
            }
        }
        return false;
    }

    /** 平板且含 x86 ABI 时返回 true。 */
    public static boolean skipBaiduNativeNavi(Context ctx) {
        // True only when isTablet holds, manual or detected, and a lower-cased ABI contains x86
        // (so x86_64 counts too).
        if (!isTablet(ctx)) {
            return false;
        }
        return hasX86Abi();
    }
}
