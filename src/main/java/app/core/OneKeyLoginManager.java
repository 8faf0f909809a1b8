package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;

import app.map.ServerApi;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.AgreementActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-click phone number login through the gateway auth SDK.
 */
public final class OneKeyLoginManager {

    /**
     * At most one of these fires per started login, since notifySuccess and notifyFailure clear
     * the stored callback before calling it. A call rejected because a login is already running
     * gets neither.
     */
    public interface LoginCallback {
        void onSuccess(String token);
        void onFailed(String message);
    }

    /** Extracts the protocol name from the clause JSON passed to the UI click listener. */
    public static String getProtocolName(String rawSchemeJson) {
        // Keys are tried in the order listed, and the first non-blank trimmed value wins.
        // Malformed JSON or no matching key gives null.
        if (TextUtils.isEmpty(rawSchemeJson)) return null;
        try {
            JSONObject o = new JSONObject(rawSchemeJson.trim());
            for (String k : new String[]{"name", "title", "protocolName", "protocol_name"}) {
                String v = o.optString(k, "").trim();
                if (!TextUtils.isEmpty(v)) return v;
            }
        } catch (JSONException ignored) { }
        return null;
    }

    /**
     * True whenever getSecretKey returns non-empty text. startOneKeyLogin refuses to run
     * otherwise.
     */
    public static boolean isConfigured() {
        return !TextUtils.isEmpty(getSecretKey());
    }

    public static OneKeyLoginManager instance;

    /**
     * Keeps only the application context, so the singleton does not hold on to the Activity or
     * other context passed in.
     */
    public static OneKeyLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OneKeyLoginManager.class) {
                if (instance == null) {
                    instance = new OneKeyLoginManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    public PhoneNumberAuthHelper authHelper;
    public LoginCallback callback;
    /**
     * Written on the caller's thread in startOneKeyLogin and cleared from SDK callbacks, hence
     * volatile.
     */
    public volatile boolean inProgress;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public OneKeyLoginManager(Context context) {
        this.context = context;
    }

    public static String getSecretKey() {
        return "YOUR_AUTH_SDK_SECRET_KEY";
    }

    /**
     * Posts the login to the main thread; ignored while a login is already running.
     */
    public void startOneKeyLogin(Activity activity, LoginCallback loginCallback) {
        // Activity and key checks come before the inProgress check, so these failures are reported
        // even while a login is running.
        if (activity == null || activity.isFinishing()) {
            if (loginCallback != null) loginCallback.onFailed("Activity unavailable");
            return;
        }
        if (!isConfigured()) {
            if (loginCallback != null) loginCallback.onFailed("Scheme secret key not configured");
            return;
        }
        // A second call during a login returns silently, with no callback.
        if (inProgress) return;
        // Set before posting so two quick calls cannot both post a login.
        inProgress = true;
        mainHandler.post(() -> doStartLogin(activity, loginCallback));
    }

    private void doStartLogin(Activity activity, LoginCallback loginCallback) {
        // The activity may finish between the post and this run. inProgress is cleared here, or
        // every later start would be ignored.
        if (activity.isFinishing()) {
            inProgress = false;
            if (loginCallback != null) loginCallback.onFailed("Activity unavailable");
            return;
        }
        try {
            initAuthHelper();
            // Stored before getLoginToken, because the token listener reads this field when a
            // result arrives.
            callback = loginCallback;
            authHelper.setAuthListener(tokenListener);
            setUiClickListener();
            // Registered before getLoginToken so the auth activity's creation is seen by the
            // callbacks.
            registerLifecycleCallbacks();
            authHelper.setAuthUIConfig(buildAuthUiConfig());
            // Token request timeout is 15000 ms.
            authHelper.getLoginToken(activity, 15000);
        } catch (Exception e) {
            // Any setup exception ends the session so the next start is not blocked. The message
            // falls back to "SDK error" when the exception has none.
            inProgress = false;
            callback = null;
            if (loginCallback != null) {
                loginCallback.onFailed(e.getMessage() != null ? e.getMessage() : "SDK error");
            }
        }
    }

    /**
     * Clears state only: it does not close the login page, does not unregister lifecycle
     * callbacks, and does not notify the stored callback.
     */
    public void resetSession() {
        inProgress = false;
        callback = null;
    }

    /**
     * State is cleared and callbacks unregistered before the user callback runs, so that callback
     * may start a new login. Reading callback into a local and nulling it makes it fire once.
     */
    public final void notifySuccess(String token) {
        inProgress = false;
        unregisterLifecycleCallbacks();
        quitLoginPage();
        LoginCallback cb = callback;
        callback = null;
        if (cb != null) cb.onSuccess(token);
    }

    public final void notifyFailure(String message) {
        inProgress = false;
        unregisterLifecycleCallbacks();
        quitLoginPage();
        LoginCallback cb = callback;
        callback = null;
        if (cb != null) cb.onFailed(message);
    }

    /**
     * Exceptions are swallowed so the notify paths always reach the user callback.
     */
    public void quitLoginPage() {
        if (authHelper != null) {
            try {
                authHelper.quitLoginPage();
            } catch (Exception ignored) {
            }
        }
    }

    public final TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            // An empty result is ignored without notifying; the session stays in progress.
            if (TextUtils.isEmpty(s)) return;
            String trimmed = s.trim();
            if (trimmed.startsWith("{")) {
                try {
                    JSONObject o = new JSONObject(trimmed);
                    String code = o.optString("code", "");
                    // These two codes return without ending the session or notifying.
                    if ("600001".equals(code) || "600004".equals(code)) {
                        return;
                    }
                    String token = extractToken(o);
                    // A JSON result with no usable token is also ignored, leaving the login in
                    // progress.
                    if (TextUtils.isEmpty(token)) {
                        return;
                    }
                    notifySuccess(token);
                } catch (JSONException e) {
                    // Text that starts with '{' but does not parse ends the session as a failure.
                    notifyFailure("SDK token parse failed");
                }
            } else {
                // A non-JSON payload is taken as the token itself, trimmed.
                notifySuccess(trimmed);
            }
        }

        @Override
        public void onTokenFailed(String s) {
            notifyFailure(mapErrorMessage(s));
        }
    };

    /**
     * The helper is created and given the secret key only once, under lock. The click listener and
     * UI config are reapplied on every call, so locale and screen changes take effect.
     */
    public final void initAuthHelper() {
        synchronized (lock) {
            if (authHelper == null) {
                authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
                authHelper.setAuthSDKInfo(getSecretKey());
            }
            setUiClickListener();
            authHelper.setAuthUIConfig(buildAuthUiConfig());
        }
    }

    public final void setUiClickListener() {
        // No-op until initAuthHelper has created the helper.
        if (authHelper == null) return;

        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context viewContext, String jsonObj) {
                // Ends the session as a failure before any other code is checked.
                if ("700001".equals(code)) {
                    notifyFailure("User switched to SMS");
                    return;
                }
                // The privacy hint shakes only if the payload shows the box unchecked. The event
                // is consumed either way. Codes other than those handled here are ignored.
                if ("700002".equals(code) && viewContext instanceof Activity) {
                    if (!isPrivacyChecked(jsonObj)) {
                        AuthPageTweaks.shakePrivacyInstruction((Activity) viewContext);
                    }
                    return;
                }
                if (("700004".equals(code) || "700009".equals(code))
                        && viewContext instanceof Activity) {
                    openAgreement((Activity) viewContext, jsonObj);
                }
            }
        });
    }

    /**
     * No-op when the activity is finishing or no URL is found. A blank name becomes a single space
     * so a non-empty title is always passed.
     */
    public final void openAgreement(Activity activity, String jsonObj) {
        if (activity.isFinishing()) return;
        String url = getProtocolUrl(jsonObj);
        String name = getProtocolName(jsonObj);
        if (TextUtils.isEmpty(url)) return;
        AgreementActivity.browse(activity, url, TextUtils.isEmpty(name) ? " " : name);
    }

    /**
     * Built fresh on each call, so localized texts and offsets follow the current language and
     * screen. The privacy box starts unchecked, which is the case the click listener checks for.
     */
    public final AuthUIConfig buildAuthUiConfig() {
        String userAgreementUrl = ServerApi.getUrl("static/agreement");
        String privacyUrl = ServerApi.getUrl("static/privacy");

        int navColor = Color.parseColor("#026ED2");
        int numberColor = Color.parseColor("#1F2937");
        int brandLabelColor = Color.parseColor("#6B7280");
        // All offsets are in dp; see computeLayoutOffsets.
        UiOffsets offsets = computeLayoutOffsets();

        return new AuthUIConfig.Builder()
                .setPageBackgroundPath("alibaba_auth_page_bg")
                .setAuthPageActIn("dialog_fade_in", "dialog_fade_out")
                .setAuthPageActOut("dialog_fade_in", "dialog_fade_out")
                .setStatusBarColor(navColor)
                .setBottomNavColor(Color.WHITE)
                .setLightColor(false)
                .setNavColor(navColor)
                .setNavText(getLocalizedString(R.string.alibaba_auth_nav_text))
                .setNavTextColor(Color.WHITE)
                .setNavTextSizeDp(17)
                .setLogoHidden(false)
                .setLogoImgPath("alibaba_auth_logo")
                .setLogoWidth(80)
                .setLogoHeight(80)
                .setLogoOffsetY(offsets.logoOffsetY)
                .setNumberColor(numberColor)
                .setNumberSizeDp(30)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(offsets.numberOffsetY)
                .setSloganHidden(false)
                .setSloganText(getLocalizedString(R.string.alibaba_auth_slogan))
                .setSloganTextColor(brandLabelColor)
                .setSloganTextSizeDp(12)
                .setSloganOffsetY(offsets.sloganOffsetY)
                .setAppPrivacyOne(getLocalizedString(R.string.alibaba_auth_agreement), userAgreementUrl)
                .setAppPrivacyTwo(getLocalizedString(R.string.alibaba_auth_privacy_policy), privacyUrl)
                .setAppPrivacyColor(brandLabelColor, navColor)
                .setPrivacyBefore(getLocalizedString(R.string.alibaba_auth_privacy_before))
                .setPrivacyConectTexts(new String[]{
                        " ",
                        " ",
                        "、",
                        "、"
                })
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(false)
                .setPrivacyTextSizeDp(11)
                .setPrivacyMargin(28)
                .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyOffsetY_B(offsets.privacyOffsetBottom)
                .setCheckBoxWidth(20)
                .setCheckBoxHeight(20)
                .setUncheckedImgPath("alibaba_auth_cb_unchecked")
                .setCheckedImgPath("alibaba_auth_cb_checked")
                .setLogBtnToastHidden(true)
                .setLogBtnText(getLocalizedString(R.string.alibaba_auth_log_btn))
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSizeDp(16)
                .setLogBtnHeight(52)
                .setLogBtnMarginLeftAndRight(32)
                .setLogBtnOffsetY(offsets.logBtnOffsetY)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnBackgroundPath("alibaba_auth_log_btn")
                .setSwitchAccText(getLocalizedString(R.string.alibaba_switch_sms_short))
                .setSwitchAccTextColor(navColor)
                .setSwitchAccTextSizeDp(14)
                .setSwitchOffsetY(offsets.switchOffsetY)
                .setWebViewStatusBarColor(navColor)
                .setWebSupportedJavascript(true)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND)
                .create();
    }

    public final String getLocalizedString(int resId) {
        return LocaleManager.getStringForSelectedLanguage(context, resId);
    }

    /**
     * Values in dp. privacyOffsetBottom is measured from the bottom; the others increase from logo
     * to switch in every bucket. Keep that order when editing, or elements overlap.
     */
    public static final class UiOffsets {
        final int logoOffsetY;
        final int numberOffsetY;
        final int sloganOffsetY;
        final int logBtnOffsetY;
        final int switchOffsetY;
        final int privacyOffsetBottom;

        public UiOffsets(int logoOffsetY,
                  int numberOffsetY,
                  int sloganOffsetY,
                  int logBtnOffsetY,
                  int switchOffsetY,
                  int privacyOffsetBottom) {
            this.logoOffsetY = logoOffsetY;
            this.numberOffsetY = numberOffsetY;
            this.sloganOffsetY = sloganOffsetY;
            this.logBtnOffsetY = logBtnOffsetY;
            this.switchOffsetY = switchOffsetY;
            this.privacyOffsetBottom = privacyOffsetBottom;
        }
    }

    /** Picks auth page offsets (dp) by screen height in dp. */
    public final UiOffsets computeLayoutOffsets() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 2340 px at density 3.0 gives 780 dp, which is the middle bucket. Exactly 640 or
        // 800 also falls in the middle bucket.
        float heightDp = dm.heightPixels / dm.density;
        if (heightDp < 640) {
            return new UiOffsets(88, 168, 208, 244, 310, 18);
        } else if (heightDp > 800) {
            return new UiOffsets(120, 224, 278, 324, 402, 36);
        } else {
            return new UiOffsets(100, 192, 240, 280, 352, 28);
        }
    }

    /**
     * Does nothing if the application context is not an Application.
     */
    public final void registerLifecycleCallbacks() {
        if (!(context.getApplicationContext() instanceof Application)) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        // Unregistering first stops repeated logins from stacking duplicate callbacks.
        unregisterLifecycleCallbacks();
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The layout is adjusted on create, start and resume, so adjustAuthPageLayout must
                // tolerate being called repeatedly on one activity.
                if (AuthPageTweaks.isLoginAuthActivity(activity)) {
                    AuthPageTweaks.adjustAuthPageLayout(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (AuthPageTweaks.isLoginAuthActivity(activity)) {
                    AuthPageTweaks.adjustAuthPageLayout(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (AuthPageTweaks.isLoginAuthActivity(activity)) {
                    AuthPageTweaks.adjustAuthPageLayout(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Safe to call when nothing is registered; the field is cleared so a second call is a no-op.
     */
    public final void unregisterLifecycleCallbacks() {
        if (lifecycleCallbacks == null) return;
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext())
                    .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = null;
    }

    /** Extracts the agreement URL from the clause JSON passed to the UI click listener. */
    public static String getProtocolUrl(String rawSchemeJson) {
        // Keys are tried in the order listed, and the first non-blank trimmed value wins.
        // Malformed JSON or no match gives null.
        if (TextUtils.isEmpty(rawSchemeJson)) return null;
        try {
            JSONObject o = new JSONObject(rawSchemeJson.trim());
            for (String k : new String[]{"url", "URL", "link", "protocolUrl", "protocol_url"}) {
                String v = o.optString(k, "").trim();
                if (!TextUtils.isEmpty(v)) return v;
            }
        } catch (JSONException ignored) { }
        return null;
    }

    /**
     * Accepts boolean isChecked or checked, integer 1 for isChecked, or privacyState "true" (any
     * case) or "1". Anything else, including empty or malformed JSON, counts as unchecked and
     * triggers the shake.
     */
    public static boolean isPrivacyChecked(String jsonObj) {
        if (TextUtils.isEmpty(jsonObj)) return false;
        try {
            JSONObject o = new JSONObject(jsonObj.trim());
            if (o.optBoolean("isChecked", false)) return true;
            if (o.optBoolean("checked", false)) return true;
            if (o.optInt("isChecked", 0) == 1) return true;
            String state = o.optString("privacyState", "");
            return "true".equalsIgnoreCase(state) || "1".equals(state);
        } catch (JSONException ignored) {
            return false;
        }
    }

    /**
     * Named keys are checked first, in the order listed. Values starting with '{' are skipped as
     * nested objects. Returns "" rather than null when nothing matches.
     */
    public static String extractToken(JSONObject o) {
        for (String k : new String[]{
                "token", "Token", "accessToken", "AccessToken", "access_token", "loginToken"}) {
            String v = o.optString(k, "");
            if (!TextUtils.isEmpty(v) && !v.startsWith("{")) {
                return v.trim();
            }
        }
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // After the named keys, any remaining key except these metadata fields is accepted.
            // The first qualifying value in key iteration order wins.
            if ("code".equals(k) || "msg".equals(k) || "message".equals(k)
                    || "requestId".equals(k) || "requestCode".equals(k)
                    || "vendorName".equals(k) || "carrierFailedResultData".equals(k)) {
                continue;
            }
            String v = o.optString(k, "");
            // Length is checked before trimming; values shorter than 8 characters, such as codes,
            // are skipped.
            if (!TextUtils.isEmpty(v) && v.length() >= 8 && !v.startsWith("{")) {
                return v.trim();
            }
        }
        return "";
    }

    /**
     * Substring matching, so the code is found anywhere in the raw text, including inside JSON.
     * Unmatched text is returned unchanged.
     */
    public static String mapErrorMessage(String raw) {
        if (TextUtils.isEmpty(raw)) return "Unknown error";
        if (raw.contains("600024")) return "User cancelled";
        if (raw.contains("600005") || raw.contains("页面非法修改")) {
            return "Auth page layout rejected (600005)";
        }
        return raw;
    }

}
