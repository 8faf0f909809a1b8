/*
 * Runs an Alipay payment off the UI thread and reports the outcome back on the handler's own
 * thread. PayHandler.payV2 starts a worker thread that calls PayTask.payV2 and posts the returned
 * result map tagged SDK_PAY_FLAG. handleMessage wraps the map, shows a dialog and, when the
 * activity implements PayableActivity, calls its success or failure callback. A message tagged
 * SDK_AUTH_FLAG is read as an AuthResult and only shows a dialog.
 */
package com.jalroza.rawanyol.util.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.jalroza.rawanyol.R;

import java.util.Map;

public class Config {

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, which must
     * have one; creating it on the main thread is what lets handleMessage show dialogs.
     */
    public static class PayHandler extends Handler {
        private static final String TAG = "PayHandler";

        final Activity mActivity;

        public PayHandler(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // payV2 puts PayTask's Map<String, String> result into msg.obj, which is what
                    // this unchecked cast relies on.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showAlert(mActivity, mActivity.getString(R.string.pay_success));
                        if (mActivity instanceof PayableActivity) {
                            ((PayableActivity) mActivity).onAliPaySuccess();
                        }
                    } else {
                        // Any status other than the success code takes this branch, a null status
                        // included, and the raw status is shown on its own line.
                        showAlert(mActivity, mActivity.getString(R.string.pay_failed) + "\n" + resultStatus);
                        if (mActivity instanceof PayableActivity) {
                            ((PayableActivity) mActivity).onAliPayFail();
                        }
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showAlert(mActivity, mActivity.getString(R.string.auth_success) + authResult);
                    } else {
                        // 其他状态值则为授权失败
                        showAlert(mActivity, mActivity.getString(R.string.auth_failed) + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private static void showAlert(Context ctx, String info) {
            showAlert(ctx, info, null);
        }

        private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
            new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton(R.string.confirm, null)
                    .setOnDismissListener(onDismiss).show();
        }

        private static void showToast(Context ctx, String msg) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }

        /**
         * Returns at once, and the result arrives later through handleMessage; PayTask.payV2
         * blocks, so it runs on a new thread rather than the caller's.
         */
        public void payV2(final String orderInfo) {
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting to this handler moves the result from the worker thread back to the
                // thread that created the handler.
                sendMessage(msg);
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    public static final String APPID = "YOUR_ALIPAY_APP_ID";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
}
