/*
 * Wraps the phone-number auth SDK in a lazily created singleton that keeps only the application
 * context. The SDK helper is built on the first startOneKeyLogin or disableSDKDialog call. If
 * building it throws, it stays null and the next call tries again. startOneKeyLogin installs a
 * listener that forwards token results to the caller's callback, then asks for a token. destroy
 * removes that listener but keeps the helper.
 */
package com.jalroza.rawanyol.util;

import android.app.Activity;
import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class AlibabaAuthHelper {
    private static final String TAG = "AlibabaAuthHelper";
    private static final String ALIBABA_APP_KEY = "YOUR_ALIBABA_APP_KEY";
    
    private static AlibabaAuthHelper sInstance;
    private PhoneNumberAuthHelper mAuthHelper;
    private Context mContext;

    public interface OneKeyLoginCallback {
        void onSuccess(String token);
        void onFailed(String error);
    }

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static AlibabaAuthHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AlibabaAuthHelper.class) {
                if (sInstance == null) {
                    sInstance = new AlibabaAuthHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AlibabaAuthHelper(Context context) {
        mContext = context;
    }

    /**
     * Setting the helper back to null on an exception lets a later call retry instead of keeping a
     * half-configured helper.
     */
    private void initIfNeeded() {
        if (mAuthHelper != null) return;
        try {
            mAuthHelper = PhoneNumberAuthHelper.getInstance(mContext, null);
            mAuthHelper.setAuthSDKInfo(ALIBABA_APP_KEY);
        } catch (Exception e) {
            mAuthHelper = null;
        }
    }

    /**
     * 开始一键登录获取Token
     * @param activity 调用此方法的Activity
     * @param callback 登录回调
     */
    public void startOneKeyLogin(Activity activity, OneKeyLoginCallback callback) {
        initIfNeeded();
        if (mAuthHelper == null) {
            // Every path checks the callback for null, so passing null starts the SDK without
            // reporting any result.
            if (callback != null) {
                callback.onFailed("SDK قوزغىتىش مەغلۇپ بولدى\nSDK initialization failed");
            }
            return;
        }

        try {
            // Each call replaces the listener, so only the most recent callback gets results.
            mAuthHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenSuccess(String token) {
                    if (callback != null) {
                        callback.onSuccess(token);
                    }
                }

                @Override
                public void onTokenFailed(String error) {
                    if (callback != null) {
                        callback.onFailed(error != null ? error : "نامەلۇم خاتالىق / Unknown error");
                    }
                }
            });

            mAuthHelper.setAuthSDKInfo(ALIBABA_APP_KEY);
            // Requests the token with a timeout argument of 10000.
            mAuthHelper.getLoginToken(activity, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from listener setup or the token request go to onFailed, with the
            // exception message appended to a fixed prefix.
            if (callback != null) {
                callback.onFailed("SDK خاتالىقى: " + e.getMessage());
            }
        }
    }

    /**
     * 初始化SDK并重新设置密钥
     */
    public void disableSDKDialog() {
        // Does the same lazy setup and key call as login, but swallows failures and reports
        // nothing.
        initIfNeeded();
        if (mAuthHelper != null) {
            try {
                mAuthHelper.setAuthSDKInfo(ALIBABA_APP_KEY);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 分析错误码并返回本地化错误信息
     */
    private String analyzeError(String error) {
        // Null or empty input gets a fixed bilingual message.
        if (error == null || error.isEmpty()) {
            return "نامەلۇم خاتالىق\n未知错误";
        }
        
        // Codes are matched as substrings anywhere in the text, and 600024 is checked first. For
        // example, "code:600024" returns the first message.
        if (error.contains("600024")) {
            return "ئابونت بىكار قىلدى\n用户取消";
        }
        
        if (error.contains("600000")) {
            return "ۋاقىت ھالقىپ كەتتى\n请求超时";
        }
        
        // Text matching neither code is returned unchanged.
        return error;
    }

    /**
     * 移除登录监听
     */
    public void destroy() {
        // Only the listener is cleared; the helper stays, so a later startOneKeyLogin reuses it.
        if (mAuthHelper != null) {
            mAuthHelper.setAuthListener(null);
        }
    }
}
