/*
 * Drives a one-tap phone-number login through the gateway auth SDK and reports each outcome to a
 * UiListener. sdkInit must run first: it builds the token callback, gets the helper, sets the auth
 * key and creates the page UI config. oneKeyLogin then uses these to configure the page and
 * request a token with a 5000 ms timeout. A good token is exchanged for a phone number on a worker
 * thread and delivered on the UI thread. A failed one marks the SDK unavailable, notifies the
 * listener and switches to another login method, while one shared progress dialog covers the wait.
 */
package com.jalroza.rawanyol.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.jalroza.rawanyol.util.ServerAPI;

public class OneKeyLogin {
    private static final String TAG = "OneKeyLogin";
    private static final boolean DEBUG = true;

    /**
     * May be null; every notify helper checks it before calling.
     */
    private final UiListener mUiListener;

    // SDK 是否可用, 获取 token 失败时置为 false
    private boolean mIsSdkAvailable;
    // SDK 认证接口 (校验手机号码)
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    // 授权页 UI 配置类
    private BaseUIConfig mUIConfig;
    // 获取 token 的回调
    private TokenResultListener mTokenResultListener;

    private Activity mActivity;
    private ProgressDialog mProgressDialog;


    public OneKeyLogin(UiListener l) {
        this.mUiListener = l;
    }


    public void sdkInit(final Activity activity) {
        if (mIsSdkAvailable) return;
        mActivity = activity;

        // On success the result code picks the step: the auth-page code only logs, and the token
        // code starts the phone-number exchange. Any other code, or JSON that fails to parse, does
        // nothing beyond hiding the dialog.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + ret);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功：" + ret);
                        getResultWithToken(mActivity, tokenRet.getToken());
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onTokenFailed(String ret) {
                mIsSdkAvailable = false;
                Log.e(TAG, "获取token失败：" + ret);
                hideLoadingDialog();

                // errorCode stays null unless the result parses and carries 600008, so the
                // listener gets either that code or null. Parse errors are swallowed so that the
                // failure is still reported.
                String errorCode = null;
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if ("600008".equals(tokenRet.getCode())) {
                        errorCode = tokenRet.getCode();
                    }
                } catch (Exception e) {
                    // Ignore
                }

                notifyTokenFailure(ret, errorCode);
                switchToOtherLogin();
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };

        // 初始化 SDK
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);

        // 设置 SDK 鉴权密钥 (以倒序形式保存)
        String jsonA = new StringBuilder("AUTH_SDK_INFO_PLACEHOLDER")
                .reverse().toString();
        mPhoneNumberAuthHelper.setAuthSDKInfo(jsonA);

        // Built only once per instance, so a repeated sdkInit keeps the existing UI config.
        if (mUIConfig == null) {
            mUIConfig = BaseUIConfig.init(4,
                    mActivity, mPhoneNumberAuthHelper, mUiListener);
        }
    }


    /**
     * Needs sdkInit first; otherwise mUIConfig is null and configAuthPage throws. It re-fetches
     * the helper for the given context, keeping the same callback.
     */
    public void oneKeyLogin(Context context) {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        // 配置授权页 UI
        mUIConfig.configAuthPage();
        // 调起授权页
        getLoginToken(context, 5000);
    }


    public void getLoginToken(Context context, int timeout) {
        // 取号 (异步, 结果通过 TokenResultListener 回调)
        mPhoneNumberAuthHelper.getLoginToken(context, timeout);
        // The dialog opens after the request is issued and is dismissed by whichever callback
        // arrives.
        showLoadingDialog("正在唤起授权页");
    }


    /*
     * 跳转到其他登录方式
     * */
    private void switchToOtherLogin() {
        if (mUiListener != null) mUiListener.switchToOtherLogin();
    }


    /*
     * tokenOk
     * */
    private void notifyTokenSuccess(String result) {
        if (mUiListener != null) mUiListener.oneKeyLoginTokenOk(result);
    }


    /*
     * 获取Token失败
     * */
    private void notifyTokenFailure(String result, String errorCode) {
        if (mUiListener != null) mUiListener.oneKeyLoginTokenFailed(result, errorCode);
    }


    /*
     * 登录成功
     * */
    private void loginOk(long phoneNumber) {
        if (mUiListener != null) mUiListener.oneKeyLoginOk(phoneNumber);
    }


    /**
     * ServerAPI.getPhoneNumber runs off the UI thread, and its result comes back through
     * runOnUiThread. A value of 0 or less counts as no number: loginOk is skipped, but the auth
     * page is still closed.
     */
    public void getResultWithToken(final Activity activity, final String token) {
        // 线程切换
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {
                long phoneNumber = ServerAPI.getPhoneNumber(token);
                activity.runOnUiThread(() -> {
                    if (phoneNumber > 0) {
                        loginOk(phoneNumber);
                    }
                    mPhoneNumberAuthHelper.quitLoginPage(); // 关闭授权页
                });
            }
        });
    }


    /**
     * The dialog is created lazily from mActivity, so sdkInit must have run; later calls reuse it
     * and only replace the message.
     */
    public void showLoadingDialog(String tipText) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(tipText);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }


    public void hideLoadingDialog() {
        // Does nothing if no dialog was ever created.
        if(mProgressDialog != null) mProgressDialog.dismiss();
    }


    public void onResume() {
        if (mUIConfig != null) mUIConfig.onResume();
    }


    public interface UiListener {
        void oneKeyLoginOk(long phoneNumber);

        /**
         * keyCode receives the errorCode from onTokenFailed, which is null unless the result
         * carried 600008.
         */
        void oneKeyLoginTokenFailed(String result, String keyCode);

        void oneKeyLoginTokenOk(String result);

        void switchToOtherLogin();
    }

}
