package app.core;

import android.content.Context;
import android.widget.Toast;

import com.jalroza.rawanyol.util.ToastHelper;

/**
 * Toasts of the cruise launch: one-off styled toasts (ToastHelper) and one persistent status toast
 * whose text is updated in place until it is dismissed.
 */
public final class ToastManager {
    private static Toast persistent;

    private ToastManager() {
    }

    public static void showInfo(Context context, String message) {
        ToastHelper.showInfo(context, message);
    }

    public static void showSuccess(Context context, String message) {
        ToastHelper.showSuccess(context, message);
    }

    public static void showError(Context context, String message) {
        ToastHelper.showError(context, message);
    }

    /**
     * Replaces any earlier status toast. type names the status ("info", "warning"); the status
     * toast is plain text.
     */
    public static synchronized void showPersistent(Context context, String message, String type) {
        dismissPersistent();
        persistent = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        persistent.show();
    }

    public static synchronized void updatePersistent(String message) {
        if (persistent == null) {
            return;
        }
        persistent.setText(message);
        persistent.show();
    }

    public static synchronized void dismissPersistent() {
        if (persistent != null) {
            persistent.cancel();
            persistent = null;
        }
    }
}
