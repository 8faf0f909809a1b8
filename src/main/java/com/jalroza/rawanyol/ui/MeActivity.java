/*
 * Builds the profile screen: user id, masked phone and VIP expiry, an embedded web page, a
 * fuel-price strip, locale tabs and a grid of shortcuts, with most taps routed through one onClick
 * switch on view ids. onCreate registers the avatar picker and calls bindViews, which wires
 * listeners, scales icons, sets locale tabs and labels; onResume then refreshes avatar, VIP text,
 * upgrade badge and fuel prices each time the screen returns. While a user with a server id is
 * signed in, VIP status is re-synced every 30 seconds through a handler loop that a generation
 * counter and onPause stop. Static fields keep hidden-feature unlocks and locale tap counts alive
 * across the recreate that a locale change from onClick triggers. Upgrades go through a server
 * check, an optional unknown-sources permission page and an installer launch for the downloaded
 * APK.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.map.ContactHelper;
import app.map.ServerApi;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.just.agentweb.AgentWeb;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.ui.LogoutDialog;
import app.ui.QrHost;
import app.ui.QrScanDialog;
import app.ui.UninstallDialog;

import app.data.AppUtils;

import app.core.DensityUtils;
import app.core.HomeAddressUiHelper;
import app.core.LocaleManager;
import app.core.OfflineDataOpener;
import app.core.PermissionHelper;
import app.core.RemoteApi;
import app.core.TravelConfigLoader;
import app.core.UserAvatar;

import app.pay.ActivityOptions;
import app.pay.WeChatUtil;

import app.http2.Response;
import app.http2.StringCallback;

/**
 * Implements the QR, payment-options and upgrade-host callbacks defined below; the web page
 * receives QR results through JavaScript calls made from onQrOk and onQrFail.
 */
public class MeActivity extends BaseActivity implements View.OnClickListener, QrHost, ActivityOptions, UpgradeDialog.UpgradeHost {
    /**
     * Set by initAgentWeb; onQrOk and onQrFail use it directly, while onBackPressed checks it for
     * null first.
     */
    public AgentWeb agentWeb;
    /**
     * Created by getWxUtil on first request and reused by every later call.
     */
    public WeChatUtil wxUtil;
    /**
     * Looked up in onCreate before delayedAgentWeb runs; setWebHeight resizes it.
     */
    public LinearLayout webContainer;
    /**
     * Point at the moved tabs when those exist in the layout, otherwise at the original pair;
     * kkLocaleTab stays null until a kk tab is found.
     */
    public TextView ugLocaleTab;
    public TextView zhLocaleTab;
    public TextView kkLocaleTab;
    /**
     * Filled by bindViews; refreshVipText returns early while vipTimeView is still null, so calls
     * made before bindViews change nothing.
     */
    public TextView vipTimeView;
    public TextView vipTimeLabelView;
    public LinearLayout vipTimeGroup;
    public ImageView userIconView;
    /**
     * Registered in onCreate only when isOnCreateOk passes, so pickAvatarWithPermission checks it
     * for null before use.
     */
    public ActivityResultLauncher<Intent> avatarPickerLauncher;
    /** 连点 7 次弹出开发者密码框 */
    public int devTapCount = 0;
    /**
     * Bound to the main looper, so vipSyncRunnable and the view updates it leads to run on the UI
     * thread.
     */
    public final Handler vipSyncHandler = new Handler(Looper.getMainLooper());
    /**
     * Each scheduled round re-enters syncVipUntil, which starts the next request; the loop ends
     * when a reply is stale, the user has no server id, or the activity is finishing or destroyed.
     */
    public final Runnable vipSyncRunnable = this::syncVipUntil;
    /** Bumped on pause and resume, so a reply from an older request schedules no new round. */
    private int vipSyncGeneration = 0;

    /**
     * Bumping the generation first makes any reply still in flight stale, and removing the pending
     * runnable keeps two rounds from running side by side. Example: generation 3 has a request
     * out, resume raises it to 4, the old reply sees 3 != 4 and schedules nothing, while the new
     * request carries 4.
     */
    public final void resumeVipSync() {
        vipSyncGeneration++;
        vipSyncHandler.removeCallbacks(vipSyncRunnable);
        syncVipUntil();
    }

    /**
     * Same invalidation as resumeVipSync but without starting a request, so afterwards no round is
     * pending and no late reply can schedule one.
     */
    public final void cancelVipRefresh() {
        vipSyncGeneration++;
        vipSyncHandler.removeCallbacks(vipSyncRunnable);
    }

    @Override
    public void onPause() {
        // Stopping sync before super.onPause keeps the 30-second loop from polling while the
        // screen is in the background; onResume restarts it.
        cancelVipRefresh();
        super.onPause();
    }

    /**
     * Extra read by getIntentData; when present the activity only switches locale and closes.
     */
    public static final String LOCALE_EXTRA_KEY = MapApplication.EXT_ + "LOCALE_TO_UG";
    /**
     * Long-press state for the go-home button, built in bindViews: touchHandler delays
     * goHomeRunnable by 3 seconds, and skipGoHomeClick tells onClick to swallow the click that
     * follows a completed long press.
     */
    public Runnable goHomeRunnable;
    public Handler touchHandler;
    public boolean skipGoHomeClick;

    /**
     * Static so the counts survive the recreate that a locale switch from onClick triggers;
     * localeUgTapCount drives the 10-tap secret dialog and localeUgTapTotal the 20-tap unlock
     * dialog.
     */
    public static int localeUgTapCount = 0;
    public static int localeUgTapTotal = 0;
    /**
     * True from the start of upgrade until finishUpgradeCheck; while set, a second manual check
     * and the resume-time badge check both return early.
     */
    public boolean upgradeInProgress;
    /**
     * Upgrade info stored by a manual check; checkUpgradeNeeded and installLatestApk expect it to
     * be set before they run.
     */
    public Latest latestInfo;
    /**
     * Process-wide unlock flags: kkUnlocked shows the kk locale tab, cruiseHistoryUnlocked the
     * cruise alert history entry; both outlive this activity instance.
     */
    public static boolean kkUnlocked = false;
    public static boolean cruiseHistoryUnlocked = false;

    /**
     * Exposes the flag that unlockExtraFeatures sets, for callers outside this screen.
     */
    public static boolean isMeHiddenButtonsUnlocked() {
        return kkUnlocked;
    }

    /**
     * Shared by all three password dialogs; each compares the trimmed input against this value.
     */
    public static String devPassword() {
        return "CHANGE_ME_SECRET"; // 开发者功能统一密码
    }

    /** 重置巡航播报历史入口的解锁状态及语言切换点击计数。 */
    public static void resetCruiseUploadUnlockForNewSession() {
        // kkUnlocked is left as it is, so only the cruise history entry and the tap counts go back
        // to their starting state.
        cruiseHistoryUnlocked = false;
        localeUgTapCount = 0;
        localeUgTapTotal = 0;
    }

    /**
     * Null or empty text means not VIP; text that parseVipUntil cannot turn into a date is treated
     * as active; any other value is compared with the current time.
     */
    public static boolean isVipUntilActive(String vipUntil) {
        if (TextUtils.isEmpty(vipUntil)) {
            return false;
        }
        Date untilDate = AppUtils.parseVipUntil(vipUntil);
        if (untilDate == null) {
            return true;
        }
        // compareTo is zero or negative while now is before or equal to the expiry, so the exact
        // expiry instant still counts as active. Example: an expiry one hour ahead returns true;
        // one second past it returns false.
        return new Date().compareTo(untilDate) <= 0;
    }

    /**
     * Runs on the worker thread that upgrade starts; checkUpgradeNeeded posts its dialog back with
     * runOnUiThread.
     */
    private void runUpdateCheck() {
        checkUpgradeNeeded();
    }

    /**
     * Chooses active or inactive text colours and chip background in one pass; each view is
     * null-checked so a layout missing one of them still styles the rest. Alpha is forced to fully
     * opaque for both states.
     */
    public final void applyVipStyle(boolean isVip) {
        int activeText = ContextCompat.getColor(this, R.color.me_profile_vip_active_text);
        int inactiveText = ContextCompat.getColor(this, R.color.me_profile_vip_inactive_text);
        int labelActive = ContextCompat.getColor(this, R.color.me_profile_vip_active_label);
        int labelInactive = ContextCompat.getColor(this, R.color.me_profile_meta);

        if (vipTimeView != null) {
            vipTimeView.setTextColor(isVip ? activeText : inactiveText);
        }
        if (vipTimeLabelView != null) {
            vipTimeLabelView.setTextColor(isVip ? labelActive : labelInactive);
        }
        if (vipTimeGroup != null) {
            vipTimeGroup.setBackgroundResource(isVip
                    ? R.drawable.bg_me_chip_vip_active_ripple
                    : R.drawable.bg_me_chip_vip_inactive_ripple);
            vipTimeGroup.setAlpha(1.0f);
        }
    }

    /**
     * Only in dev builds is the activator made visible and clickable; otherwise it keeps its
     * layout visibility with no listener, so the 7-tap count in onClick never starts.
     */
    public final void showDevActivator() {
        if (MapApplication.isDev()) {
            findViewById(R.id.dev_activator).setOnClickListener(this);
            findViewById(R.id.dev_activator).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts without checking, so the id must name a TextView present in this layout.
     */
    public final void setTextById(int id, String s) {
        ((TextView) findViewById(id)).setText(s);
    }

    /** 由远程后台控制「油价」整块显示/隐藏 */
    public final void updateFuelPriceVisibility() {
        View block = findViewById(R.id.fuel_price_block);
        if (block == null) {
            return;
        }
        // The flag comes from the server-driven config; when hidden no price request is made, and
        // when shown every call starts a fresh fetch. onResume calls this twice, directly and
        // again when the async config fetch finishes, so the block follows the newest config.
        boolean show = TravelConfigLoader.isMeFuelPriceVisibleByServer(this);
        if (!show) {
            block.setVisibility(View.GONE);
            return;
        }
        block.setVisibility(View.VISIBLE);
        fetchFuelPrices();
    }

    /**
     * Forces the quick-action rows, their dividers and the two passed views visible; each is
     * null-checked so layouts lacking some of them still work. Called from bindViews and again on
     * every onResume.
     */
    public final void showQuickActionViews(TextView compassTv, View chinaFlagView) {
        View quickRow2 = findViewById(R.id.me_quick_actions_row_2);
        View inlineDivider = findViewById(R.id.me_quick_actions_inner_divider);
        View rowDivider = findViewById(R.id.me_quick_actions_divider);
        TextView goHomeTv = findViewById(R.id.me_go_home);
        if (compassTv != null) {
            compassTv.setVisibility(View.VISIBLE);
        }
        if (chinaFlagView != null) {
            chinaFlagView.setVisibility(View.VISIBLE);
        }
        if (goHomeTv != null) {
            goHomeTv.setVisibility(View.VISIBLE);
        }
        if (quickRow2 != null) {
            quickRow2.setVisibility(View.VISIBLE);
        }
        if (inlineDivider != null) {
            inlineDivider.setVisibility(View.VISIBLE);
        }
        if (rowDivider != null) {
            rowDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four chips must exist or no request is sent. Each value starts as a dash and is replaced
     * only when the body parses as JSON with ok true; a missing key keeps its dash, and a body
     * that is not JSON leaves all four dashes.
     */
    public final void fetchFuelPrices() {
        final TextView p92 = findViewById(R.id.fuel_chip_g92);
        final TextView p95 = findViewById(R.id.fuel_chip_g95);
        final TextView p98 = findViewById(R.id.fuel_chip_g98);
        final TextView pD0 = findViewById(R.id.fuel_chip_d0);
        if (p92 == null || p95 == null || p98 == null || pD0 == null) {
            return;
        }
        // Both callback branches set text through runOnUiThread and skip the update once the
        // activity is finishing.
        RemoteApi.fetchFuelRetailPrices(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                String v92 = "—";
                String v95 = "—";
                String v98 = "—";
                String vD0 = "—";
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject o = new JSONObject(body);
                        if (o.optBoolean("ok")) {
                            v92 = o.optString("gasoline_92", "—");
                            v95 = o.optString("gasoline_95", "—");
                            v98 = o.optString("gasoline_98", "—");
                            vD0 = o.optString("diesel_0", "—");
                        }
                    }
                } catch (Exception ignored) {
                }
                // Final copies let the UI lambda capture values that the try block reassigned.
                final String f92 = v92;
                final String f95 = v95;
                final String f98 = v98;
                final String fD0 = vD0;
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    // Example: with gasoline_92 set to 7.85 the first chip gets
                    // fuel_price_chip_fmt filled with "92" and "7.85"; the diesel chip uses "0" as
                    // its grade.
                    p92.setText(getString(R.string.fuel_price_chip_fmt, "92", f92));
                    p95.setText(getString(R.string.fuel_price_chip_fmt, "95", f95));
                    p98.setText(getString(R.string.fuel_price_chip_fmt, "98", f98));
                    pD0.setText(getString(R.string.fuel_price_chip_fmt, "0", fD0));
                });
            }

            // A failed request shows the same dash placeholders as an unusable body.
            @Override
            public void onError(Response<String> response) {
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    p92.setText(getString(R.string.fuel_price_chip_fmt, "92", "—"));
                    p95.setText(getString(R.string.fuel_price_chip_fmt, "95", "—"));
                    p98.setText(getString(R.string.fuel_price_chip_fmt, "98", "—"));
                    pD0.setText(getString(R.string.fuel_price_chip_fmt, "0", "—"));
                });
            }
        });
    }

    /** 按最后一个视图的顶部图标尺寸，将前面各视图的顶部图标缩放到其 80%。 */
    public final void scaleCompoundIcons(int... viewIds) {
        // Needs a target and a reference id at least. The base size is the smaller intrinsic side
        // of the last view's top drawable, or 40dp when it has none. Example: density 3 and a
        // 96x120 px reference icon give base 96 and icons of 76 px (96 * 0.8 = 76.8, truncated);
        // with no reference icon, 120 px gives 96 px.
        if (viewIds == null || viewIds.length < 2) {
            return;
        }
        TextView fuelRef = findViewById(viewIds[viewIds.length - 1]);
        Drawable refDrawable = fuelRef != null ? fuelRef.getCompoundDrawables()[1] : null;
        int baseSize = (int) (40 * getResources().getDisplayMetrics().density);
        if (refDrawable != null) {
            int iw = refDrawable.getIntrinsicWidth();
            int ih = refDrawable.getIntrinsicHeight();
            if (iw > 0 && ih > 0) {
                baseSize = Math.min(iw, ih);
            }
        }
        int iconSize = (int) (baseSize * 0.8f);

        // Stopping one short of the end leaves the reference view itself unscaled.
        for (int i = 0; i < viewIds.length - 1; i++) {
            TextView tv = findViewById(viewIds[i]);
            if (tv == null) {
                continue;
            }
            Drawable[] drawables = tv.getCompoundDrawables();
            // Index 1 of getCompoundDrawables is the top slot (order left, top, right, bottom);
            // views without a top drawable are left alone.
            Drawable top = drawables[1];
            if (top == null) {
                continue;
            }
            // mutate gives this view its own drawable state, so resizing here does not carry over
            // to other views that load the same resource.
            Drawable drawable = top.mutate();
            drawable.setBounds(0, 0, iconSize, iconSize);
            // setCompoundDrawables uses the bounds just set; the left, right and bottom slots are
            // cleared to null.
            tv.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public WeChatUtil getWxUtil() {
        // The first call creates the helper and stores it; later calls return the same object.
        if (wxUtil == null) {
            return wxUtil = new WeChatUtil();
        }
        return wxUtil;
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public boolean shouldUserBeValid() {
        return false;
    }

    @Override
    public void showQrDialog() {
        new QrScanDialog().show(getSupportFragmentManager(), "QrDialog");
    }

    @Override
    public void onQrFail(String reason) {
        // JSONObject.quote wraps the text in double quotes and escapes it, so it reaches the page
        // as a single JS string literal; a reason of a"b becomes "a\"b". Both QR callbacks need
        // initAgentWeb to have run, since agentWeb is used directly.
        agentWeb.getJsAccessEntrace().callJs("onQrFail(" + JSONObject.quote(reason) + ")");
    }

    @Override
    public void onQrOk(String result) {
        // Same quoting as onQrFail, passing the scanned text to the page's onQrOk handler.
        agentWeb.getJsAccessEntrace().callJs("onQrOk(" + JSONObject.quote(result) + ")");
    }

    @Override
    public void getIntentData() {
        // Without the extra the screen opens normally. With it, the value names a Language
        // constant: en selects setLocaleToUg, kk selects setLocaleToKk, and any other value falls
        // back to zh; the activity then finishes without showing the profile.
        String target = getIntent().getStringExtra(LOCALE_EXTRA_KEY);
        if (target == null) {
            return;
        }
        if (LocaleManager.Language.en.name().equals(target)) {
            setLocaleToUg(this);
        } else if (LocaleManager.Language.kk.name().equals(target)) {
            setLocaleToKk(this);
        } else {
            setLocaleToZh(this);
        }
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me;
    }

    /**
     * Toggle switches held on the enum constants, so each value is one process-wide mutable flag
     * that starts false.
     */
    public enum Flag {
        SHOW_ADD_POI,
        LOG_GUIDE,
        CAR_GUIDE_VIEW_TRAVERSE,
        CAR_GUIDE_VIEW_NO_TRANSLATE,
        IGNORE_TTS_NOT_FOUND,
        CRUISE_ANYWAY,
        TTS_BOARD
        ;
        public boolean isTrue = false;

        /**
         * Flips the flag and returns the new value: a false flag becomes true and true is
         * returned.
         */
        public boolean toggle() {
            return isTrue = !isTrue;
        }

        /**
         * Returns a fresh array on each call, in declaration order, so callers may change it
         * without affecting the enum.
         */
        public static Flag[] all() {
            return new Flag[]{SHOW_ADD_POI, LOG_GUIDE, CAR_GUIDE_VIEW_TRAVERSE,
                    CAR_GUIDE_VIEW_NO_TRANSLATE, IGNORE_TTS_NOT_FOUND, CRUISE_ANYWAY, TTS_BOARD};
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports failed setup, nothing below runs: no launcher, no bound
        // views, no web page, and later handlers see those fields as null.
        if (!isOnCreateOk()) {
            return;
        }

        // registerForActivityResult must be called before the activity reaches STARTED, so the
        // launcher is created here rather than at click time.
        avatarPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onAvatarPicked
        );
        getSupportActionBar().setTitle(getString(R.string.me));
        bindViews();
        webContainer = findViewById(R.id.web_container);
        delayedAgentWeb();
    }

    /**
     * Cancelled picks and results without data return silently. The image is saved first; only on
     * success is the icon redrawn and the avatar pushed to the group, while a failed save shows a
     * toast and keeps the old icon.
     */
    private void onAvatarPicked(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        if (uri == null) {
            return;
        }
        boolean ok = UserAvatar.saveFromUri(this, uri);
        if (!ok) {
            Toast.makeText(this, getString(R.string.me_avatar_save_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        UserAvatar.applyToUserIcon(this, userIconView);
        UserAvatar.syncLocalAvatarToGroupIfPossible(this);
        Toast.makeText(this, getString(R.string.me_avatar_updated), Toast.LENGTH_SHORT).show();
    }

    /**
     * With storage access already granted the picker opens at once; otherwise a permission request
     * runs and the picker opens only if every requested permission is granted, else a long toast
     * explains that storage is needed.
     */
    public final void pickAvatarWithPermission() {
        if (avatarPickerLauncher == null) {
            return;
        }

        Runnable launchPicker = this::launchImagePicker;

        if (PermissionHelper.isStorageGranted(this)) {
            launchPicker.run();
        } else {
            PermissionHelper.storagePermissions(this)
                    .request((allGranted, grantedList, deniedList) -> {
                        if (allGranted) {
                            launchPicker.run();
                        } else {
                            Toast.makeText(
                                    this,
                                    getString(R.string.me_avatar_need_storage),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    });
        }
    }

    /**
     * Tries the gallery pick intent first; if launching it throws, for example when no app handles
     * it, a GET_CONTENT chooser for any openable image is launched instead, titled in the current
     * UI language.
     */
    private void launchImagePicker() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            avatarPickerLauncher.launch(intent);
        } catch (Exception e) {
            Intent fallback = new Intent(Intent.ACTION_GET_CONTENT);
            fallback.setType("image/*");
            fallback.addCategory(Intent.CATEGORY_OPENABLE);
            avatarPickerLauncher.launch(Intent.createChooser(
                    fallback,
                    LocaleManager.uiText(
                            this,
                            "选择图片",
                            "رەسىم تاللاڭ",
                            "ٴسۋرەت تاللاڭ"
                    )
            ));
        }
    }


    @Override
    public void initAgentWeb() {
        // Loads the server's me/index page into the web view.
        agentWeb = app.core.AppUtils.getAgentWeb(this, ServerApi.getUrl("me/index"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12345 marks a return from the unknown-sources settings page opened by
        // launchInstaller. The installer then launches whatever the result code, as long as
        // upgrade info is stored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12345 && latestInfo != null) {
            app.core.AppUtils.launchInstaller(this, latestInfo.getApkFile(this));
        }
    }

    @Override
    public void onBackPressed() {
        // The web page consumes back first; the activity handles it only when the web view is
        // missing or has no page to go back to.
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    /**
     * Shows the badge only when the server version code is above the installed one. Example: l.v
     * 120 with 118 installed shows it; equal codes or a null reply hide it.
     */
    private void updateUpgradeBadge(Latest l) {
        View badge = findViewById(R.id.upgrade_badge);
        if (badge == null) {
            return;
        }
        if (l != null && l.v > app.core.AppUtils.getVersionCode(this)) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * The installed version name is placed on its own line below the message.
     */
    private void showUpToDateToast() {
        showToast(getString(R.string.you_are_up_to_date) + "\n" +
                app.core.AppUtils.getVersionName(MapApplication.getStatic()));
    }

    /**
     * Clears the guard so the next manual check and the resume-time badge check can run again.
     */
    public final void finishUpgradeCheck() {
        hideLoading();
        upgradeInProgress = false;
    }

    @Override
    public void launchInstaller() {
        // When the system requires install permission, opens the settings page for this package
        // with request code 12345 and onActivityResult carries on with the install; otherwise
        // installs right away.
        if (app.core.AppUtils.isNeedInstallPermission(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(
                    Uri.parse(String.format("package:%s", getPackageName()))), 12345);
        } else {
            installDownloadedApk(true);
        }
    }

    public final void installDownloadedApk(boolean requested) {
        installLatestApk();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so an avatar saved while away shows on return.
        if (userIconView != null) {
            UserAvatar.applyToUserIcon(this, userIconView);
        }
        User me = MapApplication.getStatic().user;
        // Only a signed-in user with a server id starts the 30-second VIP sync; everyone else gets
        // a one-time text refresh.
        if (me != null && me.remoteId > 0) {
            resumeVipSync();
        } else {
            refreshVipText();
        }
        if (ugLocaleTab != null && zhLocaleTab != null) {
            updateLocaleTabs();
        }
        // Skipped while a manual check runs, and only updates the badge.
        checkUpgradeOnResume();
        updateCruiseHistoryVisibility();
        // The async config fetch re-runs updateFuelPriceVisibility when it completes, while the
        // direct call below applies the flag as TravelConfigLoader reports it now.
        TravelConfigLoader.fetchAsync(this, this::updateFuelPriceVisibility);
        updateFuelPriceVisibility();
        showQuickActionViews(findViewById(R.id.gnss_signal_detail), findViewById(R.id.group_trip));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_icon) {
            pickAvatarWithPermission();
        } else if (id == R.id.tel || id == R.id.vip_time_group
                || id == R.id.pay_for_vip) {
            // Phone number, VIP chip and pay button open the same VIP service dialog. Its
            // agreement link opens a web page titled by isUg, and a failure to open it shows a
            // toast instead of propagating.
            VipServiceDialog.show(this).setVipServiceListener(new VipServiceDialog.VipServiceListener() {
                @Override
                public void onBecomeMember() {
                    VipActivity.start(MeActivity.this);
                }

                @Override
                public void onAgreementLink() {
                    try {
                        WebActivity.start(MeActivity.this, app.http.ApiUrls.local("https://app-site.example/kilxim/vip.html"),
                                MapApplication.getStatic().isUg()
                                        ? "VIP مۇلازىمەت كېلىشىمى"
                                        : "会员服务协议");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MeActivity.this,
                                MapApplication.getStatic().isUg()
                                        ? "تور بەت ئېچىش مەغلۇپ بولدى"
                                        : "打开网页失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else if (id == R.id.about) {
            AboutActivity.start(this);
        } else if (id == R.id.gnss_signal_detail) {
            startActivity(new Intent(this, GnssSignalDetailActivity.class));
        } else if (id == R.id.feedback) {
            FeedbackActivity.start(this);
        } else if (id == R.id.group_trip) {
            GroupTripActivity.start(this);
        } else if (id == R.id.fav_label) {
            FavoritesActivity.start(this);
        } else if (id == R.id.me_go_home) {
            // skipGoHomeClick is set when the 3-second long press fired, so the click that follows
            // on release is consumed once and the flag cleared.
            if (skipGoHomeClick) {
                skipGoHomeClick = false;
            } else {
                HomeAddressUiHelper.handleHomeButtonClick(this, null);
            }
        } else if (id == R.id.add_poi) {
            // Signed-out users get no reaction from this item or from my_car.
            if (MapApplication.getStatic().isLoggedIn()) {
                WebActivity.start(this, ServerApi.getUrl("me/addpoi"), getString(R.string.add_poi));
            }
        } else if (id == R.id.share_app) {
            ShareAppActivity.start(this);
        } else if (id == R.id.my_car) {
            if (MapApplication.getStatic().isLoggedIn()) {
                WebActivity.start(this, ServerApi.getUrl("me/mycar"), getString(R.string.my_car));
            }
        } else if (id == R.id.dev_activator) {
            // The seventh tap resets the count and opens the dev password dialog in dev builds.
            // The count is an instance field, so it restarts whenever the activity is recreated.
            if (++devTapCount >= 7) {
                devTapCount = 0;
                if (MapApplication.isDev()) {
                    showDevPasswordDialog();
                }
            }
        } else if (id == R.id.locale_ug || id == R.id.locale_ug_moved) {
            // Both static counters grow on every ug tap. Trace from zero: tap 10 brings count to
            // 10, opens the secret dialog, resets count and returns before any locale switch,
            // while total stays 10; at tap 20 count reaches 10 again but total reaches 20 first,
            // both reset, and only the unlock dialog opens.
            localeUgTapCount++;
            localeUgTapTotal++;
            if (localeUgTapTotal >= 20) {
                localeUgTapTotal = 0;
                localeUgTapCount = 0;
                showUnlockDialog();
            }
            if (localeUgTapCount >= 10) {
                localeUgTapCount = 0;
                showSecretPasswordDialog();
                return;
            }
            // Only a tap that actually changes the locale goes on; while already ug, setLocaleToUg
            // returns false and nothing reloads. When the data store is not ready, PrepActivity
            // starts once storage permission is present or granted, and the activity is recreated
            // either way.
            if (setLocaleToUg(this)) {
                updateLocaleTabs();
                if (!MapApplication.getStatic().isDbReady()) {
                    if (!PermissionHelper.isStorageGranted(this)) {
                        PermissionHelper.storagePermissions(this).request((allGranted, grantedList, deniedList) -> onPrepPermissionResult(allGranted, grantedList, deniedList));
                    } else {
                        PrepActivity.start(this);
                    }
                }
                reloadForLocaleChange();
            }
            return;
        } else if (id == R.id.locale_zh || id == R.id.locale_zh_moved) {
            // Choosing zh restarts both tap counts, while choosing kk below restarts only the
            // 20-tap total.
            localeUgTapCount = 0;
            localeUgTapTotal = 0;
            if (setLocaleToZh(this)) {
                updateLocaleTabs();
                reloadForLocaleChange();
            }
        } else if (id == R.id.locale_kk_moved) {
            localeUgTapTotal = 0;
            if (setLocaleToKk(this)) {
                updateLocaleTabs();
                reloadForLocaleChange();
            }
        } else if (id == R.id.be_agent) {
            WebActivity.start(this, ServerApi.getUrl("me/agent"), getString(R.string.be_agent));
        } else if (id == R.id.contact) {
            new ContactHelper(this).gotoAddCs();
        } else if (id == R.id.wxbrd) {
            // Outside ug a plain confirm dialog offers to install the helper APK; in ug a dialog
            // with reinstall, info, how-to and old-version cleanup options opens instead.
            if (!MapApplication.getStatic().isUg()) {
                new AlertDialog.Builder(this)
                        .setMessage("微信助手系统需要单独安装")
                        .setPositiveButton("安装", (dialog, which) -> installWeChatHelperApk(dialog, which))
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                WeChatHelperDialog.show(this).setWeChatHelperListener(
                        new WeChatHelperDialog.WeChatHelperListener() {
                            @Override
                            public void onReinstallWeChatHelper() {
                                AppUtils.getPkgPrefix();
                                // prepareBrdFile may return null or a file that is not on disk;
                                // both show a toast instead of launching the installer.
                                File file = AppUtils.prepareBrdFile(MeActivity.this);
                                if (file != null && file.exists()) {
                                    app.core.AppUtils.launchInstaller(MeActivity.this, file);
                                } else {
                                    showToast("ۋېيشىن ياردەمچى APK ھۆججىتى تېپىلمىدى", 0);
                                }
                            }

                            @Override
                            public void onShowWeChatHelperInfo() {
                                // Opens the system settings page of the package built from
                                // getPkgPrefix plus android.maps, with a toast pointing at the
                                // uninstall button there.
                                String pkg = AppUtils.getPkgPrefix() + "android.maps";
                                app.core.AppUtils.goToAppSettings(MeActivity.this, pkg);
                                showToast("ئىكراندىن \"卸载\" خەتنى بېسىپ تازىلاڭ!", 0);
                            }

                            @Override
                            public void onHowToInstallWeChatHelper() {
                                WebActivity.start(MeActivity.this, ServerApi.getUrl("static/help"),
                                        getString(R.string.help));
                            }

                            @Override
                            public void onCleanOldVersion() {
                                app.core.AppUtils.goToAppSettings(MeActivity.this, "com.jalroza.rawanyol.assistant");
                                showToast("ئىكراندىن \"卸载\" خەتنى بېسىپ تازىلاڭ!", 0);
                            }
                        });
            }
        } else if (id == R.id.help) {
            WebActivity.start(this, ServerApi.getUrl("static/help"), getString(R.string.help));
        } else if (id == R.id.cruise_alert_history) {
            MapApplication mapApp = MapApplication.getStatic();
            // Server policy can block the cruise history even after it was unlocked; the tap then
            // shows a toast and opens nothing.
            if (mapApp != null && mapApp.isServerMapCruisePolicyHidden()) {
                Toast.makeText(this,
                        LocaleManager.uiText(this,
                                "此功能已由服务器关闭。",
                                "سېرۈېر تەڭشىكى بويىچە بۇ ئىقتىدار چەكلەنگەن.",
                                "سەيرۋەر بەلگىلىمە بويىنشا بۇ مۇمكىنچىلىك چەكتەلدى."),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            CruiseAlertHistoryActivity.start(this);
        } else if (id == R.id.logout_btn) {
            LogoutDialog.newInstance().show(getSupportFragmentManager(), LogoutDialog.TAG);
        } else if (id == R.id.uninstall_btn) {
            UninstallDialog.newInstance().show(getSupportFragmentManager(), UninstallDialog.TAG);
        } else if (id == R.id.tts) {
            TtsActivity.start(this);
        } else if (id == R.id.nav_offline_download) {
            OfflineDataOpener.openOfflineDataManager(this);
        } else if (id == R.id.map_offline_download) {
            startActivity(new Intent(this, MapOfflineDownloadActivity.class));
        } else if (id == R.id.upgrade) {
            upgrade();
        } else if (id == R.id.me_shortcuts) {
            startActivity(new Intent(this, ShortcutManagementActivity.class));
        } else if (id == R.id.me_font_size) {
            // These three entries reopen MapActivity with an extra naming the panel to show, then
            // finish this screen.
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra(MapActivity.EXTRA_OPEN_FONT_SIZE, true);
            startActivity(intent);
            finish();
        } else if (id == R.id.me_map_settings) {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra(MapActivity.EXTRA_OPEN_MAP_SETTINGS, true);
            startActivity(intent);
            finish();
        } else if (id == R.id.nearby_bus) {
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra(MapActivity.EXTRA_OPEN_NEARBY_BUS, true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Preparation starts only when every requested storage permission was granted; a partial or
     * denied grant does nothing.
     */
    private void onPrepPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            PrepActivity.start(this);
        }
    }

    /**
     * Same file check as the ug dialog's reinstall option, with its own toast when the file is not
     * found.
     */
    private void installWeChatHelperApk(DialogInterface dialog, int which) {
        AppUtils.getPkgPrefix();
        File file = AppUtils.prepareBrdFile(this);
        if (file != null && file.exists()) {
            app.core.AppUtils.launchInstaller(this, file);
        } else {
            showToast("微信助手APK文件未找到", 0);
        }
    }

    /**
     * Visible only when unlocked and not blocked by server policy; with no application object the
     * policy counts as not blocking. Example: unlocked but policy hidden gives GONE.
     */
    public final void updateCruiseHistoryVisibility() {
        View item = findViewById(R.id.cruise_alert_history);
        if (item == null) {
            return;
        }
        MapApplication mapApp = MapApplication.getStatic();
        boolean policyHidden = mapApp != null && mapApp.isServerMapCruisePolicyHidden();
        item.setVisibility((policyHidden || !cruiseHistoryUnlocked) ? View.GONE : View.VISIBLE);
    }

    /**
     * Matching input calls unlockExtraFeatures; wrong non-empty input shows an error toast, and
     * empty input closes the dialog silently. The isEmpty guard on devPassword stops an empty
     * password from matching empty input.
     */
    public final void showUnlockDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(LocaleManager.uiText(this, "秘密号码", "مەخپىي نۇمۇر", "قۇپيا سان"));
        input.setPadding(50, 40, 50, 40);
        new AlertDialog.Builder(this)
                .setTitle(LocaleManager.uiText(this, "请输入秘密号码以解锁扩展功能", "كېڭەيتىلگەن ئىقتىدارلارنى ئېچىش ئۈچۈن مەخپىي نۇمۇرنى كىرگۈزۈڭ", "كەڭەيتىلگەن فۇنكسىيەلەرنى اشىرىۋ ىشىن قۇپيا سان كىرگىزىڭ"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pwd = input.getText() != null ? input.getText().toString().trim() : "";
                    if (!devPassword().isEmpty() && devPassword().equals(pwd)) {
                        unlockExtraFeatures();
                    } else if (!pwd.isEmpty()) {
                        Toast.makeText(this,
                                LocaleManager.uiText(this, "号码错误", "نۇمۇر خاتا", "سان قاتە"),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Sets the static flag so later bindViews calls show the kk tab too, and for this instance
     * shows the tab and its divider, wires its click and restyles the tabs to include it.
     */
    public final void unlockExtraFeatures() {
        kkUnlocked = true;
        View kkBtn = findViewById(R.id.locale_kk_moved);
        if (kkBtn != null) {
            kkBtn.setVisibility(View.VISIBLE);
            kkBtn.setOnClickListener(this);
            if (kkBtn instanceof TextView) {
                kkLocaleTab = (TextView) kkBtn;
            }
        }
        View divider = findViewById(R.id.locale_divider_zh_kk);
        if (divider != null) {
            divider.setVisibility(View.VISIBLE);
        }
        updateLocaleTabs();
        Toast.makeText(this,
                LocaleManager.uiText(this, "扩展功能已解锁（可在语音设置等页面使用）", "كېڭەيتىلگەن ئىقتىدارلار ئېچىلدى", "كەڭەيتىلگەن فۇنكسىيەلەر اشىرىلدى"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the other two password dialogs, a wrong entry closes silently. A correct entry sets
     * the static cruise flag and refreshes visibility; the toast says whether server policy still
     * hides the entry.
     */
    public final void showSecretPasswordDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("مەخپىي نۇمۇر");
        input.setPadding(50, 40, 50, 40);
        new AlertDialog.Builder(this)
                .setTitle(MapApplication.getStatic().isUg()
                        ? "مەخپىي نۇمۇر كىرگۈزۈڭ"
                        : "请输入秘密号码")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pwd = input.getText() != null ? input.getText().toString().trim() : "";
                    if (!devPassword().isEmpty() && devPassword().equals(pwd)) {
                        cruiseHistoryUnlocked = true;
                        updateCruiseHistoryVisibility();
                        MapApplication mapApp = MapApplication.getStatic();
                        Toast.makeText(this,
                                (mapApp != null && mapApp.isServerMapCruisePolicyHidden())
                                        ? LocaleManager.uiText(this,
                                        "服务器策略已关闭巡航历史入口。",
                                        "سېرۈېر تەڭشىكى بويىچە چاۋسۇ تارىخى كونۇپكىسى كۆرۈنمەيدۇ.",
                                        "سەيرۋەر بەلگىلىمە بويىنشا چاۋسۇ تارىيىحى كۇنۇپكاسى كۆرىنبەيدى.")
                                        : LocaleManager.uiText(this,
                                        "巡航播报历史已显示",
                                        "چاۋسۇ ئەسكەرتىش تارىخى كونۇپكىسى كۆرۈندى",
                                        "چاۋسۇ ەسكەرتىش تارىيىحى كۇنۇپكاسى كۆرىندى"),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A correct entry opens DevActivity; a wrong non-empty entry shows a toast worded by isUg.
     */
    public final void showDevPasswordDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("مەخپىي نۇمۇر");
        input.setPadding(50, 40, 50, 40);
        new AlertDialog.Builder(this)
                .setTitle(MapApplication.getStatic().isUg()
                        ? "مەخپىي نۇمۇر كىرگۈزۈڭ (Dev)"
                        : "请输入秘密号码 (Dev)")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pwd = input.getText() != null ? input.getText().toString().trim() : "";
                    if (!devPassword().isEmpty() && devPassword().equals(pwd)) {
                        DevActivity.start(this);
                    } else if (!pwd.isEmpty()) {
                        Toast.makeText(this,
                                MapApplication.getStatic().isUg() ? "نۇمۇر خاتا" : "号码错误",
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Returns true only when it actually switched, which callers use to decide whether to restyle
     * tabs and reload. The ug locale is set with the Language constant en, matching getIntentData
     * and startToChangeLocale.
     */
    public static boolean setLocaleToUg(Activity a) {
        if (!LocaleManager.isUg(a)) {
            LocaleManager.setLocale(a.getBaseContext(), LocaleManager.Language.en.name());
            return true;
        }
        return false;
    }

    /**
     * Switches to zh only when the current locale is ug or kk; otherwise returns false and changes
     * nothing.
     */
    public static boolean setLocaleToZh(Activity a) {
        if (LocaleManager.isUg(a) || LocaleManager.isKk(a)) {
            LocaleManager.setLocale(a.getBaseContext(), LocaleManager.Language.zh.name());
            return true;
        }
        return false;
    }

    /**
     * Returns false when already kk, so repeated kk taps do not reload.
     */
    public static boolean setLocaleToKk(Activity a) {
        if (!LocaleManager.isKk(a)) {
            LocaleManager.setLocale(a.getBaseContext(), LocaleManager.Language.kk.name());
            return true;
        }
        return false;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MeActivity.class));
    }

    /**
     * isUg true writes the en name, which getIntentData maps to ug; false writes zh. This entry
     * offers no kk path.
     */
    public static void startToChangeLocale(Context context, boolean isUg) {
        Intent intent = new Intent(context, MeActivity.class);
        LocaleManager.Language lang = isUg ? LocaleManager.Language.en : LocaleManager.Language.zh;
        intent.putExtra(LOCALE_EXTRA_KEY, lang.name());
        context.startActivity(intent);
    }

    /**
     * Most lookups here are used without null checks, so these views must exist in the layout.
     * Signed-out users see a login prompt and a fixed masked placeholder for the phone, and the
     * phone still opens the VIP dialog.
     */
    public final void bindViews() {
        userIconView = findViewById(R.id.user_icon);
        userIconView.setOnClickListener(this);
        UserAvatar.applyToUserIcon(this, userIconView);

        User user = getMapApplication().user;
        if (user != null) {
            setTextById(R.id.remoteId, user.getFullIdString());
            TextView tv = findViewById(R.id.tel);
            tv.setText(AppUtils.maskTel(user.tel));
            tv.setOnClickListener(this);
        } else {
            setTextById(R.id.remoteId, getString(R.string.login_first));
            TextView tv = findViewById(R.id.tel);
            tv.setText("1**********");
            tv.setOnClickListener(this);
        }
        vipTimeView = findViewById(R.id.vip_time);
        vipTimeLabelView = findViewById(R.id.vip_time_label);
        vipTimeGroup = findViewById(R.id.vip_time_group);
        vipTimeGroup.setOnClickListener(this);
        // ug and kk lay the VIP chip out right to left.
        if (LocaleManager.isUgOrKk(this)) {
            vipTimeGroup.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        TextView tv = findViewById(R.id.about);
        // The version name is appended to the layout's label; applyMenuLabels later rewrites the
        // whole label with the version included.
        tv.append(" (" + app.core.AppUtils.getVersionName(this) + ")");
        tv.setOnClickListener(this);
        TextView compassTv = findViewById(R.id.gnss_signal_detail);
        compassTv.setOnClickListener(this);
        showQuickActionViews(compassTv, findViewById(R.id.group_trip));
        findViewById(R.id.pay_for_vip).setOnClickListener(this);
        findViewById(R.id.fav_label).setOnClickListener(this);
        TextView goHomeTv = findViewById(R.id.me_go_home);
        goHomeTv.setOnClickListener(this);
        touchHandler = new Handler(Looper.getMainLooper());
        // 长按「回家」3 秒弹出设置家庭地址
        goHomeRunnable = () -> {
            skipGoHomeClick = true;
            HomeAddressUiHelper.showSetHomeAddressDialog(this, null);
        };
        // ACTION_DOWN clears the skip flag and schedules the home-address dialog 3 s later;
        // lifting or cancelling before then removes it. Returning false leaves normal click
        // handling in place, which is why onClick checks skipGoHomeClick. Example: held 3.5 s, the
        // dialog opens at 3 s and the release click is swallowed; held 1 s, only the go-home click
        // runs.
        goHomeTv.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    skipGoHomeClick = false;
                    touchHandler.postDelayed(goHomeRunnable, 3000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchHandler.removeCallbacks(goHomeRunnable);
                    break;
            }
            return false;
        });
        findViewById(R.id.add_poi).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.group_trip).setOnClickListener(this);
        findViewById(R.id.share_app).setOnClickListener(this);
        findViewById(R.id.my_car).setOnClickListener(this);
        findViewById(R.id.be_agent).setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
        findViewById(R.id.wxbrd).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        // The cruise history item is always wired, and updateCruiseHistoryVisibility decides
        // whether it shows.
        findViewById(R.id.cruise_alert_history).setOnClickListener(this);
        updateCruiseHistoryVisibility();
        findViewById(R.id.logout_btn).setOnClickListener(this);
        findViewById(R.id.uninstall_btn).setOnClickListener(this);
        findViewById(R.id.tts).setOnClickListener(this);
        findViewById(R.id.nav_offline_download).setOnClickListener(this);
        findViewById(R.id.map_offline_download).setOnClickListener(this);
        findViewById(R.id.nearby_bus).setOnClickListener(this);
        findViewById(R.id.upgrade).setOnClickListener(this);
        findViewById(R.id.me_shortcuts).setOnClickListener(this);
        findViewById(R.id.me_font_size).setOnClickListener(this);
        findViewById(R.id.me_map_settings).setOnClickListener(this);

        // Both rows use pay_for_vip, the last id in each call, as reference, so their icons end up
        // at 80% of that icon's size.
        scaleCompoundIcons(
                R.id.me_shortcuts,
                R.id.me_font_size,
                R.id.me_map_settings,
                R.id.pay_for_vip
        );
        scaleCompoundIcons(
                R.id.group_trip,
                R.id.me_go_home,
                R.id.gnss_signal_detail,
                R.id.pay_for_vip
        );

        // When the original tab pair exists its group is hidden; when the moved tabs exist they
        // take over the tab fields and listeners, and the kk tab and its divider follow
        // kkUnlocked.
        ugLocaleTab = findViewById(R.id.locale_ug);
        zhLocaleTab = findViewById(R.id.locale_zh);
        if (ugLocaleTab != null && zhLocaleTab != null) {
            findViewById(R.id.locale_group).setVisibility(View.GONE);
        }
        View ugMoved = findViewById(R.id.locale_ug_moved);
        View zhMoved = findViewById(R.id.locale_zh_moved);
        View kkMoved = findViewById(R.id.locale_kk_moved);
        if (ugMoved != null && zhMoved != null) {
            ugMoved.setOnClickListener(this);
            zhMoved.setOnClickListener(this);
            ugLocaleTab = (TextView) ugMoved;
            zhLocaleTab = (TextView) zhMoved;
            if (kkMoved != null) {
                kkMoved.setOnClickListener(this);
                kkLocaleTab = (TextView) kkMoved;
                kkMoved.setVisibility(kkUnlocked ? View.VISIBLE : View.GONE);
                View divider = findViewById(R.id.locale_divider_zh_kk);
                if (divider != null) {
                    divider.setVisibility(kkUnlocked ? View.VISIBLE : View.GONE);
                }
            } else {
                kkLocaleTab = null;
            }
            updateLocaleTabs();
        }
        // refreshVipText runs last because it needs vipTimeView, which is assigned above.
        showDevActivator();
        applyMenuLabels();
        updateFuelPriceVisibility();
        refreshVipText();
    }

    /**
     * Selected tabs get the tab background and selected text colour, others a transparent
     * background and the inactive colour; a null tab is ignored.
     */
    public static void styleLocaleTab(TextView tab, boolean selected, int primary, int inactive, int selectedText) {
        if (tab == null) {
            return;
        }
        if (selected) {
            tab.setBackgroundResource(R.drawable.bg_locale_tab_selected);
            tab.setTextColor(selectedText);
        } else {
            tab.setBackgroundResource(android.R.color.transparent);
            tab.setTextColor(inactive);
        }
    }

    /**
     * zh counts as selected whenever the locale is neither ug nor kk, so the zh tab also covers
     * any other locale.
     */
    public final void updateLocaleTabs() {
        if (ugLocaleTab == null || zhLocaleTab == null) {
            return;
        }
        boolean triUg = LocaleManager.isUg(this);
        boolean triKk = LocaleManager.isKk(this);
        int primary = ContextCompat.getColor(this, R.color.colorPrimary);
        int inactive = ContextCompat.getColor(this, R.color.locale_tab_text_inactive);
        int selectedText = ContextCompat.getColor(this, R.color.white);
        styleLocaleTab(ugLocaleTab, triUg, primary, inactive, selectedText);
        styleLocaleTab(zhLocaleTab, !triUg && !triKk, primary, inactive, selectedText);
        if (kkLocaleTab != null) {
            styleLocaleTab(kkLocaleTab, triKk, primary, inactive, selectedText);
        }
    }

    /**
     * Marks the application for locale-driven recreation before calling recreate; if recreate
     * throws, the screen finishes instead.
     */
    public final void reloadForLocaleChange() {
        try {
            MapApplication.getStatic().shouldRecreateForLocaleChange = true;
            recreate();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public Latest getLatest() {
        return latestInfo;
    }

    /**
     * The guard is set before the request, so repeated taps start at most one check. A null reply
     * shows an up-to-date toast on the UI thread. Otherwise the info is stored and a new thread
     * decides which dialog to offer; loading is hidden and the guard cleared right after that
     * thread starts, not when it ends.
     */
    public void upgrade() {
        if (upgradeInProgress) {
            return;
        }
        upgradeInProgress = true;
        showLoading();
        RemoteApi.getUpgradeInfo(l -> {
            if (l == null) {
                runOnUiThread(this::showUpToDateToast);
                finishUpgradeCheck();
                return;
            }
            latestInfo = l;
            new Thread(this::runUpdateCheck).start();
            finishUpgradeCheck();
        });
    }

    /**
     * A patch counts only when its size is positive and its URL non-empty: patchSize 2048 with a
     * URL gives hasDiff true, while the same size with an empty URL leaves the local copy at 0 and
     * hasDiff false. apkSizeOk compares size with the value read on entry. The dialog is posted to
     * the UI thread because this runs on the worker thread from upgrade.
     */
    public final void checkUpgradeNeeded() {
        int apkSize = latestInfo.size;
        // 差分包
        int patchSize = 0;
        if (latestInfo.patchSize > 0 && !TextUtils.isEmpty(latestInfo.patchUrl)) {
            patchSize = latestInfo.patchSize;
        }

        boolean ok = latestInfo.patchSize > 0 && latestInfo.patchSize == patchSize;
        boolean apkSizeOk = latestInfo.size == apkSize;
        if (ok || apkSizeOk) {
            runOnUiThread(() -> showUpgradePrompt(ok, apkSizeOk));
        }
    }

    /**
     * 恢复时检查升级信息，用于更新升级入口的小红点。
     */
    public final void checkUpgradeOnResume() {
        // Returns early while a manual check runs; otherwise the reply only updates the badge,
        // switching to the UI thread first.
        if (upgradeInProgress) {
            return;
        }
        RemoteApi.getUpgradeInfo(l -> postUpgradeBadgeUpdate(l));
    }

    private void showUpgradePrompt(boolean hasDiff, boolean requireApk) {
        showUpgradeDialog(hasDiff, requireApk);
    }

    private void postUpgradeBadgeUpdate(Latest l) {
        runOnUiThread(() -> updateUpgradeBadge(l));
    }

    /**
     * Hides the badge once the dialog is offered, then shows UpgradeDialog with the patch and
     * full-APK choices.
     */
    public final void showUpgradeDialog(boolean hasDiff, boolean requireApk) {
        View badge = findViewById(R.id.upgrade_badge);
        if (badge != null) {
            badge.setVisibility(View.GONE);
        }
        UpgradeDialog.newInstance(hasDiff, requireApk).show(getSupportFragmentManager(), UpgradeDialog.TAG);
    }

    /**
     * Requires latestInfo from a manual check; the APK location comes from Latest.getApkFile.
     */
    public final void installLatestApk() {
        app.core.AppUtils.launchInstaller(this, latestInfo.getApkFile(this));
    }

    /**
     * Returns early before bindViews. Active VIP shows the expiry text left to right; other users
     * see the join prompt right to left, and signed-out users a login prompt.
     */
    public final void refreshVipText() {
        if (vipTimeView == null) {
            return;
        }
        User user = MapApplication.getStatic().user;
        if (user == null) {
            vipTimeView.setText(getString(R.string.login_first));
            applyVipStyle(false);
            return;
        }
        String vipTime = user.vipUntil;
        boolean isVip = isVipUntilActive(vipTime);
        if (isVip) {
            vipTimeView.setText(vipTime);
            vipTimeView.setTextDirection(TextView.TEXT_DIRECTION_LTR);
            applyVipStyle(true);
        } else {
            vipTimeView.setText(getString(R.string.not_vip_click_to_be));
            vipTimeView.setTextDirection(TextView.TEXT_DIRECTION_RTL);
            applyVipStyle(false);
        }
    }

    /**
     * Users without a server id only get a text refresh, which ends the loop. Otherwise the
     * current generation is captured before the request, and the reply schedules the next round
     * only if no pause or resume changed it meanwhile.
     */
    public final void syncVipUntil() {
        User user = MapApplication.getStatic().user;
        if (user == null || user.remoteId <= 0) {
            refreshVipText();
            return;
        }
        final int gen = vipSyncGeneration;
        RemoteApi.syncVipUntilFromVipOrder(() -> runOnUiThread(() -> {
            if (gen == vipSyncGeneration) {
                refreshVipStatusPeriodically();
            }
        }));
    }

    private void postVipStatusRefresh() {
        runOnUiThread(() -> refreshVipStatusPeriodically());
    }

    /**
     * Stops the loop once the activity is finishing or destroyed; otherwise refreshes the text and
     * schedules syncVipUntil again 30 000 ms later.
     */
    private void refreshVipStatusPeriodically() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        refreshVipText();
        vipSyncHandler.postDelayed(vipSyncRunnable, 30_000);
    }

    /**
     * Takes a height in dp and converts it with DensityUtils.dp2px; webContainer must already be
     * found.
     */
    public void setWebHeight(int heightDp) {
        ViewGroup.LayoutParams layoutParams = webContainer.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(this, heightDp);
        webContainer.setLayoutParams(layoutParams);
    }

    /**
     * Picks one of three label sets: when the application is not ug, single-language labels with
     * share and help hidden; when ug but not kk, two-line labels with share shown; when ug and kk,
     * kk two-line labels including the quick-action row. Help stays hidden in all three. An
     * exception stops labelling where it happened, leaving the rest unchanged.
     */
    public final void applyMenuLabels() {
        try {
            LocaleManager.isUg(this);
            boolean kk = LocaleManager.isKk(this);
            if (!MapApplication.getStatic().isUg()) {
                TextView favLabel = findViewById(R.id.fav_label);
                TextView goHome = findViewById(R.id.me_go_home);
                TextView feedback = findViewById(R.id.feedback);
                TextView payForVip = findViewById(R.id.pay_for_vip);
                TextView addPoi = findViewById(R.id.add_poi);
                TextView shareApp = findViewById(R.id.share_app);
                TextView about = findViewById(R.id.about);
                TextView beAgent = findViewById(R.id.be_agent);
                TextView contact = findViewById(R.id.contact);
                TextView wxbrd = findViewById(R.id.wxbrd);
                TextView help = findViewById(R.id.help);
                TextView myCar = findViewById(R.id.my_car);
                TextView tts = findViewById(R.id.tts);
                TextView upgrade = findViewById(R.id.upgrade);
                BootstrapButton logoutBtn = findViewById(R.id.logout_btn);
                BootstrapButton uninstallBtn = findViewById(R.id.uninstall_btn);
                if (wxbrd != null) wxbrd.setText("微信导航");
                if (upgrade != null) upgrade.setText("更新应用");
                if (payForVip != null) payForVip.setText("会员");
                if (favLabel != null) favLabel.setText("收藏");
                if (goHome != null) goHome.setText("回家");
                if (feedback != null) feedback.setText("意见反馈");
                if (addPoi != null) addPoi.setText("添加地点");
                if (shareApp != null) {
                    shareApp.setText("推荐应用");
                    shareApp.setVisibility(View.GONE);
                }
                if (about != null) {
                    about.setText("关于应用 (" + app.core.AppUtils.getVersionName(this) + ")");
                }
                if (beAgent != null) beAgent.setText("成为代理");
                if (contact != null) contact.setText("客服热线");
                if (help != null) {
                    help.setText("使用帮助");
                    help.setVisibility(View.GONE);
                }
                if (myCar != null) myCar.setText("车辆管理");
                if (tts != null) tts.setText("语音设置");
                if (logoutBtn != null) logoutBtn.setText("更换手机号");
                if (uninstallBtn != null) uninstallBtn.setText("删除应用");
                TextView shortcuts = findViewById(R.id.me_shortcuts);
                TextView fontSize = findViewById(R.id.me_font_size);
                TextView mapSettings = findViewById(R.id.me_map_settings);
                TextView compass = findViewById(R.id.gnss_signal_detail);
                TextView groupTrip = findViewById(R.id.group_trip);
                if (shortcuts != null) shortcuts.setText("快捷按钮");
                if (fontSize != null) fontSize.setText("字体大小");
                if (mapSettings != null) mapSettings.setText("地图设置");
                if (compass != null) compass.setText("指南针");
                if (groupTrip != null) groupTrip.setText("组队出行");
                if (goHome != null) goHome.setText("回家");
                return;
            }
            // Reached only when the application reports ug; this set leaves the quick-action
            // labels as the layout or an earlier call left them.
            if (!kk) {
                TextView favLabel = findViewById(R.id.fav_label);
                TextView goHome = findViewById(R.id.me_go_home);
                TextView feedback = findViewById(R.id.feedback);
                TextView payForVip = findViewById(R.id.pay_for_vip);
                TextView addPoi = findViewById(R.id.add_poi);
                TextView shareApp = findViewById(R.id.share_app);
                TextView about = findViewById(R.id.about);
                TextView beAgent = findViewById(R.id.be_agent);
                TextView contact = findViewById(R.id.contact);
                TextView wxbrd = findViewById(R.id.wxbrd);
                TextView help = findViewById(R.id.help);
                TextView myCar = findViewById(R.id.my_car);
                TextView tts = findViewById(R.id.tts);
                TextView upgrade = findViewById(R.id.upgrade);
                BootstrapButton logoutBtn = findViewById(R.id.logout_btn);
                BootstrapButton uninstallBtn = findViewById(R.id.uninstall_btn);
                if (wxbrd != null) wxbrd.setText("微信导航\nۋېيشىن دېڭۋېي");
                if (upgrade != null) upgrade.setText("更新应用\nئەڭ يېڭى نەشىرى");
                if (payForVip != null) payForVip.setText("会员\nئەزالىق سېتىۋېلىش");
                if (favLabel != null) favLabel.setText("收藏\nساقلىغانلىرىم");
                if (goHome != null) goHome.setText("回家\nئۆيگە قايتىش");
                if (feedback != null) feedback.setText("意见反馈\nتەكلىپ-پىكىر");
                if (addPoi != null) addPoi.setText("添加地点\nخەرىتىگە ئورۇن تەۋسىيە قىلىش");
                if (shareApp != null) {
                    shareApp.setText("推荐应用\nئەپنى تەۋسيە قىلىڭ");
                    shareApp.setVisibility(View.VISIBLE);
                }
                if (about != null) {
                    about.setText("关于应用\nئەپ ھەققىدە (" + app.core.AppUtils.getVersionName(this) + ")");
                }
                if (beAgent != null) beAgent.setText("成为代理\nۋاكالەتچى بولۇڭ");
                if (contact != null) contact.setText("客服热线\nمۇلازىمەت لىنىيەسى");
                if (help != null) {
                    help.setText("使用帮助\nياردەم");
                    help.setVisibility(View.GONE);
                }
                if (myCar != null) myCar.setText("车辆管理\nماشىنا باشقۇرۇش");
                if (tts != null) tts.setText("语音设置\nيولباشلاش ئاۋازىنى تەڭشەش");
                if (logoutBtn != null) logoutBtn.setText("更换手机号\nنۇمۇر ئالماشتۇرۇش");
                if (uninstallBtn != null) uninstallBtn.setText("删除应用\nتىزىمدىن ئۆچۈرەش");
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        // Reached when the application reports ug and LocaleManager reports kk.
        try {
            TextView favLabel = findViewById(R.id.fav_label);
            TextView goHome = findViewById(R.id.me_go_home);
            TextView feedback = findViewById(R.id.feedback);
            TextView payForVip = findViewById(R.id.pay_for_vip);
            TextView addPoi = findViewById(R.id.add_poi);
            TextView shareApp = findViewById(R.id.share_app);
            TextView about = findViewById(R.id.about);
            TextView beAgent = findViewById(R.id.be_agent);
            TextView contact = findViewById(R.id.contact);
            TextView wxbrd = findViewById(R.id.wxbrd);
            TextView help = findViewById(R.id.help);
            TextView myCar = findViewById(R.id.my_car);
            TextView tts = findViewById(R.id.tts);
            TextView upgrade = findViewById(R.id.upgrade);
            BootstrapButton logoutBtn = findViewById(R.id.logout_btn);
            BootstrapButton uninstallBtn = findViewById(R.id.uninstall_btn);
            if (wxbrd != null) wxbrd.setText("微信导航\nۋېيشىن يول كۆرسەتكۈچ");
            if (upgrade != null) upgrade.setText("更新应用\nجاڭا نۇسقانى جۇكتەۋ");
            if (payForVip != null) payForVip.setText("会员\nVIP ئەزالىق ساتىپ الۋ");
            if (favLabel != null) favLabel.setText("收藏\nساقتالعانلارىم");
            if (goHome != null) goHome.setText("回家\nۇيگە قايتىش");
            if (feedback != null) feedback.setText("意见反馈\nپىكىر-ۇسىنىس");
            if (addPoi != null) addPoi.setText("添加地点\nجاي قوشۇش");
            if (shareApp != null) {
                shareApp.setText("推荐应用\nقولدامبانى ۇسىنۋ");
                shareApp.setVisibility(View.VISIBLE);
            }
            if (about != null) {
                about.setText("关于应用\nقولدامبا تۇرالى (" + app.core.AppUtils.getVersionName(this) + ")");
            }
            if (beAgent != null) beAgent.setText("成为代理\nۋاكىل بولۋ");
            if (contact != null) contact.setText("客服热线\nقىزمەت جەلىسى");
            if (help != null) {
                help.setText("使用帮助\nجاردەم");
                help.setVisibility(View.GONE);
            }
            if (myCar != null) myCar.setText("车辆管理\nكولىك باسقارۋ");
            if (tts != null) tts.setText("语音设置\nجول باشلۇ داۇىسىن بابتاۋ");
            if (logoutBtn != null) logoutBtn.setText("更换手机号\nتېلېفون نومىرىن اۋىستىرۋ");
            if (uninstallBtn != null) uninstallBtn.setText("删除应用\nقولدامبانى جويۋ");
            TextView shortcuts = findViewById(R.id.me_shortcuts);
            TextView fontSize = findViewById(R.id.me_font_size);
            TextView mapSettings = findViewById(R.id.me_map_settings);
            TextView compass = findViewById(R.id.gnss_signal_detail);
            TextView groupTrip = findViewById(R.id.group_trip);
            if (shortcuts != null) shortcuts.setText("快捷按钮\nجىلدام باتىرما");
            if (fontSize != null) fontSize.setText("字体大小\nقارىپ ۇلشىمى");
            if (mapSettings != null) mapSettings.setText("地图设置\nكارتا تەڭشەۋ");
            if (compass != null) compass.setText("指南针\nكومپاس");
            if (groupTrip != null) groupTrip.setText("组队出行\nسەپەرداستار");
            if (goHome != null) goHome.setText("回家\nۇيگە قايتىش");
        } catch (Exception ignored) {
        }
    }

}
