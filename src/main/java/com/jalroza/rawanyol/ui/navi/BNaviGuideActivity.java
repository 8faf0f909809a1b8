/*
 * Hosts the bike navigation screen. It shows the layout built by BikeNavigateHelper and walks that
 * layout's views to translate their labels. It also routes each guidance prompt through a
 * locale-dependent choice between an approved translation and the original text. A DelayedTask
 * runs the translation pass on the UI thread, and each pass re-arms the task, so passes repeat
 * until the exit callback sets naviEnded. Lifecycle methods forward pause, resume and quit to the
 * helper and cancel or restart the task. onStart and onStop hand over the TtsBoard, which stays
 * null when the helper returns no layout.
 */
package com.jalroza.rawanyol.ui.navi;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBNaviStatusListener;
import com.baidu.mapapi.bikenavi.adapter.IBTTSPlayer;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.ui.BaseActivity;

import app.core.CruiseTtsManager;
import app.core.DelayedTask;
import app.core.LocaleManager;
import app.core.ViewTraverser;
import app.data.AppUtils;
import app.i18n.BikeGuidanceListenerStub;
import app.map.ServerApi;
import app.translate.TranslationService;
import app.translate.Translator3;

import pelrono.PelroNoApprovedRegistry;
import pelrono.PelroNoBundle;

import app.services.AppServices;

import tts.TtsTextIndex;
import tts.TtsBoard;

public class BNaviGuideActivity extends BaseActivity {
    public static final String TAG = "BNaviGuideActivity";
    /**
     * Singleton taken in onCreate; onPause, onResume and onDestroy call it without a null check.
     */
    public BikeNavigateHelper naviHelper;
    public TtsBoard layoutHelper;
    /**
     * Set to true only by onNaviExit; each scan method and both translator callbacks read it to
     * stop further passes.
     */
    public boolean naviEnded;
    /**
     * Created in onCreate; cancelled in onPause and scheduled again in onResume and after every
     * completed pass.
     */
    public DelayedTask overlayTimer;

    /**
     * One translation pass, then the task is re-armed. naviEnded is checked again after the
     * traversal because the exit callback may have fired while it ran.
     */
    private void scanAndTranslate(FrameLayout layoutContainer) {
        if (naviEnded) return;
        ViewTraverser.build(new ViewTranslator(this)).traverse(layoutContainer);
        if (!naviEnded && overlayTimer != null) {
            overlayTimer.schedule();
        }
    }

    /**
     * The DelayedTask callback lands here; posting keeps the view reads and setText calls on the
     * UI thread.
     */
    private void scanAndTranslateOnUiThread(FrameLayout layoutContainer) {
        if (naviEnded) return;
        runOnUiThread(() -> scanAndTranslate(layoutContainer));
    }

    /**
     * First pass with ViewTranslatorAlt; unlike scanAndTranslate it does not re-arm the timer, so
     * it runs once.
     */
    private void scanAndTranslateWhenReady(FrameLayout layoutContainer) {
        if (naviEnded || layoutContainer == null) return;
        ViewTraverser.build(new ViewTranslatorAlt(this)).traverse(layoutContainer);
    }

    @Override
    public int getLayoutId() {
        // The content view comes from the helper in onCreate instead of a layout resource.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportFullScreen(true);
        naviEnded = false;
        naviHelper = BikeNavigateHelper.getInstance();
        // If the helper returns no view, no content view is set and layoutHelper stays null for
        // onStart and onStop.
        FrameLayout layoutContainer = (FrameLayout) naviHelper.onCreate(this);
        if (layoutContainer != null) {
            layoutHelper = new TtsBoard(this, layoutContainer);
            setContentView(layoutContainer);
        }

        // Delay before the first timed pass: 800 ms on tablets, 400 ms otherwise.
        int firstPassMs = MapApplication.isTablet() ? 800 : 400;
        overlayTimer = new DelayedTask(firstPassMs,
                () -> BNaviGuideActivity.this.scanAndTranslateOnUiThread(layoutContainer));
        overlayTimer.schedule();

        // Posted while onCreate is still running, so it runs after setContentView has attached the
        // layout.
        runOnUiThread(() -> scanAndTranslateWhenReady(layoutContainer));

        naviHelper.setBikeNaviStatusListener(new IBNaviStatusListener() {
            @Override
            public void onNaviExit() {
                Log.d(TAG, "onNaviExit");
                naviEnded = true;
            }
        });

        naviHelper.setTTsPlayer(new IBTTSPlayer() {
            @Override
            public int playTTSText(String text, boolean b) {
                final String baseText = text;
                try {
                    try {
                        // A failure to queue is ignored so that speech still happens.
                        AppServices.getInstance().translate.queue(baseText, AppUtils.PoiKind.NAV.ordinal());
                    } catch (Exception ignore) {
                    }
                    // Looked up by the original prompt text.
                    PelroNoBundle.BundleEntry approved = PelroNoApprovedRegistry.lookupApproved(baseText);
                    if (approved != null) {
                        // Approved entry: Uyghur for Uyghur users, Kazakh for Kazakh users, else Uyghur if present.
                        String textToSpeak = baseText;
                        if (MapApplication.getStatic().isUg() && !LocaleManager.isKk(BNaviGuideActivity.this)
                                && approved.ug != null && !approved.ug.isEmpty()) {
                            textToSpeak = approved.ug;
                        } else if (LocaleManager.isKk(BNaviGuideActivity.this)
                                && approved.kk != null && !approved.kk.isEmpty()) {
                            textToSpeak = approved.kk;
                        } else if (approved.ug != null && !approved.ug.isEmpty()) {
                            textToSpeak = approved.ug;
                        }
                        MapApplication.getStatic().playTts(textToSpeak);
                    } else if (MapApplication.getStatic().isUg() && !LocaleManager.isKk(BNaviGuideActivity.this)) {
                        try {
                            String translated = Translator3.getInstance().translateNavi(baseText);
                            ServerApi.reportPelroNo(baseText, translated, null);
                        } catch (Exception ignore) {
                        }
                        CruiseTtsManager.getInstance(BNaviGuideActivity.this).playText(baseText);
                    } else if (LocaleManager.isKk(BNaviGuideActivity.this)) {
                        // The Kazakh translation is only reported; the original text is spoken.
                        TranslationService translationService = TranslationService.getInstance();
                        // The callback only reports non-empty results; it is not needed for the
                        // playText call below.
                        translationService.translateZhToKk(BNaviGuideActivity.this, baseText, (translated) -> {
                            if (translated != null && !translated.isEmpty()) {
                                try {
                                    ServerApi.reportPelroNo(baseText, null, translated);
                                } catch (Exception ignore) {
                                }
                            }
                        });
                        CruiseTtsManager.getInstance(BNaviGuideActivity.this).playText(baseText);
                    } else {
                        // Other locales speak the prompt unchanged.
                        CruiseTtsManager.getInstance(BNaviGuideActivity.this).playText(baseText);
                    }
                } catch (Throwable ignore) {
                }
                return 0;
            }
        });

        naviHelper.setRouteGuidanceListener(this, new BikeGuidanceListenerStub());
        // Marks the navigation type for TtsTextIndex before guidance starts.
        TtsTextIndex.setCurrentNavType("bike");
        naviHelper.startBikeNavi(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        naviHelper.quit();
    }

    @Override
    public void onPause() {
        super.onPause();
        naviHelper.pause();
        // Stops timed passes while paused; onResume schedules them again.
        if (overlayTimer != null) {
            overlayTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        naviHelper.resume();
        if (overlayTimer != null) {
            overlayTimer.schedule();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Static call taking layoutHelper, which may be null when no layout was created.
        TtsBoard.onStart(layoutHelper);
    }

    @Override
    public void onStop() {
        super.onStop();
        TtsBoard.onStop(layoutHelper);
    }
}
