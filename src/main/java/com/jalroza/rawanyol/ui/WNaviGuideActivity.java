/*
 * Hosts the Baidu walking navigation screen and localizes it. onCreate gets the navigation view
 * from WalkNavigateHelper, and setupNavigation installs it, registers status, TTS and guidance
 * listeners and can inject a fixed start location; only then does navigation start. A DelayedTask
 * repeatedly rewrites Chinese texts across the window and hooks exit buttons so they open a
 * confirmation dialog. The shared exited flag, set on confirmed exit, navigation exit or destroy,
 * stops that loop and any traversal in progress. Spoken prompts prefer an approved Uyghur or
 * Kazakh phrase; otherwise a translation is reported and the original text is played locally.
 */
package com.jalroza.rawanyol.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.baidu.platform.comapi.wnplatform.model.datastruct.WLocData;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.CruiseTtsManager;
import app.core.DelayedTask;
import app.core.LocaleManager;
import com.jalroza.rawanyol.util.BDWalkGuideViews;
import app.core.ViewTraverser;
import app.data.AppUtils;
import app.i18n.WalkGuidanceListenerStub;
import app.map.ServerApi;
import app.services.AppServices;
import app.translate.Translator3;
import app.translate.TranslationService;
import pelrono.PelroNoApprovedRegistry;
import pelrono.PelroNoBundle;
import tts.TtsBoard;
import tts.TtsTextIndex;

import java.util.Locale;

public class WNaviGuideActivity extends BaseActivity {

    public static final String TAG = WNaviGuideActivity.class.getSimpleName();
    /** 标记已注入的退出按钮，避免重复设置 */
    public static final Object EXIT_HOOK_TAG = "walk_exit_hooked";

    public WalkNavigateHelper walkNavigateHelper;
    public TtsBoard uiHelper;
    /**
     * Created in setupNavigation, so it is still null if onCreate stopped early; onPause and
     * onResume check for that.
     */
    public DelayedTask refreshTimer;
    /**
     * Set true on confirmed exit, onNaviExit or onDestroy, and read by the refresh loop and both
     * view traversals to stop work.
     */
    public boolean exited;

    @Override
    public int getLayoutId() {
        // No layout resource is given here; the content view is the navigation view set in
        // setupNavigation.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the hooked exit buttons instead of
        // closing directly.
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        exited = false;
        walkNavigateHelper = WalkNavigateHelper.getInstance();
        final Intent intent = getIntent();
        try {
            // A null view means the navigation UI could not be built, so a localized message is
            // shown and the activity closes.
            View view = walkNavigateHelper.onCreate(this);
            if (view == null) {
                showToast(LocaleManager.uiText(this,
                        "步行导航界面加载失败",
                        "\u067e\u0649yad\u06d5 \u064aol \u0628\u0627\u0634l\u0627\u0634 \u0643\u06c6\u0632\u0646\u0649\u0643\u0649 yuklenmedi",
                        "\u062c\u0627\u064a\u0649\u0645\u06d5\u0646\u06d5\u0646 \u062c\u0648\u0644 \u0643\u06c6\u0632\u0646\u06d5\u06af\u0649 \u0436\u00fcklenbedi"));
                finish();
                return;
            }
            // Setup runs before startWalkNavi, so the listeners and the TTS player are in place
            // when navigation starts.
            setupNavigation((FrameLayout) view, intent);
            TtsTextIndex.setCurrentNavType("walk");
            walkNavigateHelper.startWalkNavi(this);
        } catch (Throwable e) {
            showToast(LocaleManager.uiText(this,
                    "步行导航出错",
                    "\u067e\u0649yad\u06d5 \u064aol \u0628\u0627\u0634l\u0627\u0634\u062a\u0627 \u062e\u0627\u062aal\u0649q",
                    "\u062c\u0627\u064a\u0649\u0645\u06d5\u0646\u06d5\u0646 \u062c\u0648\u0644\u062f\u0627 \u0642\u0627\u062a\u06d5"));
            finish();
        }
    }

    /** 将退出按钮文案显示为用户“退出导航”语义 */
    public final String translateExitText(String text) {
        // Checks run from most to least specific. "确定结束本次导航？" matches the first rule and gets the
        // exit message, not the plain confirm label the later startsWith("确定") rule would give.
        if (text == null || text.isEmpty()) return null;
        if (text.contains("确定退出步行") || text.contains("是否结束本次导航") || text.contains("确定结束本次导航"))
            return getString(R.string.walk_navi_exit_message);
        if (text.contains("退出导航") || text.contains("结束导航"))
            return getString(R.string.walk_navi_exit_title);
        if ("确定".equals(text) || text.startsWith("确定"))
            return getString(R.string.confirm);
        if ("取消".equals(text))
            return getString(R.string.walk_navi_exit_no);
        if ("退出".equals(text))
            return getString(R.string.walk_navi_exit_btn);
        // A null result tells the caller to use its own fallback translation.
        return null;
    }

    /** 显示退出导航确认对话框 */
    public final void showExitDialog() {
        // The negative button has no listener, so it only dismisses the dialog and navigation
        // continues.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.walk_navi_exit_title))
                .setMessage(getString(R.string.walk_navi_exit_message))
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> onExitConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.walk_navi_exit_no), null)
                .show();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // exited is set first so the refresh loop and traversals stop before finishing. A failing
        // quit is ignored so that finish still runs.
        exited = true;
        if (walkNavigateHelper != null) {
            try {
                walkNavigateHelper.quit();
            } catch (Throwable ignored) {}
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // quit may already have run from onExitConfirmed; failures are swallowed either way.
        if (walkNavigateHelper != null) {
            try {
                walkNavigateHelper.quit();
            } catch (Throwable ignored) {}
        }
        exited = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (walkNavigateHelper != null) {
            try {
                walkNavigateHelper.pause();
            } catch (Throwable ignored) {}
        }
        if (refreshTimer != null) {
            // The refresh loop runs only while the activity is in the foreground; onResume
            // schedules it again.
            refreshTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (walkNavigateHelper != null) {
            try {
                walkNavigateHelper.resume();
            } catch (Throwable ignored) {}
        }
        if (refreshTimer != null) {
            refreshTimer.schedule();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TtsBoard.onStart(uiHelper);
    }

    @Override
    public void onStop() {
        super.onStop();
        TtsBoard.onStop(uiHelper);
    }

    /** 标记并设置退出按钮：显示完整文案，点击弹出确认对话框 */
    public final void markExitButton(View v) {
        // The tag makes this idempotent, because the refresh loop finds the same buttons on every
        // pass.
        if (EXIT_HOOK_TAG.equals(v.getTag())) return;
        v.setTag(EXIT_HOOK_TAG);
        v.setClickable(true);
        v.setFocusable(true);
        // Replaces whatever click handler the view had, so a hooked button opens the dialog
        // instead.
        v.setOnClickListener(this::onExitClicked);
        if (v instanceof TextView) {
            ((TextView) v).setText(getString(R.string.walk_navi_exit_btn));
        }
    }

    private void onExitClicked(View view) {
        showExitDialog();
    }

    /** 初始化并添加视图 */
    public final void setupNavigation(FrameLayout view, final Intent intent) {
        uiHelper = new TtsBoard(this, view);
        setContentView(view);
        // Text rewriting covers the whole decor view, while exit buttons are searched only inside
        // the navigation view.
        View finalRootView = getWindow().getDecorView(); // 遍历整个 Decor View
        // Tablets get a longer interval between refresh passes.
        int delay = MapApplication.isTablet() ? 800 : 400;
        // The task fires postDecorateView, and decorateView schedules it again, giving a repeating
        // pass until exited is set.
        refreshTimer = new DelayedTask(delay, () -> postDecorateView(finalRootView, view));
        refreshTimer.schedule();
        // 首次立即设置
        runOnUiThread(() -> decorateLayout(view));
        walkNavigateHelper.setWalkNaviStatusListener(new IWNaviStatusListener() {
            @Override
            public void onNaviExit() {
                Log.d(TAG, "onNaviExit");
                // Only marks the exit: the refresh loop stops, but the activity is not finished
                // here.
                exited = true;
            }

            @Override
            public void onWalkNaviModeChange(int i, WalkNaviModeSwitchListener listener) {
                walkNavigateHelper.switchWalkNaviMode(WNaviGuideActivity.this, i, listener);
            }
        });
        // 外部提供TTS播报能力
        walkNavigateHelper.setTTsPlayer(new IWTTSPlayer() {
            @Override
            public int playTTSText(String text, boolean isQueue) {
                // Every path returns 0 and any Throwable is swallowed, so a speech failure does
                // not interrupt navigation.
                try {
                    // 1. 优先查审核通过的语音包
                    try {
                        final AppServices appServices = AppServices.getInstance();
                        // Queues the text for translation whatever is played later; failures here
                        // are ignored.
                        appServices.translate.queue(text, AppUtils.PoiKind.NAV.ordinal());
                    } catch (Exception e) { }
                    PelroNoBundle.BundleEntry approved = PelroNoApprovedRegistry.lookupApproved(text);
                    if (approved != null) {
                        // Phrase choice: in Uyghur mode (not Kazakh) a Uyghur entry plays ug, and
                        // in Kazakh mode a Kazakh entry plays kk. Otherwise any Uyghur entry is
                        // used, and failing that the original text. E.g. Kazakh mode with empty kk
                        // but non-empty ug plays ug.
                        String toPlay = text;
                        if (MapApplication.getStatic().isUg() && !LocaleManager.isKk(WNaviGuideActivity.this)
                                && approved.ug != null && !approved.ug.isEmpty()) {
                            toPlay = approved.ug;
                        } else if (LocaleManager.isKk(WNaviGuideActivity.this)
                                && approved.kk != null && !approved.kk.isEmpty()) {
                            toPlay = approved.kk;
                        } else if (approved.ug != null && !approved.ug.isEmpty()) {
                            toPlay = approved.ug;
                        }
                        MapApplication.getStatic().playTts(toPlay);
                        // An approved phrase is played through the application and skips reporting
                        // and the local TTS.
                        return 0;
                    }
                    // 2. 上报 zh-ug/zh-kk 翻译
                    if (MapApplication.getStatic().isUg() && !LocaleManager.isKk(WNaviGuideActivity.this)) {
                        try {
                            String ug = Translator3.getInstance().translateNavi(text);
                            // The Uyghur translation is reported with a null Kazakh field.
                            ServerApi.reportPelroNo(text, ug, null);
                        } catch (Exception e) {
                            // 忽略上报错误，不影响播放
                        }
                    } else if (LocaleManager.isKk(WNaviGuideActivity.this)) {
                        final String zhText = text;
                        // The Kazakh translation is asynchronous: the report happens in its
                        // callback, while playback below goes on without waiting.
                        TranslationService.getInstance().translateZhToKk(
                                WNaviGuideActivity.this, zhText, kkResult -> reportVoice(zhText, kkResult));
                    }
                    // 3. 调用本地TTS播报
                    CruiseTtsManager manager = CruiseTtsManager.getInstance(WNaviGuideActivity.this);
                    // The original text is played here, not a translation.
                    manager.playText(text);
                } catch (Throwable e) {
                    // 忽略播放错误，不影响导航
                }
                return 0;
            }
        });
        // 设置导航监听
        walkNavigateHelper.setRouteGuidanceListener(this, new WalkGuidanceListenerStub());
        // With walk_use_fixed_start the route starts from the intent's coordinates; a missing lat
        // or lng defaults to 0.0.
        if (intent != null && intent.getBooleanExtra("walk_use_fixed_start", false)) {
            WLocData wLocData = new WLocData();
            wLocData.latitude = intent.getDoubleExtra("walk_start_lat", 0.0);
            wLocData.longitude = intent.getDoubleExtra("walk_start_lng", 0.0);
            // Accuracy 8 and speed 0 describe a stationary fix at the given point.
            wLocData.accuracy = 8f;
            wLocData.speed = 0f;
            walkNavigateHelper.triggerLocation(wLocData);
        }
    }

    /** 上报中文原文及其哈萨克语翻译结果 */
    private static void reportVoice(String zhText, String kkResult) {
        // Empty or null translations are not reported.
        if (TextUtils.isEmpty(kkResult)) {
            return;
        }
        try {
            ServerApi.reportPelroNo(zhText, null, kkResult);
        } catch (Exception e) {
            // 忽略上报错误，不影响播放
        }
    }

    /** 定时回调：切回主线程刷新界面文案与退出按钮 */
    private void postDecorateView(View rootView, FrameLayout view) {
        // Checked here before posting and again on the UI thread in decorateView, since exit can
        // happen between the two.
        if (exited) return;
        runOnUiThread(() -> decorateView(rootView, view));
    }

    private void decorateView(View rootView, FrameLayout view) {
        if (exited) return;
        // 先遍历整个视图树，替换导航界面中的中文文案
        ViewTraverser.build(new ExitTextViewHandler(this)).traverse((ViewGroup) rootView);
        // 再处理退出按钮
        injectExitButtons(view);
        // Rescheduling only while not exited is what ends the loop after an exit.
        if (!exited && refreshTimer != null) {
            refreshTimer.schedule();
        }
    }

    private void decorateLayout(FrameLayout view) {
        // The first immediate pass only hooks exit buttons; text rewriting waits for the first
        // timer pass.
        injectExitButtons(view);
    }

    /** 从当前屏幕视图树扫描，将退出按钮标记并设置点击事件 */
    public final void injectExitButtons(ViewGroup rootViewGroup) {
        if (rootViewGroup == null || exited) return;
        // 优先用 BDWalkGuideViews
        Integer exitId = BDWalkGuideViews.getInstance().viewIds.get(BDWalkGuideViews.ViewName.BOTTOM_EXIT);
        if (exitId != null) {
            View exitBtn = rootViewGroup.findViewById(exitId);
            if (exitBtn != null) {
                markExitButton(exitBtn);
            }
        }
        // 递归查找可能的退出按钮
        ViewTraverser.build(new ViewTraverser.BaseTraverseCallback() {
            @Override
            public void handleNonGroupView(View v) {
                if (EXIT_HOOK_TAG.equals(v.getTag())) return;
                final String viewName = AppUtils.getViewName(v);
                // Non-text views get an empty string, so they can match only by view name.
                String viewText = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
                // Names are lower-cased with Locale.ROOT so the match does not depend on the
                // device language. A view named "btn_Close" qualifies, as does text exactly "退出",
                // the escaped sign or a trimmed "X".
                boolean isExitBtn = (viewName != null && (viewName.toLowerCase(Locale.ROOT).contains("close")
                        || viewName.toLowerCase(Locale.ROOT).contains("exit")
                        || viewName.toLowerCase(Locale.ROOT).contains("quit")))
                        || "退出".equals(viewText) || "\u00d7".equals(viewText.trim()) || "X".equals(viewText.trim());

                if (isExitBtn) {
                    markExitButton(v);
                }
            }

            @Override
            public boolean isEnded() {
                return exited;
            }
        }).traverse(rootViewGroup);
    }
}
