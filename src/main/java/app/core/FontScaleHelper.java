/*
 * Forces the app's font scale back to the system value. applyFontScale fixes one Resources object,
 * updating its Configuration.fontScale and then its DisplayMetrics.scaledDensity when either has
 * drifted. restoreFontScaleFromSystem reads the system scale and applies it to the application
 * resources first, then to the given context's.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * 将字体倍率恢复为系统设置（WebView 等可能改写 {@link Configuration#fontScale}）。
 */
public final class FontScaleHelper {

    /**
     * 将 {@link Configuration#fontScale} 恢复为传入值，并同步 {@link DisplayMetrics#scaledDensity}。
     */
    public static boolean applyFontScale(@NonNull Resources res, float targetFontScale) {
        Configuration config = res.getConfiguration();
        DisplayMetrics metrics = res.getDisplayMetrics();
        boolean changed = false;

        // The 0.001 tolerance ignores float rounding noise, so 1.15 against 1.1500001 counts as
        // equal and no update is made.
        if (Math.abs(config.fontScale - targetFontScale) > 0.001f) {
            Configuration fixConfig = new Configuration(config);
            fixConfig.fontScale = targetFontScale;
            res.updateConfiguration(fixConfig, metrics);
            changed = true;
        }

        // Derived after any update so it uses the new scale, e.g. density 3.0 × fontScale 1.15
        // gives scaledDensity 3.45; a density of zero or less skips the write.
        float expectedScaledDensity = metrics.density * res.getConfiguration().fontScale;
        if (expectedScaledDensity > 0 && Math.abs(metrics.scaledDensity - expectedScaledDensity) > 0.001f) {
            metrics.scaledDensity = expectedScaledDensity;
            changed = true;
        }

        return changed;
    }

    /**
     * 从系统配置读取倍率，并应用到应用上下文与当前上下文的 {@link Resources}。
     */
    public static boolean restoreFontScaleFromSystem(@NonNull Context context) {
        boolean changed = false;
        try {
            float systemFontScale = Resources.getSystem().getConfiguration().fontScale;

            Context app = context.getApplicationContext();
            // An activity's resources are a separate object from the application's, so both are
            // set; skipping when the two contexts are the same object avoids applying twice.
            if (app != null && app != context) {
                changed |= applyFontScale(app.getResources(), systemFontScale);
            }
            changed |= applyFontScale(context.getResources(), systemFontScale);
        } catch (Exception e) {
            // Any exception gives false, even if the application resources were already changed
            // before it was thrown.
            return false;
        }
        return changed;
    }

    /**
     * 与 {@link #restoreFontScaleFromSystem(Context)} 等价。
     */
    public static void restoreFontScaleAfterWebView(@NonNull Activity activity) {
        // The boolean result is dropped, so callers here cannot tell whether anything changed.
        restoreFontScaleFromSystem(activity);
    }
}
