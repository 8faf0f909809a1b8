/*
 * Gates a search on the user's quota. VIP users pass at once; others go through
 * RemoteApi.consumeSearch, whose result is moved to the UI thread and turned into a call to
 * onAllowed or onDenied. The dialog helpers show the quota-exceeded message with a button that
 * opens the VIP screen and a cancel button that only dismisses.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.VipActivity;

import app.map.SearchQuota;

/**
 * 搜索额度闸门类。
 * 用于在执行搜索前统一检查用户额度。如果符合条件则消耗一次额度并放行，
 * 否则拦截搜索并引导用户购买或弹出提示。
 */
public class SearchQuotaGate {

    public static void handleSearchResult(Activity activity, SearchQuota result, Runnable onAllowed, Runnable onDenied) {
        // Checked again because this runs after a runOnUiThread hop, and the activity may be
        // finishing by then, in which case neither callback runs.
        if (activity.isFinishing()) return;
        if (result.allowed && onAllowed != null) {
            onAllowed.run();
        } else if (onDenied != null) {
            onDenied.run();
        }
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dispatchSearchResult(Activity activity, Runnable onAllowed, Runnable onDenied, SearchQuota result) {
        if (activity.isFinishing()) return;
        // runOnUiThread lets the callbacks touch views on the main thread whatever thread delivers
        // the quota result.
        activity.runOnUiThread(() -> handleSearchResult(activity, result, onAllowed, onDenied));
    }

    /** 触发搜索前检查：本地VIP优先放行，否则请求远端额度。 */
    public static void checkAndConsumeSearch(Activity activity, Runnable onAllowed, Runnable onDenied) {
        if (activity == null || activity.isFinishing()) return;
        // The VIP path runs onAllowed synchronously without consuming any quota, and it never
        // calls onDenied.
        if (MapApplication.getStatic().isVip()) {
            if (onAllowed != null) {
                onAllowed.run();
            }
            return;
        }
        RemoteApi.consumeSearch(result ->
                dispatchSearchResult(activity, onAllowed, onDenied, result));
    }

    public static void onBuyVipClicked(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        VipActivity.start(activity);
    }

    public static void showSearchLimitExceededDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;

        String message = activity.getString(R.string.search_quota_exceeded_message);
        String buyText = activity.getString(R.string.search_quota_pay_btn);

        // The dialog is cancelable, so a back press closes it with no action. Only the positive
        // button leads to VipActivity.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buyText, (dialog, which) -> onBuyVipClicked(activity, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which))
                .setCancelable(true)
                .show();
    }

}
