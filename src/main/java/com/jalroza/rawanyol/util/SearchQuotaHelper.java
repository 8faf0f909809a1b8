/*
 * Gates searches on a quota. VIP users go through at once, while others ask
 * ServerAPI.consumeSearch and are sent to onAllowed or onLimitExceeded by the reply's allowed
 * flag. Results are delivered on the UI thread and dropped when the activity is null or finishing,
 * in which case neither callback runs. showSearchLimitExceededDialog offers a button that starts
 * VipActivity.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.VipActivity;

/**
 * 搜索次数限制检查工具类
 * VIP用户不限制
 */
public class SearchQuotaHelper {

    /**
     * 检查并消费搜索次数
     * 
     * @param activity Activity 实例（用于UI操作）
     * @param onAllowed 允许继续搜索时的回调
     * @param onLimitExceeded 次数用完时的回调（在主线程执行）
     */
    public static void checkAndConsumeSearch(
            Activity activity,
            Runnable onAllowed,
            Runnable onLimitExceeded) {
        
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // VIP 用户不限制
        if (MapApplication.getStatic().isVip()) {
            // The VIP path runs onAllowed synchronously on the calling thread and makes no server
            // call.
            if (onAllowed != null) {
                onAllowed.run();
            }
            return;
        }

        // 普通用户：检查并消费搜索次数
        ServerAPI.consumeSearch(quota -> {
            // 在主线程处理结果
            if (activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(() -> {
                // Checked again because the activity may finish between the callback and the
                // posted runnable running.
                if (activity.isFinishing()) {
                    return;
                }

                if (quota.allowed) {
                    // 允许搜索
                    if (onAllowed != null) {
                        onAllowed.run();
                    }
                } else {
                    // 次数用完
                    if (onLimitExceeded != null) {
                        onLimitExceeded.run();
                    }
                }
            });
        });
    }

    /**
     * 显示次数用完提示对话框
     */
    public static void showSearchLimitExceededDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String message = activity.getString(R.string.search_quota_exceeded_message);
        String btnText = activity.getString(R.string.search_quota_pay_btn);

        // Cancelable, so back or an outside touch closes it without opening VipActivity, the same
        // as the cancel button.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(btnText, (dialog, which) -> {
                    dialog.dismiss();
                    // 启动购买会员页面
                    VipActivity.start(activity);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(true)
                .show();
    }
}
