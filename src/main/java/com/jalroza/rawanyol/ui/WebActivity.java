/*
 * Hosts a web page in an AgentWeb-backed WebView and connects it to native features: location,
 * file picking, map point picking, QR scanning, payment results and receiving shared routes.
 * getIntentData resolves the URL, title and map-overlay mode before onCreate chooses how to set up
 * the web view. initAgentWeb wraps the chrome client and, for detail.php pages, the page client,
 * and each wrapper forwards events to the client AgentWeb installed. Native results reach the page
 * through JavaScript that calls window functions, most of them only when the function exists.
 * Location syncing runs on retryHandler and route polling on delayHandler, and onPause and
 * onDestroy stop both. In map-overlay mode, the back key and the page's header back button skip
 * the ordinary page-history walk.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.LocationController;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.wxapi.WXPayEntryActivity;

import java.util.List;

import org.json.JSONObject;

import app.map.ServerApi;

import app.map2.MapPoint;

import app.bridge2.ShareBridge;

import app.pay.ActivityOptions;
import app.pay.PayScanListener;
import app.pay.WeChatUtil;

import app.ui.QrResultListener;
import app.ui.QrScanDialog;

import app.core.AppUtils;
import app.core.CruiseTtsManager;
import app.core.FontManager;
import app.core.FontScaleHelper;
import app.core.LocaleManager;
import app.core.MapAppLauncher;
import app.core.MapPickDelivery;
import app.core.PermissionHelper;
import app.core.TravelDetailNavigator;

public class WebActivity extends BaseActivity implements PayScanListener, QrResultListener, ActivityOptions {

    /**
     * Stays null until initAgentWeb builds it. Most methods return early while it is null.
     */
    public AgentWeb agentWeb;
    /**
     * Created on first use by getWxUtil.
     */
    public WeChatUtil wxUtil;
    /**
     * url can be replaced later by onNewIntent and reloadTravelWebLang. isTravelWebPage reads the
     * current value, so travel checks follow the page actually loaded.
     */
    public String url, title;
    /**
     * Holds at most one pending chooser callback. It is set by openFileChooser and answered once:
     * by handleFileChooserResult, by onDestroy, or with null when a newer chooser replaces it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Number of syncs retryRunnable has run since the last startLocationRetry.
     */
    public int retryCount;
    /**
     * Set when startLocationIfTravel shows the permission prompt and never cleared in this class,
     * so that path prompts at most once per instance.
     */
    public boolean locationAsked;
    /**
     * retryHandler carries only retryRunnable. delayHandler carries route polling, and
     * cancelRouteCallbacks clears everything on it, so nothing else should be posted there.
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * True when the intent extra is set or the URL carries ry_map_overlay=1. It selects the
     * header-button rebinding and the special back handling.
     */
    public boolean fromMapOverlay;
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    /**
     * Share id passed to each poll. It is reset to 0 when receiving starts and set to the id of
     * the share that arrives.
     */
    public int routeId;
    /**
     * Once true, pending and later polls stop acting, so a route opens at most once per receive
     * session.
     */
    public boolean routeHandled;

    /**
     * Extra keys take the shared MapApplication.EXT_ prefix.
     */
    public static final String EXTRA_URL = MapApplication.EXT_ + "url";
    public static final String EXTRA_TITLE = MapApplication.EXT_ + "title";
    public static final String EXTRA_FROM_MAP_OVERLAY = MapApplication.EXT_ + "from_map_overlay_detail";

    /**
     * Opens the page in normal mode, not map-overlay mode.
     */
    public static void start(Activity context, String url, String title) {
        start(context, url, title, false);
    }

    /**
     * In overlay mode SINGLE_TOP is added. If a WebActivity is already on top, it gets the intent
     * in onNewIntent and reloads the new URL in the same WebView instead of starting another
     * instance.
     */
    public static void start(Activity context, String url, String title, boolean fromMapOverlay) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM_MAP_OVERLAY, fromMapOverlay);
        if (fromMapOverlay) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * These three flags all return false, so this screen asks the base class for none of full
     * screen, a ready database or a signed-in user. startRouteReceive checks the user itself.
     */
    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public boolean shouldDbBeReady() {
        return false;
    }

    @Override
    public boolean shouldLogin() {
        return false;
    }

    @Override
    public void getIntentData() {
        // Also called from onNewIntent after setIntent, so every field here is re-read from the
        // newest intent.
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(url)) {
            // An empty or missing URL falls back to the travel web URL, which carries the app
            // location. initAgentWeb still closes the screen if this fallback is also empty.
            url = ServerApi.getTravelWebUrlWithAppLocation(this);
        }
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.travel_web_title);
        }
        fromMapOverlay = intent.getBooleanExtra(EXTRA_FROM_MAP_OVERLAY, false);
        if (!fromMapOverlay && !TextUtils.isEmpty(url)) {
            // The query is checked only when the extra did not already set overlay mode. For
            // example, ".../detail.php?id=5&ry_map_overlay=1" turns it on, and "=true" does not.
            // The try block absorbs getQueryParameter's exception on non-hierarchical URIs such as
            // "mailto:" forms.
            try {
                fromMapOverlay = "1".equals(Uri.parse(url).getQueryParameter("ry_map_overlay"));
            } catch (Throwable ignored) {
            }
        }
        Log.i("RawanYol_MapDetailBack", "getIntentData fromMapOverlay=" + fromMapOverlay
                + " url=" + (url != null ? url : ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initAgentWeb() {
        // With no URL to load, the screen shows a network toast and closes instead of showing a
        // blank page.
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.network_unconnected);
            finish();
            return;
        }
        agentWeb = AppUtils.getAgentWeb(this, url);
        // The chrome client is wrapped before the detail page client, and both wrappers capture
        // whatever AgentWeb installed at this moment. Replacing the clients later through AgentWeb
        // would bypass these wrappers.
        setupChromeClient(agentWeb);
        setupDetailPageClient(agentWeb);
        startLocationIfTravel();
        scheduleMapOverlayBackBinding();
        if (agentWeb != null && shouldInjectUgFont()) {
            WebView wv = agentWeb.getWebCreator().getWebView();
            if (wv != null) {
                wv.getSettings().setAllowFileAccess(true);
                wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                wv.postDelayed(() -> applyUgFontOnLoad(wv), 150);
            }
        }
    }

    public final boolean shouldInjectUgFont() {
        // True only when both hold: the UI locale is ug or kk per LocaleManager, and the URL is a
        // travel page.
        return LocaleManager.isUgOrKk(this) && isTravelWebPage();
    }

    public final boolean isTravelWebPage() {
        return ServerApi.isTravelWebPageUrl(url);
    }

    public static boolean isValidMapPoint(MapPoint p) {
        // Rejects null, a null zh and the exact point (0, 0). A point with only one zero
        // coordinate, such as lat 0 and lon 87.6, is still accepted.
        return p != null && p.getZh() != null && (p.getLat() != 0 || p.getLon() != 0);
    }

    private void applyUgFontOnLoad(WebView wv) {
        injectUgFont(wv);
    }

    public final void scheduleMapOverlayBackBinding() {
        // Runs once per initAgentWeb. Later documents are bound from onPageFinished, but only on
        // detail.php pages, because only there is that client installed.
        if (!fromMapOverlay || agentWeb == null) {
            return;
        }
        final WebView wv = agentWeb.getWebCreator().getWebView();
        if (wv == null) {
            return;
        }
        // The binding is retried at 400, 1200 and 2500 ms because the header button may not exist
        // yet when the page loads. Because of the script's own guard, only the first run in a
        // document that finds the button does the work.
        Runnable bind = () -> rebindMapOverlayBack(wv);
        wv.postDelayed(bind, 400);
        wv.postDelayed(bind, 1200);
        wv.postDelayed(bind, 2500);
    }

    private void rebindMapOverlayBack(WebView wv) {
        bindMapOverlayBack(wv);
    }

    public final void setupChromeClient(AgentWeb as) {
        // Wraps AgentWeb's chrome client, so each hook below calls the previous client first and
        // then adds its own behavior.
        if (as == null) {
            return;
        }
        final WebView wv = as.getWebCreator().getWebView();
        if (wv == null) {
            return;
        }
        // Without this, the page's geolocation requests would never reach
        // onGeolocationPermissionsShowPrompt.
        wv.getSettings().setGeolocationEnabled(true);
        final WebChromeClient old = wv.getWebChromeClient();
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (callback == null) {
                    return;
                }
                if (PermissionHelper.isLocationGranted(WebActivity.this)) {
                    // retain is false, so the WebView does not remember the grant. Each page
                    // request is answered again from the current app permission.
                    callback.invoke(origin, true, false);
                    return;
                }
                // The page's answer waits for the runtime permission result, and native location
                // starts only when every requested permission was granted.
                PermissionHelper.locationPermissions(WebActivity.this).request((allGranted, grantedList, deniedList) -> {
                    callback.invoke(origin, allGranted, false);
                    if (allGranted) {
                        startTravelLocation();
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // AgentWeb's client gets the first chance. This activity's own chooser opens only
                // when that client did not take the callback.
                if (old != null && old.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                    return true;
                }
                return WebActivity.this.openFileChooser(filePathCallback, fileChooserParams);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (old != null) {
                    old.onShowCustomView(view, callback);
                }
                View toolbar = findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHideCustomView() {
                if (old != null) {
                    old.onHideCustomView();
                }
                try {
                    wv.evaluateJavascript(
                            "try{"
                                    + "if(typeof rawanyolTravelWebSyncTopBarFromPageState==='function'){"
                                    + "rawanyolTravelWebSyncTopBarFromPageState();"
                                    + "}else if(typeof rawanyolTravelWebSetTopBarHidden==='function'){"
                                    + "rawanyolTravelWebSetTopBarHidden(false);"
                                    + "}"
                                    + "}catch(e){}", null);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (old != null) {
                    old.onProgressChanged(view, newProgress);
                }
                // Each loaded document gets the font: a style added before it loaded went with
                // the earlier document.
                if (newProgress == 100 && shouldInjectUgFont()) {
                    applyUgFontOnLoad(view);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (old != null) {
                    old.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (old != null) {
                    old.onReceivedIcon(view, icon);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return old != null && old.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return old != null && old.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return old != null && old.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onRequestFocus(WebView view) {
                if (old != null) {
                    old.onRequestFocus(view);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (old != null) {
                    old.onCloseWindow(window);
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return old != null && old.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return old != null && old.onConsoleMessage(consoleMessage);
            }
        });
    }

    public final void setupDetailPageClient(AgentWeb as) {
        // Only URLs containing "detail.php" get this client. For example, ".../detail.php?id=7"
        // qualifies and ".../list.php" does not.
        if (as == null || TextUtils.isEmpty(url) || !url.contains("detail.php")) {
            return;
        }
        final WebView wv = as.getWebCreator().getWebView();
        if (wv == null) {
            return;
        }
        // Each page event goes on to the client that AgentWeb installed.
        final WebViewClient old = wv.getWebViewClient();
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false when no previous client exists lets the WebView load the link
                // itself.
                return old != null && old.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                return old != null && old.shouldOverrideUrlLoading(view, pageUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null response lets the WebView fetch the resource from the network.
                return old != null ? old.shouldInterceptRequest(view, request) : null;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                if (old != null) {
                    old.onPageStarted(view, pageUrl, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (old != null) {
                    old.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (old != null) {
                    old.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (old != null) {
                    old.onPageFinished(view, pageUrl);
                }
                Log.i("RawanYol_MapDetailBack", "onPageFinished url=" + pageUrl);
                logBackHistory("onPageFinished");
                Log.i("RawanYol_MapDetailBack", "detail.php history steps=" + countDetailPageSteps(view)
                        + " (eski kod: shuncha qaytish bosush kerak bolgan)");
                bindMapOverlayBack(view);
            }
        });
    }

    public final void bindMapOverlayBack(WebView wv) {
        // Only map-overlay pages are rebound. In the script, a click while the body has the class
        // detail-photo-lightbox-open goes one history step back. Otherwise it calls finish on
        // window.qtry when that object offers one, and any error is swallowed.
        if (wv == null || !fromMapOverlay) {
            return;
        }
        // The guard flag is set once the header button is bound, so later runs in the same page
        // return at once. A new document starts with a fresh window and can bind again. The header
        // link gets href '#' and its default is prevented, so a click calls back() instead of
        // navigating.
        wv.evaluateJavascript(
                "(function(){"
                        + "if(window.__rawanyolMapOverlayBackBound)return;"
                        + "function fin(){try{"
                        + "var q=window.qtry;"
                        + "if(q&&typeof q.finish==='function'){q.finish();}"
                        + "}catch(e){}}"
                        + "function back(){"
                        + "try{"
                        + "if(document.body&&document.body.classList.contains('detail-photo-lightbox-open')){history.back();return;}"
                        + "}catch(e0){}"
                        + "fin();"
                        + "}"
                        + "var b=document.getElementById('detailHeaderBackBtn');"
                        + "if(b){"
                        + "window.__rawanyolMapOverlayBackBound=1;"
                        + "b.setAttribute('href','#');"
                        + "b.addEventListener('click',function(e){e.preventDefault();back();});"
                        + "}"
                        + "})();",
                null);
    }

    // Counts back-history steps between two different detail.php pages; -1 on error.
    public static int countDetailPageSteps(WebView wv) {
        // Walks from the current index down to 1 and counts adjacent pairs where both URLs contain
        // detail.php and differ. For example, with [list.php, detail.php?id=1, detail.php?id=2]
        // and current index 2, the pair (2,1) counts 1 and the pair (1,0) counts 0, so the result
        // is 1. With no back history the result is 0.
        if (wv == null || !wv.canGoBack()) {
            return 0;
        }
        try {
            WebBackForwardList list = wv.copyBackForwardList();
            int steps = 0;
            for (int i = list.getCurrentIndex(); i > 0; i--) {
                WebHistoryItem cur = list.getItemAtIndex(i);
                WebHistoryItem prev = list.getItemAtIndex(i - 1);
                String c = cur != null ? cur.getUrl() : null;
                String p = prev != null ? prev.getUrl() : null;
                if (c != null && c.contains("detail.php") && p != null && p.contains("detail.php") && !c.equals(p)) {
                    steps++;
                }
            }
            return steps;
        } catch (Throwable e) {
            return -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 29026) {
            handleFileChooserResult(resultCode, data);
            return;
        }
        if (requestCode == 29025 && agentWeb != null) {
            String pickJson = null;
            if (resultCode == RESULT_OK && data != null) {
                pickJson = ServerApi.buildPlaceAddPickJsonFromMapPoint(MapPoint.get(data, "_TARGET"));
                if ("{}".equals(pickJson)) {
                    pickJson = null;
                }
            }
            deliverPlaceAddMapPickToJs(pickJson);
        }
    }

    public void startPlaceAddMapPointPicker() {
        // Each point falls back to the other. The target starts as the stored inject point, and
        // the user point is the resolved travel location. For example, if only the inject point is
        // valid, both become it. If neither is valid, a location error toast is shown and no
        // picker opens.
        MapPoint user = ServerApi.resolveTravelMapPointForTravelWeb(this, null);
        MapPoint target = MapApplication.getTravelWebInjectPoint();
        if (!isValidMapPoint(target)) {
            target = user;
        }
        if (!isValidMapPoint(user)) {
            user = target;
        }
        if (!isValidMapPoint(user)) {
            showToast(R.string.asr_location_err);
            return;
        }
        if (!isValidMapPoint(target)) {
            target = user;
        }
        MapApplication app = MapApplication.getStatic();
        // The in-app picker opens only when the application instance exists and reports that the
        // in-app map can be used. Otherwise only a toast is shown.
        if (app != null && app.canUseBaiduLbs()) {
            PointActivity.startForResult(this, user, target, 29025);
            return;
        }
        showToast(R.string.place_add_inner_map_unavailable);
    }

    public void startPlaceAddExternalMapPick(String url) {
        // The target falls back to the stored inject point only when the resolved point is null,
        // not when it is invalid.
        MapPoint here = ServerApi.resolveTravelMapPointForTravelWeb(this, null);
        MapPoint target = here != null ? here : MapApplication.getTravelWebInjectPoint();
        MapAppLauncher.openForPlacePick(this, url, target);
    }

    /**
     * pickJson is passed as a JavaScript string literal through JSONObject.quote, so the page
     * receives JSON text, not an object. For example, {"a":1} arrives as "{\"a\":1}", and null
     * arrives as a literal null. The page hook is called only if it exists.
     */
    public void deliverPlaceAddMapPickToJs(String pickJson) {
        if (agentWeb == null) {
            return;
        }
        try {
            String arg = pickJson == null ? "null" : JSONObject.quote(pickJson);
            String js = "try{if(typeof window.__rawanyolPlaceAddMapPick==='function'){window.__rawanyolPlaceAddMapPick(" + arg + ");}}catch(e){}";
            agentWeb.getJsAccessEntrace().callJs(js);
        } catch (Throwable ignored) {
        }
    }

    /**
     * An older pending callback is answered with null first, because a WebView file callback left
     * unanswered can keep the page's file input from opening again.
     */
    public final boolean openFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (callback == null) {
            return false;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent;
        try {
            // Without params, any openable file of any type is offered. On any failure the
            // callback is dropped and false is returned, which tells the WebView the chooser was
            // not shown.
            intent = fileChooserParams != null ? fileChooserParams.createIntent() : new Intent(Intent.ACTION_GET_CONTENT);
            if (fileChooserParams == null) {
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            }
        } catch (Throwable e) {
            // Clearing the stored callback here keeps handleFileChooserResult and onDestroy from
            // later answering a callback the WebView was told is unused.
            filePathCallback = null;
            return false;
        }
        try {
            startActivityForResult(Intent.createChooser(intent, null), 29026);
            return true;
        } catch (Throwable e) {
            filePathCallback = null;
            return false;
        }
    }

    public final void handleFileChooserResult(int resultCode, Intent data) {
        // Returns early when no callback is pending, so a stale or duplicate result is ignored.
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Multiple selections come through ClipData and a single one through getData. A cancel, or
        // a result with neither, yields null, which the page treats as no file. The callback is
        // cleared afterwards so it is answered once.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                int count = clipData.getItemCount();
                results = new Uri[count];
                for (int i = 0; i < count; i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onResume() {
        // The web view is resumed before super and the location chain restarted after it.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        if (agentWeb != null) {
            startLocationIfTravel();
        }
        // A payment state that has not been reset means a result is pending. It is reported to the
        // page and then reset, so each result is delivered once.
        if (!WXPayEntryActivity.isPayStateReset()) {
            if (WXPayEntryActivity.isPaid()) {
                onWxPaySuccess();
            } else {
                onWxPayFail();
            }
            WXPayEntryActivity.resetPayState();
        }
    }

    public final void startLocationIfTravel() {
        // Location is used only on travel pages. stopLocationService applies the same check when
        // stopping.
        if (!isTravelWebPage()) {
            return;
        }
        if (!PermissionHelper.isLocationGranted(this)) {
            // Asked once a screen: the question itself pauses and resumes the screen, so asking
            // again on resume would repeat it after each denial.
            if (locationAsked) {
                return;
            }
            locationAsked = true;
            PermissionHelper.locationPermissions(this).request((allGranted, grantedList, deniedList) -> {
                if (allGranted) {
                    startTravelLocation();
                }
            });
            return;
        }
        startTravelLocation();
    }

    public final void startTravelLocation() {
        // Errors from starting location are ignored. The sync chain still starts, so the page is
        // updated from whatever point can be resolved.
        try {
            LocationController.getInstance().startLocation(this);
        } catch (Throwable ignored) {
        }
        startLocationRetry();
    }

    public final void startLocationRetry() {
        // Removing first prevents two chains from running at once. For example, the first sync
        // runs right away and the next five follow at 1.5, 3, 4.5, 6 and 7.5 s. The sixth run
        // brings retryCount to 6, and the chain stops.
        retryHandler.removeCallbacks(retryRunnable);
        retryCount = 0;
        retryHandler.post(retryRunnable);
    }

    public final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // A run posted before the screen started closing does nothing and posts no more runs.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            syncTravelLocationToJs();
            retryCount++;
            if (retryCount < 6) {
                retryHandler.postDelayed(this, 1500);
            }
        }
    };

    @Override
    public void onPause() {
        // Syncs and location stop before the web view pauses. The font scale is restored on both
        // the activity and the application context, and text-to-speech stops after super.onPause.
        stopLocationService();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        FontScaleHelper.restoreFontScaleFromSystem(this);
        FontScaleHelper.restoreFontScaleFromSystem(getApplicationContext());
        super.onPause();
        CruiseTtsManager.getInstance(this).stopTTS();
    }

    @Override
    public void onDestroy() {
        // Teardown order: cancel map-pick delivery, stop location, answer any pending file chooser
        // with null, destroy the web view, clear route polling, and clear the shared inject point
        // so a later screen does not use this screen's location. The overlay navigator is notified
        // only in map-overlay mode.
        MapPickDelivery.cancel();
        stopLocationService();
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        cancelRouteCallbacks();
        MapApplication.setTravelWebInjectPoint(null);
        if (fromMapOverlay) {
            TravelDetailNavigator.onMapOverlayDetailClosed();
        }
        FontScaleHelper.restoreFontScaleFromSystem(this);
        FontScaleHelper.restoreFontScaleFromSystem(getApplicationContext());
        super.onDestroy();
    }

    public final void stopLocationService() {
        // Retries are removed on every page. Location itself is stopped only on travel pages,
        // where startLocationIfTravel may have started it.
        retryHandler.removeCallbacks(retryRunnable);
        if (isTravelWebPage()) {
            try {
                LocationController.getInstance().stopLocation();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Stores the resolved travel location for the page and asks its script to apply it.
     */
    public final void syncTravelLocationToJs() {
        if (agentWeb == null) {
            return;
        }
        MapPoint point = ServerApi.resolveTravelMapPointForTravelWeb(this, null);
        // Only points with a non-null zh replace the stored point. The call to the page goes out
        // even when nothing new was stored.
        if (point != null && point.getZh() != null) {
            MapApplication.setTravelWebInjectPoint(point);
        }
        try {
            agentWeb.getJsAccessEntrace().callJs(
                    "if(typeof rawanyolApplyTravelLocationFromApp==='function'){rawanyolApplyTravelLocationFromApp();}");
        } catch (Throwable ignored) {
        }
    }

    public final void startRouteReceive() {
        final User user = MapApplication.getStatic().user;
        // Receiving needs a signed-in user with a positive remote id. Otherwise the localized
        // login message chosen by LocaleManager.uiText is shown.
        if (user == null || user.remoteId <= 0) {
            showToast(LocaleManager.uiText(this, "Login required to receive routes",
                    "\u064a\u0648\u0644 \u0642\u0648\u0628\u06c7\u0644\u0644\u0627\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u062a\u0649\u0632\u0649\u0645\u063a\u0627 \u0643\u0649\u0631\u0649\u06ad",
                    "\u062c\u0648\u0644 \u0642\u0627\u0628\u0649\u0644\u062f\u0627\u06cb \u06c7\u0634\u0649\u0646 \u062a\u0649\u0632\u0649\u0645\u06af\u06d5 \u0643\u0649\u0631\u0649\u06ad\u0649\u0632"));
            return;
        }
        // Route state is reset before the first poll is posted, so a fresh session never skips a
        // share because of an earlier one.
        routeId = 0;
        routeHandled = false;
        delayHandler.post(() -> pollRouteForUser(user));
    }

    private void pollRouteForUser(User user) {
        pollRouteShare(user.remoteId);
    }

    public final void pollRouteShare(int userId) {
        // Each poll sends the last routeId to ShareBridge and handles the answer in
        // onRouteScanResult.
        if (isFinishing() || routeHandled) {
            return;
        }
        ShareBridge.pollShareByScan(userId, routeId, scan -> onRouteScanResult(userId, scan));
    }

    private void onRouteScanResult(int userId, ShareBridge.ScanShare scan) {
        // This is checked again because the scan answer can arrive after the screen started
        // closing or after another answer was handled.
        if (isFinishing() || routeHandled) {
            return;
        }
        if (scan != null) {
            // routeHandled is set before LineActivity starts, which stops any other poll. For
            // example, with no share for three answers, polls repeat about every 2 s after each
            // answer until one arrives.
            routeHandled = true;
            routeId = scan.id;
            showToast(LocaleManager.uiText(this, "Route received \u2014 opening Line screen\u2026",
                    "\u064a\u0648\u0644 \u0642\u0648\u0628\u06c7\u0644 \u0642\u0649\u0644\u0649ndi \u2014 \u0644\u0649\u0646\u064a\u06d5 \u0626\u06d0\u0686\u0649\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7\u2026",
                    "\u062c\u0648\u0644 \u0642\u0627\u0628\u0649\u0644\u062f\u0627\u0646\u062f\u0649 \u2014 \u062c\u0648\u0644 \u0628\u06d5\u062a\u0649 \u0627\u0634\u0649\u0644\u06cb\u0627\u062a\u0649\u062f\u06c7\u2026"));
            LineActivity.startFor(this, scan.from.toMapPoint(), scan.to.toMapPoint());
            finish();
            return;
        }
        delayHandler.postDelayed(() -> pollRouteShare(userId), 2000);
    }

    public final void cancelRouteCallbacks() {
        // Clears every callback and message on delayHandler, which is why nothing besides route
        // polling may be posted there. A scan answer already in flight is not removed here;
        // onRouteScanResult checks isFinishing and routeHandled before acting on it.
        delayHandler.removeCallbacksAndMessages(null);
    }

    public final boolean isRouteReceiveUrl(String requestUrl) {
        // The check is a case-insensitive substring test. For example, ".../ME/Receive?x=1" and
        // ".../me_receive.php" both match.
        if (TextUtils.isEmpty(requestUrl)) {
            return false;
        }
        String lower = requestUrl.toLowerCase();
        return lower.contains("me/receive") || lower.contains("me_receive.php");
    }

    public final void handleMapOverlayBack() {
        // If the top two history entries share one URL (a pushState entry), one step back is
        // taken. Otherwise the screen finishes, skipping any other page history.
        WebView wv = null;
        if (agentWeb != null) {
            wv = agentWeb.getWebCreator().getWebView();
        }
        boolean popPush = wv != null && isSameUrlPushState(wv);
        Log.i("RawanYol_MapDetailBack", "handleMapOverlayDetailBack popPush=" + popPush);
        if (popPush) {
            wv.goBack();
            logBackHistory("after-goBack-pushState");
            return;
        }
        Log.i("RawanYol_MapDetailBack", "handleMapOverlayDetailBack -> finish()");
        finish();
    }

    public final boolean isSameUrlPushState(WebView wv) {
        // URLs must match exactly, so "detail.php?id=3" before "detail.php?id=3" returns true, and
        // "detail.php?id=3#p" does not match. An empty previous URL or any error returns false.
        if (wv == null || !wv.canGoBack()) {
            return false;
        }
        try {
            WebBackForwardList list = wv.copyBackForwardList();
            int cur = list.getCurrentIndex();
            if (cur <= 0) {
                return false;
            }
            WebHistoryItem prev = list.getItemAtIndex(cur - 1);
            WebHistoryItem curItem = list.getItemAtIndex(cur);
            String p = prev != null ? prev.getUrl() : null;
            String c = curItem != null ? curItem.getUrl() : null;
            boolean same = !TextUtils.isEmpty(p) && p.equals(c);
            Log.i("RawanYol_MapDetailBack", "shouldPopSameUrlPushState same=" + same
                    + " prev=" + p + " now=" + c);
            return same;
        } catch (Throwable e) {
            Log.w("RawanYol_MapDetailBack", "shouldPopSameUrlPushState err: " + e.getMessage());
            return false;
        }
    }

    public final void logBackHistory(String tag) {
        // Logs the whole back/forward list, one URL per line, with "*" after the current index.
        // For example, "[2*] .../detail.php?id=2". A missing web view or any error produces a
        // short log line instead.
        if (agentWeb == null) {
            Log.i("RawanYol_MapDetailBack", tag + " history: agentWeb=null");
            return;
        }
        WebView wv = agentWeb.getWebCreator().getWebView();
        if (wv == null) {
            Log.i("RawanYol_MapDetailBack", tag + " history: webView=null");
            return;
        }
        try {
            WebBackForwardList list = wv.copyBackForwardList();
            int size = list.getSize();
            int cur = list.getCurrentIndex();
            StringBuilder sb = new StringBuilder();
            sb.append(tag)
                    .append(" history size=").append(size)
                    .append(" cur=").append(cur)
                    .append(" canGoBack=").append(wv.canGoBack());
            for (int i = 0; i < size; i++) {
                WebHistoryItem item = list.getItemAtIndex(i);
                String u = item != null ? item.getUrl() : "null";
                sb.append("\n  [").append(i).append(i == cur ? "*" : "").append("] ").append(u);
            }
            Log.i("RawanYol_MapDetailBack", sb.toString());
        } catch (Throwable e) {
            Log.w("RawanYol_MapDetailBack", tag + " history err: " + e.getMessage());
        }
    }

    @Override
    public WeChatUtil getWxUtil() {
        if (wxUtil == null) {
            wxUtil = new WeChatUtil();
        }
        return wxUtil;
    }

    @Override
    public void onBackPressed() {
        try {
            if (agentWeb != null) {
                View toolbar = findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                }
                WebView wv = agentWeb.getWebCreator().getWebView();
                if (wv != null) {
                    wv.evaluateJavascript(
                            "try{"
                                    + "if(typeof rawanyolTravelWebResetAndroidTopBar==='function'){"
                                    + "rawanyolTravelWebResetAndroidTopBar();"
                                    + "}else if(typeof rawanyolTravelWebSetTopBarHidden==='function'){"
                                    + "rawanyolTravelWebSetTopBarHidden(false);"
                                    + "}"
                                    + "}catch(e){}",
                            null);
                }
            }
        } catch (Throwable ignored) {
        }
        if (fromMapOverlay) {
            Log.i("RawanYol_MapDetailBack", "onBackPressed: map overlay detail");
            logBackHistory("onBackPressed-before");
            handleMapOverlayBack();
            return;
        }
        boolean agentBack = agentWeb != null && agentWeb.back();
        Log.i("RawanYol_MapDetailBack", "onBackPressed: normal agentBack=" + agentBack);
        logBackHistory("onBackPressed-normal");
        if (agentWeb == null || !agentBack) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (fromMapOverlay) {
                handleMapOverlayBack();
                return true;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAliPayFail() {
        agentWeb.getJsAccessEntrace().callJs("payFailed('ali')");
    }

    @Override
    public void onAliPaySuccess() {
        agentWeb.getJsAccessEntrace().callJs("paid('ali')");
    }

    public void onWxPayFail() {
        agentWeb.getJsAccessEntrace().callJs("payFailed('wx')");
    }

    public void onWxPaySuccess() {
        agentWeb.getJsAccessEntrace().callJs("paid('wx')");
    }

    @Override
    public void showQrDialog() {
        runOnUiThread(this::openQrDialog);
    }

    private void openQrDialog() {
        new QrScanDialog().show(getSupportFragmentManager(), "QrDialog");
    }

    @Override
    public void onQrOk(String s) {
        agentWeb.getJsAccessEntrace().callJs("onQrOk(" + JSONObject.quote(s) + ")");
    }

    @Override
    public void onQrFail(String error) {
        agentWeb.getJsAccessEntrace().callJs("onQrFail(" + JSONObject.quote(error) + ")");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        getSupportActionBar().setTitle(title);
        if (ServerApi.isTravelWebPageUrl(url)) {
            immediateAgentWeb();
        } else {
            delayedAgentWeb();
        }
        if (isRouteReceiveUrl(url)) {
            startRouteReceive();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getIntentData();
        if (agentWeb != null && !TextUtils.isEmpty(url)) {
            Log.i("RawanYol_MapDetailBack", "onNewIntent reload url=" + url);
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    public void reloadTravelWebLang(String lang) {
        if (TextUtils.isEmpty(lang) || agentWeb == null) {
            return;
        }
        // Only "zh" (in any case) selects zh. Any other non-empty value selects ug.
        String desired = "zh".equalsIgnoreCase(lang) ? "zh" : "ug";
        try {
            String currentUrl = url != null ? url : "";
            android.net.Uri current = android.net.Uri.parse(currentUrl);
            android.net.Uri.Builder builder = current.buildUpon().clearQuery();
            for (String key : current.getQueryParameterNames()) {
                if ("lang".equals(key) || "ry_from_app".equals(key)) {
                    continue;
                }
                for (String value : current.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, value);
                }
            }
            builder.appendQueryParameter("lang", desired);
            url = builder.build().toString();
            agentWeb.getUrlLoader().loadUrl(url);
        } catch (Throwable ignored) {
        }
    }

    public final void injectUgFont(WebView wv) {
        // Builds an @font-face from the default font asset and applies it with !important to html,
        // body and form controls, with Arabic-script fallbacks. The style's id guards against
        // adding it twice to one document. The CSS is passed through JSONObject.quote into the
        // script, and the local url is the asset path, not the page URL.
        if (wv == null) {
            return;
        }
        try {
            String font = FontManager.get(this).getDefaultFont();
            String url = "file:///android_asset/" + font;
            String css = "@font-face{font-family:'__RawanyolUg';src:url('" + url + "') format('truetype');font-weight:normal;font-style:normal;}"
                    + "html,body,button,input,textarea,select{font-family:'__RawanyolUg','Noto Naskh Arabic','Noto Sans Arabic',sans-serif !important;}";
            String js = "(function(){"
                    + "var id='rawanyol-app-ug-font';"
                    + "if(document.getElementById(id))return;"
                    + "var st=document.createElement('style');"
                    + "st.id=id;st.type='text/css';"
                    + "st.appendChild(document.createTextNode(" + JSONObject.quote(css) + "));"
                    + "(document.head||document.documentElement).appendChild(st);"
                    + "})();";
            wv.evaluateJavascript(js, null);
        } catch (Exception ignored) {
        }
    }
}
