/*
 * Shows the about screen: version name, user id and a set of tappable rows, plus an embedded web
 * page loaded from the server's static/about path. onCreate wires every row to onClick, which
 * routes each view id to a web page, an agreement screen, the system app-settings page, an
 * installer or a dialog. For two rows it picks a different path by MapApplication's isUg() or
 * isVip() flag. When isUg() is false, row labels are cut to their first line, and a second after
 * the page is created, injected JavaScript hides language-switch elements. The web view also takes
 * back presses first and receives QR scan results as JavaScript calls.
 */
package com.jalroza.rawanyol.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import java.io.File;

import app.ui.QrResultListener;
import app.ui.QrScanDialog;

import app.map.ServerApi;

import app.core.AppUtils;


import app.pay.ActivityOptions;
import app.pay.WeChatUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener, QrResultListener, ActivityOptions {

    public static void start(Context context) {
        Intent starter = new Intent(context, AboutActivity.class);
        context.startActivity(starter);
    }

    /**
     * Created in initAgentWeb and null before that. onBackPressed checks for null, while onQrOk
     * and onQrFail assume it is already set.
     */
    public AgentWeb agentWeb;
    public WeChatUtil wxUtil;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initAgentWeb() {
        // Loads the about page from the server path static/about. The hide step below only runs if
        // a web view holder was returned.
        agentWeb = AppUtils.getAgentWeb(this, ServerApi.getUrl("static/about"));
        if (!MapApplication.getStatic().isUg() && agentWeb != null) {
            final AboutActivity that = this;
            // The one-second delay gives the page time to render before hideLanguageToggle looks
            // for its elements. An element added after that is not hidden.
            agentWeb.getWebCreator().getWebView().postDelayed(that::hideLanguageToggle, 1000);
        }
    }

    /**
     * Each of the six rows gets the same treatment: its text is split on newline and replaced by
     * the first piece, trimmed. For example, a label "Help" followed by a second line becomes just
     * "Help". split returns at least one piece for any string, so an empty label stays empty. The
     * dropped lines are not kept anywhere, so running this again changes nothing.
     */
    public final void trimTextViews() {
        if (!MapApplication.getStatic().isUg()) {
            // Keep only the first line of each label when not Uyghur
            TextView agreementTextView = findViewById(R.id.agreement);
            if (agreementTextView != null) {
                String[] agreementParts = agreementTextView.getText().toString().split("\n");
                if (agreementParts.length > 0) {
                    agreementTextView.setText(agreementParts[0].trim());
                }
            }

            TextView privacyTextView = findViewById(R.id.privacy);
            if (privacyTextView != null) {
                String[] privacyParts = privacyTextView.getText().toString().split("\n");
                if (privacyParts.length > 0) {
                    privacyTextView.setText(privacyParts[0].trim());
                }
            }

            TextView settingsTextView = findViewById(R.id.settings);
            if (settingsTextView != null) {
                String[] settingsParts = settingsTextView.getText().toString().split("\n");
                if (settingsParts.length > 0) {
                    settingsTextView.setText(settingsParts[0].trim());
                }
            }

            TextView wechatHelperInfoTextView = findViewById(R.id.wechat_helper_info);
            if (wechatHelperInfoTextView != null) {
                String[] wechatHelperInfoParts = wechatHelperInfoTextView.getText().toString().split("\n");
                if (wechatHelperInfoParts.length > 0) {
                    wechatHelperInfoTextView.setText(wechatHelperInfoParts[0].trim());
                }
            }

            // Trim help text
            TextView helpTextView = findViewById(R.id.help);
            if (helpTextView != null) {
                String[] helpParts = helpTextView.getText().toString().split("\n");
                if (helpParts.length > 0) {
                    helpTextView.setText(helpParts[0].trim());
                }
            }

            // Trim old version cleanup text
            TextView oldVersionCleanupTextView = findViewById(R.id.old_version_cleanup);
            if (oldVersionCleanupTextView != null) {
                String[] oldVersionCleanupParts = oldVersionCleanupTextView.getText().toString().split("\n");
                if (oldVersionCleanupParts.length > 0) {
                    oldVersionCleanupTextView.setText(oldVersionCleanupParts[0].trim());
                }
            }
        }
    }
    /**
     * Runs a script in the page that collects elements whose id or class contains "language" or
     * "toggle". It sets display to none on those whose text contains either of two fixed phrases.
     * Any exception is swallowed, so a failure just leaves the page as loaded.
     */
    private void hideLanguageToggle() {
        try {
            agentWeb.getJsAccessEntrace().callJs(
                "javascript:(function() {" +
                "var elements = document.querySelectorAll('[id*=\"language\"], [id*=\"toggle\"], [class*=\"language\"], [class*=\"toggle\"]');" +
                "for(var i = 0; i < elements.length; i++) {" +
                "  if(elements[i].textContent && (elements[i].textContent.indexOf('语言') !== -1 || elements[i].textContent.indexOf('切换') !== -1)) {" +
                "    elements[i].style.display = 'none';" +
                "  }" +
                "}" +
                "})();");
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // agentWeb.back() reports whether the web view stepped back in its own history. Only when
        // it did not, or there is no web view, does the activity handle the press itself.
        boolean back = false;
        if (agentWeb != null) back = agentWeb.back();
        if (!back) super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Routes each row by view id; ids not listed here are ignored.
        if (id == R.id.help) {
            WebActivity.start(this, ServerApi.getUrl("static/help"), getString(R.string.help));
        } else if (id == R.id.agreement) {
            AgreementActivity.showUserAgreement(this);
        } else if (id == R.id.privacy) {
            AgreementActivity.showPrivacyPolicy(this);
        } else if (id == R.id.settings) {
            AppUtils.goToAppSettings(this);
        } else if (id == R.id.wechat_helper_info) {
            // When isUg() is false, a plain confirmation dialog offers installation through
            // installWeChatHelper. Otherwise the helper dialog below handles four separate
            // actions.
            if (!MapApplication.getStatic().isUg()) {
                final AboutActivity that = this;
                new AlertDialog.Builder(this)
                        .setMessage("微信助手系统需要单独安装")
                        .setPositiveButton("安装", that::installWeChatHelper)
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                WeChatHelperDialog.show(this).setWeChatHelperListener(new WeChatHelperDialog.WeChatHelperListener() {
                    @Override
                    public void onShowWeChatHelperInfo() {
                        // Opens the system settings page for the package built from the prefix
                        // plus "android.maps", then shows a fixed hint toast.
                        String cleanUp = app.data.AppUtils.getPkgPrefix() + "android.maps";
                        AppUtils.goToAppSettings(AboutActivity.this, cleanUp);
                        showToast("\u0626\u0649\u0643\u0631\u0627\u0646\u062f\u0649\u0646 \"\u5378\u8f7d\" \u062e\u06d5\u062a\u0646\u0649 \u0628\u06d0\u0633\u0649\u067e \u062a\u0627\u0632\u0649\u0644\u0627\u06ad!", 0);
                    }
                    @Override
                    public void onHowToInstallWeChatHelper() {
                        WebActivity.start(AboutActivity.this, ServerApi.getUrl("static/help"), getString(R.string.help));
                    }
                    @Override
                    public void onReinstallWeChatHelper() {
                        app.data.AppUtils.getPkgPrefix();
                        // Same install path as installWeChatHelper: the installer is launched only
                        // when a file was prepared and exists on disk; otherwise a fixed toast is
                        // shown.
                        File apk = app.data.AppUtils.prepareBrdFile(AboutActivity.this);
                        if (apk != null && apk.exists()) {
                            AppUtils.launchInstaller(AboutActivity.this, apk);
                        } else {
                            showToast("\u06cb\u06d0\u064a\u0634\u0649\u0646 \u064a\u0627\u0631\u062f\u06d5\u0645\u0686\u0649 APK \u06be\u06c6\u062c\u062c\u0649\u062a\u0649 \u062a\u06d0\u067e\u0649\u0644\u0645\u0649\u062f\u0649", 0);
                        }
                    }
                    @Override
                    public void onCleanOldVersion() {
                        // The package name is fixed here, unlike onShowWeChatHelperInfo, which
                        // builds it from the prefix.
                        String pkgWeChat = "com.jalroza.rawanyol.assistant";
                        AppUtils.goToAppSettings(AboutActivity.this, pkgWeChat);
                        showToast("\u0626\u0649\u0643\u0631\u0627\u0646\u062f\u0649\u0646 \"\u5378\u8f7d\" \u062e\u06d5\u062a\u0646\u0649 \u0628\u06d0\u0633\u0649\u067e \u062a\u0627\u0632\u0649\u0644\u0627\u06ad!", 0);
                    }
                });
            }
        } else if (id == R.id.old_version_cleanup) {
            // Non-VIP users get the membership dialog instead of the cleanup, and its cancel
            // callback does nothing.
            if (!MapApplication.getStatic().isVip()) {
                VipServiceDialog.show(this).setVipServiceListener(new VipServiceDialog.VipServiceListener() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onAgreementLink() {
                        AgreementActivity.showUserAgreement(AboutActivity.this);
                    }
                    @Override
                    public void onBecomeMember() {
                        VipActivity.start(AboutActivity.this);
                    }
                });
            } else {
                // 旧版卸载：仅处理微信助手包名
                String pkgWeChat = "com.jalroza.rawanyol.assistant";
                AppUtils.goToAppSettings(this, pkgWeChat);
            }
        }
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    /**
     * Has the DialogInterface.OnClickListener shape, so it can be passed as a method reference;
     * dialog and which are not used. A null from prepareBrdFile is handled the same as a missing
     * file.
     */
    private void installWeChatHelper(DialogInterface dialog, int which) {
        app.data.AppUtils.getPkgPrefix();
        File apk = app.data.AppUtils.prepareBrdFile(this);
        if (apk != null && apk.exists()) {
            AppUtils.launchInstaller(this, apk);
        } else {
            showToast("微信助手APK文件未找到", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base check fails, setup stops here and no views are bound or wired.
        if (!isOnCreateOk()) return;
        getSupportActionBar().setTitle(getString(R.string.about));
        // Shows "-" when the application has no user.
        String userIdText = MapApplication.getStatic().user == null ? "-" : MapApplication.getStatic().user.getFullIdString();
        final TextView versionText = findViewById(R.id.version_text);
        versionText.setText(AppUtils.getVersionName(this));
        ((TextView)findViewById(R.id.userid)).setText(userIdText);
        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);
        findViewById(R.id.wechat_helper_info).setOnClickListener(this);
        // Listeners are attached before trimTextViews, which only changes text, so every row stays
        // clickable in both modes.
        findViewById(R.id.old_version_cleanup).setOnClickListener(this);
        trimTextViews();
        delayedAgentWeb();
    }

    @Override
    public void onQrOk(String json) {
        // Escapes backslashes before single quotes so the quote escapes are not themselves
        // doubled. For example, a'b\c becomes a\'b\\c and reaches the page's onQrOk as the
        // original text. Reversing the order would turn a' into a\\', which ends the JavaScript
        // string early.
        agentWeb.getJsAccessEntrace().callJs("onQrOk('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }

    @Override
    public WeChatUtil getWxUtil() {
        // Created on first request and reused afterwards.
        if (wxUtil == null) wxUtil = new WeChatUtil();
        return wxUtil;
    }

    @Override
    public void onQrFail(String json) {
        // Same escaping as onQrOk, but calls the page's onQrFail.
        agentWeb.getJsAccessEntrace().callJs("onQrFail('" + json.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }

    @Override
    public void showQrDialog() {
        // Shows the scan dialog under the tag QrDialog. This activity implements QrResultListener,
        // and its onQrOk and onQrFail pass results on to the page.
        new QrScanDialog().show(getSupportFragmentManager(), "QrDialog");
    }
}
