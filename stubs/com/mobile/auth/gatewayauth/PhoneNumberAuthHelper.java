// Stand-in for the one-click phone-number login SDK (a carrier sign-in service that cannot run
// here). One-click login is reported as unavailable: every token request ends in onTokenFailed
// with code 600011 on the main looper, so the app falls back to its SMS login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String CODE_UNAVAILABLE = "600011";

    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private volatile TokenResultListener listener;

    /** The one helper of the process; a non-null listener replaces the current one. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) instance = new PhoneNumberAuthHelper();
        if (listener != null) instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    /** No login page is opened; the failure reaches the listener set when it is delivered. */
    public void getLoginToken(Context context, int timeoutMs) {
        String ret;
        try {
            ret = new JSONObject().put("code", CODE_UNAVAILABLE)
                    .put("msg", "One-click login is not available in this build").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            TokenResultListener l = listener;
            if (l != null) l.onTokenFailed(ret);
        });
    }

    public void quitLoginPage() {
    }

    public Reporter getReporter() {
        return reporter;
    }

    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
