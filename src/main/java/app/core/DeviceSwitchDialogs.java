/*
 * Decides whether a user's device-switch state blocks them, warns them or lets them pass, and
 * builds the warning text. showWarningThenContinue shows a non-cancelable dialog when a warning
 * applies; otherwise it runs the continuation at once. The caller's next step therefore runs
 * either directly or from the OK button.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.ui.MapActivity;

public final class DeviceSwitchDialogs {

    public static boolean isBlocked(User user) {
        return user != null && user.deviceSwitchBlocked;
    }

    public static boolean shouldShowWarning(User user) {
        // A blocked user never gets the warning; blocking takes precedence.
        return user != null && user.deviceSwitchWarning && !user.deviceSwitchBlocked;
    }

    public static String formatMessage(User user) {
        if (user == null) return "";
        String ug = user.deviceSwitchMessageUg;
        String zh = user.deviceSwitchMessageZh;
        // When both are present: the ug text, a blank line, then the zh text.
        if (!TextUtils.isEmpty(ug) && !TextUtils.isEmpty(zh)) {
            return ug.trim() + "\n\n" + zh.trim();
        }
        if (!TextUtils.isEmpty(ug)) return ug.trim();
        if (!TextUtils.isEmpty(zh)) return zh.trim();
        // When neither is set, the app's default string is used, or an English literal when there
        // is no application instance.
        MapApplication app = MapApplication.getStatic();
        return app != null
                ? app.getString(R.string.device_switch_default_message)
                : "Device switch limit exceeded. Please contact support.";
    }

    public static void showWarningThenContinue(MapActivity activity, User user, Runnable onContinue) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (onContinue != null) onContinue.run();
            return;
        }
        // user is non-null past this check, since shouldShowWarning is false for null.
        if (!shouldShowWarning(user)) {
            if (onContinue != null) onContinue.run();
            return;
        }

        String body = formatMessage(user);
        // The counter shows only when both numbers are positive, e.g. count 2 and limit 3 append
        // "(2 / 3)".
        if (user.deviceSwitchCount > 0 && user.deviceSwitchLimit > 0) {
            body += "\n\n(" + user.deviceSwitchCount + " / " + user.deviceSwitchLimit + ")";
        }

        // Not cancelable, so back presses and outside taps cannot dismiss it; only OK continues.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.device_switch_warning_title))
                .setMessage(body)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok),
                        (dialog, which) -> dismissAndRun(onContinue, dialog, which))
                .show();
    }

    /**
     * Dismisses first, then runs the continuation; a null continuation only dismisses.
     */
    public static void dismissAndRun(Runnable onContinue, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (onContinue != null) onContinue.run();
    }
}
