/*
 * Lists the downloadable text-to-speech voices, lets the user pay for, download, preview and pick
 * one, and applies the choice to the application's TTS. onCreate binds five fixed item views and
 * asks DatBridge for the voice list; onVoiceListLoaded inflates extra rows for voices beyond five,
 * then a background thread probes each voice's engine and posts row state to the UI. A download
 * tap checks payment status remotely, then either downloads directly or goes through
 * VoicePaymentDialog or VipActivity, with pendingPaymentIndex and pendingPaymentListener carrying
 * the request across the external payment round trip. Engines are cached per list index, and
 * selectVoice re-initialises the application TTS on a worker thread.
 */
package com.jalroza.rawanyol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.VoicePaymentDialog.PaymentListener;
import com.jalroza.rawanyol.wxapi.WXPayEntryActivity;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bridge2.DatBridge;
import app.bridge2.TtsDownloadBridge;
import app.core.KkVoiceHelper;
import app.core.LocaleManager;
import app.core.RemoteApi;
import app.core.TtsBackup;
import app.core.AppLog;
import app.data.AppUtils;
import app.pay.PayScanListener;
import app.pay.WeChatUtil;
import app.remote.DownloadProgress;
import app.remote.TtsDownloadResult;
import app.ui.TranslateDialog;
import app.ui.UyghurTtsTestDialog;
import tts.TtsInfo;
import tts.TtsPlayer;

/**
 * Acts as the click handler for every voice row button and as the PayScanListener that receives
 * Alipay and WeChat outcomes for the payment parked in pendingPaymentIndex.
 */
public class TtsActivity extends BaseActivity implements View.OnClickListener, PayScanListener {
    public TextView statusText;
    /**
     * Ids given to each row's "download_container" view; addVoiceViews grows this array in step
     * with voiceItemViews, so index i here always belongs to row i.
     */
    public int[] downloadContainerIds = {
            R.id.download_container_1, R.id.download_container_2, R.id.download_container_3,
            R.id.download_container_4, R.id.download_container_5
    };
    /**
     * Keyed by position in voices, not by voice id, so it is only meaningful for the currently
     * loaded list.
     */
    public HashMap<Integer, TtsPlayer> engineCache = new HashMap<>();
    /**
     * Row views parallel to voices; a slot can be null if inflating a dynamic row failed, which is
     * why most callers null-check the slot.
     */
    public View[] voiceItemViews;
    /**
     * -1 means no row is marked chosen; selectVoice relies on this to skip re-selecting the
     * current row.
     */
    public int selectedIndex = -1;
    public File ttsDir;
    public ScrollView scrollContainer;
    public LinearLayout dynamicContainer;
    public List<TtsInfo> voices;
    /**
     * First id for dynamically added download containers; the sixth voice gets 1000, the seventh
     * 1001, and so on.
     */
    public int dynamicIdBase = 1000;
    public VoicePaymentDialog.PaymentListener pendingPaymentListener;
    /**
     * -1 means no payment is awaiting an Alipay or WeChat result; set just before VipActivity is
     * launched and reset after any success or failure callback.
     */
    public int pendingPaymentIndex = -1;
    public WeChatUtil wxUtil;
    /**
     * Indices with a download in flight, so repeated taps do not start a second transfer for the
     * same voice.
     */
    public final Set<Integer> downloadingIndices = new HashSet<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TtsActivity.class));
    }

    /**
     * The 500 ms delay lets the row updates posted by prepareVoiceItems run before the default
     * voice is picked.
     */
    private void scheduleCheckVoiceReady() {
        new Handler(Looper.getMainLooper()).postDelayed(this::selectDefaultVoice, 500);
    }

    /**
     * Runs on a worker thread: refreshVoiceItem may build engines through hasEngine, and only the
     * final view updates are posted to the UI thread.
     */
    private void prepareVoiceItems(final List<TtsInfo> data) {
        for (int i = 0; i < data.size(); ++i) {
            refreshVoiceItem(i);
        }
        runOnUiThread(this::scheduleCheckVoiceReady);
    }

    /**
     * Callback from DatBridge.getDat2; a null or empty list leaves the rows untouched and only
     * reports the error in the status line.
     */
    private void onVoiceListLoaded(final List<TtsInfo> data) {
        if (data == null || data.size() == 0) {
            statusText.setText("Error: No DATA");
            return;
        }

        for (int i = 0; i < data.size(); i++) {
        }

        voices = data;
        // Only five rows exist in the layout, so a list of 7 voices adds 2 inflated rows; this
        // must happen before the worker thread below reads voiceItemViews.
        if (voices.size() > 5) {
            addVoiceViews(voices.size() - 5);
        }
        new Thread(() -> prepareVoiceItems(data)).start();
    }

    /**
     * Applies the probed download state to a row and ticks its radio button when the voice matches
     * the stored preference, also recording it as selectedIndex so later selectVoice calls can
     * untick it.
     */
    private void updateVoiceItemView(final int index, boolean finalHas, final View itemView) {
        try {
            boolean shouldChoose = isPreferredVoice(voices.get(index));
            if (finalHas) {
                showDownloadedState(index);
            } else {
                showNotDownloadedState(index);
            }
            RadioButton choose = itemView.findViewById(R.id.choose);
            if (choose != null) {
                choose.setChecked(shouldChoose);
            }
            if (shouldChoose) {
                selectedIndex = index;
                View layout = itemView.findViewById(R.id.voice_item_layout);
                if (layout != null) {
                    layout.setSelected(true);
                }
            } else {
                View layout = itemView.findViewById(R.id.voice_item_layout);
                if (layout != null) {
                    layout.setSelected(false);
                }
            }
            itemView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载进度：在主线程更新百分比文案
     */
    private void onDownloadProgress(DownloadProgress progress) {
        showDownloadProgress(progress);
    }

    /**
     * 下载完成：主线程更新 UI、启用按钮、加载引擎、选中
     */
    private void onDownloadComplete(int index, TtsDownloadResult result) {
        onDownloadResult(index, result);
    }

    /**
     * An amount within 0.01 of 1.5 counts as confirmed: 1.495 passes and leads straight to
     * onVoicePaid, while 1.52 or a null amount falls through to the per-voice payment check.
     */
    private void handleVipPaymentCheck(Double amount, PaymentListener listener, int i, int voiceId, double vipAmount, String voiceName) {
        if (amount != null && Math.abs(amount - 1.5) < 0.01) {
            if (listener != null) {
                listener.onPaymentConfirmed(i);
            }
            onVoicePaid(i);
        } else {
            requestVipPaymentCheck(voiceId, vipAmount, i, listener, voiceName);
        }
    }

    /**
     * RemoteApi callbacks may arrive off the main thread, so the decision is marshalled onto the
     * UI thread before touching views.
     */
    private void postVipPaymentCheck(PaymentListener listener, int i, int voiceId, double vipAmount, String voiceName, Double amount) {
        runOnUiThread(() -> handleVipPaymentCheck(amount, listener, i, voiceId, vipAmount, voiceName));
    }

    /**
     * Disables the row's download button before downloading so it cannot be tapped again;
     * applyDownloadResult re-enables it when the transfer finishes.
     */
    public final void onVoicePaid(int index) {
        if (index >= 0 && index < voiceItemViews.length && voiceItemViews[index] != null) {
            View downloadButton = voiceItemViews[index].findViewById(R.id.download);
            if (downloadButton != null) {
                downloadButton.setEnabled(false);
            }
            statusText.setText("");
        } else {
            return;
        }
        startDownload(index);
    }

    public final void onVoiceUnlocked(int voiceIndex) {
        if (voiceIndex >= 0 && voiceIndex < voiceItemViews.length && voiceItemViews[voiceIndex] != null) {
            View downloadButton = voiceItemViews[voiceIndex].findViewById(R.id.download);
            if (downloadButton != null) {
                downloadButton.setEnabled(false);
            }
            statusText.setText("");
        } else {
            return;
        }
        startDownload(voiceIndex);
    }

    /**
     * When the voice is not yet paid, the index and listener are stored before VipActivity starts
     * so that onAliPaySuccess or onWxPaySuccess can resume this download afterwards.
     */
    private void handleVipPaymentResult(Boolean hasBeenPaied, int voiceId, PaymentListener listener, int i, double vipAmount, String voiceName) {
        if (hasBeenPaied != null && hasBeenPaied) {
            if (listener != null) {
                listener.onPaymentConfirmed(i);
            }
            onVoicePaid(i);
        } else {
            // 保存支付相关信息，用于支付成功后继续处理
            pendingPaymentIndex = i;
            pendingPaymentListener = listener;
            VipActivity.start(TtsActivity.this, true, voiceId, vipAmount, voiceName);
        }
    }

    private void postVipPaymentResult(int voiceId, PaymentListener listener, int i, double vipAmount, String voiceName, Boolean hasBeenPaied) {
        runOnUiThread(() -> handleVipPaymentResult(hasBeenPaied, voiceId, listener, i, vipAmount, voiceName));
    }

    /**
     * Paid voices download immediately; unpaid ones get the payment dialog.
     */
    private void handleVoicePaymentResult(Boolean hasBeenPaied, int voiceId, int voiceIndex) {
        if (hasBeenPaied != null && hasBeenPaied) {
            onVoiceUnlocked(voiceIndex);
        } else {
            showVoicePaymentDialog(voiceIndex);
        }
    }

    private void postVoicePaymentResult(int voiceId, int voiceIndex, Boolean hasBeenPaied) {
        runOnUiThread(() -> handleVoicePaymentResult(hasBeenPaied, voiceId, voiceIndex));
    }

    // ------------------- UI helpers (main-thread) -------------------

    private void applyDownloadResult(int index, TtsDownloadResult result) {
        // The download callback may arrive after the activity is gone, so views are not touched
        // then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (index < 0 || voiceItemViews == null || index >= voiceItemViews.length || voiceItemViews[index] == null) {
            return;
        }
        View itemView = voiceItemViews[index];
        View downloadButton = itemView.findViewById(R.id.download);
        // On failure only the button is re-enabled and the status text is left as it was; on
        // success the engine is loaded non-silently, so the status line shows wait, then error or
        // ready.
        if (result.getSuccess()) {
            TtsPlayer engine = getOrCreateEngine(index, false);
            if (engine != null) {
                showDownloadedState(index);
                // selectVoice returns early when the index equals selectedIndex. Clearing
                // selectedIndex first forces the freshly loaded engine to be applied to the
                // already chosen voice.
                if (selectedIndex == index) {
                    selectedIndex = -1;
                    selectVoice(index);
                }
            }
            statusText.setText("");
        }
        if (downloadButton != null) {
            downloadButton.setEnabled(true);
        }
    }

    /**
     * The index is freed from downloadingIndices on the callback thread before the UI work, so a
     * retry is possible as soon as the result is known.
     */
    public final void onDownloadResult(int index, TtsDownloadResult result) {
        downloadingIndices.remove(index);
        runOnUiThread(() -> applyDownloadResult(index, result));
    }

    // 支付记录保存后的回调，无需处理
    public static void onAliPayRecordSaved(Boolean success) {
    }

    public static void onWxPayRecordSaved(Boolean success) {
    }

    private void showWaitStatus() {
        statusText.setText(R.string.wait);
    }

    /**
     * Shows the engine's error state by name, prefixed with the row index, e.g. "#2: " followed by
     * the state name.
     */
    private void showEngineState(int index, TtsPlayer engine) {
        String eString = "#" + index + ": " + engine.getState().name();
        statusText.setText(eString);
    }

    // ------------------- UI helpers (called back on UI thread) -------------------

    private void showVoiceReady(int index) {
        statusText.setText("");
        showDownloadedState(index);
    }

    /**
     * Silent probe used from the background refresh and from name clicks; a successful probe also
     * caches the engine.
     */
    public final boolean hasEngine(int position) {
        return getOrCreateEngine(position, true) != null;
    }

    /**
     * A voice is preferred when its name equals the name TtsPlayer stored in preferences; a null
     * name never matches.
     */
    public final boolean isPreferredVoice(TtsInfo voice) {
        String name = voice.name;
        String stored = TtsPlayer.getPrefName(this);
        return (name != null) && name.equals(stored);
    }

    /**
     * Downloaded rows show play and an enabled chooser and hide download; showNotDownloadedState
     * is the exact inverse.
     */
    public final void showDownloadedState(int index) {
        View i = voiceItemViews[index];
        refreshVoiceItemView(index);
        i.findViewById(R.id.play).setVisibility(View.VISIBLE);
        i.findViewById(R.id.choose).setEnabled(true);
        i.findViewById(R.id.download).setVisibility(View.GONE);
    }

    public final void showNotDownloadedState(int index) {
        View i = voiceItemViews[index];
        refreshVoiceItemView(index);
        i.findViewById(R.id.play).setVisibility(View.GONE);
        i.findViewById(R.id.choose).setEnabled(false);
        i.findViewById(R.id.download).setVisibility(View.VISIBLE);
    }

    /**
     * Index must be below downloadContainerIds.length, which holds for the five static rows and
     * for rows added by addVoiceViews after it extends the array.
     */
    public final void setupVoiceItem(View voiceItem, int index) {
        View container = voiceItem.findViewWithTag("download_container");
        container.setId(downloadContainerIds[index]);
        bindVoiceButton(voiceItem, R.id.download, index);
        bindVoiceButton(voiceItem, R.id.play, index);
        bindVoiceButton(voiceItem, R.id.choose, index);
        bindVoiceButton(voiceItem, R.id.name, index);
    }

    public final void showDownloadProgress(DownloadProgress progress) {
        runOnUiThread(() -> updateProgressText(progress));
    }

    /**
     * Called when the remote check says the voice is unpaid; cancelling the dialog only re-enables
     * the download button, while confirming goes through onVoicePaid.
     */
    public final void showVoicePaymentDialog(final int voiceIndex) {
        if (voices == null || voiceIndex < 0 || voiceIndex >= voices.size()) {
            return;
        }

        TtsInfo voice = voices.get(voiceIndex);
        if (voice == null) {
            return;
        }

        String voiceName = voice.name;
        int voiceId = voice.id;
        double voicePrice = voice.price; // 使用实际价格
        
        // 数据有效性检查
        if (voiceId <= 0) {
            String msg = MapApplication.getStatic().isUg()
                ? "\u0626\u0627\u06cb\u0627\u0632 \u0626\u06c7\u0686\u06c7\u0631\u0649 \u062e\u0627\u062a\u0627 (ID: " + voiceId + ")"
                : "语音信息错误 (ID: " + voiceId + ")";
            statusText.setText(msg);
            return;
        }

        VoicePaymentDialog dialog = VoicePaymentDialog.newInstance(voiceName, voiceIndex, voiceId, voicePrice);
        dialog.setPaymentListener(new VoicePaymentDialog.PaymentListener() {
            @Override
            public void onPaymentConfirmed(int index) {
                onVoicePaid(index);
            }

            @Override
            public void onPaymentCanceled() {
                if (voiceIndex >= 0 && voiceIndex < voiceItemViews.length && voiceItemViews[voiceIndex] != null) {
                    View downloadButton = voiceItemViews[voiceIndex].findViewById(R.id.download);
                    if (downloadButton != null) {
                        downloadButton.setEnabled(true);
                    }
                }
            }
        });
        dialog.show(getSupportFragmentManager(), VoicePaymentDialog.TAG);
    }

    /**
     * Bounds-checks against both the rows and the list, probes the engine on the calling thread,
     * then posts the view update to the UI thread.
     */
    public final void refreshVoiceItem(final int position) {
        if (voiceItemViews == null || voices == null || position < 0 || position >= voiceItemViews.length || position >= voices.size()) {
            return;
        }
        final View itemView = voiceItemViews[position];
        if (itemView == null) {
            return;
        }
        final boolean has = hasEngine(position);
        runOnUiThread(() -> updateVoiceItemView(position, has, itemView));
    }

    // ------------------- UI bindings -------------------

    public final void refreshVoiceItemView(int position) {
        if (voiceItemViews == null || voices == null || position < 0 || position >= voiceItemViews.length || position >= voices.size()) {
            return;
        }
        final View itemView = voiceItemViews[position];
        if (itemView == null) {
            return;
        }
        // Outside the Uyghur UI, name fragments are replaced with the Latin strings shown; the
        // full two-word name is replaced before its single words, otherwise the pieces would be
        // swapped one by one.
        String nameUg = voices.get(position).name;
        // 如果不是维吾尔语，则将维吾尔文名称映射为拉丁字母名称
        if (!MapApplication.getStatic().isUg() && nameUg != null) {
            if (nameUg.contains("\u064a\u06d0\u06ad\u0649 \u0626\u0627\u06cb\u0627\u0632")) {
                nameUg = nameUg.replace("\u064a\u06d0\u06ad\u0649 \u0626\u0627\u06cb\u0627\u0632", "yengi awaz");
            }
            // 名称的各种变体
            if (nameUg.contains("\u0626\u0627\u0644\u0649\u0645") || nameUg.contains("\u0633\u0627\u0628\u0649\u0631")) {
                nameUg = nameUg.replace("\u0626\u0627\u0644\u0649\u0645 \u0633\u0627\u0628\u0649\u0631", "Alim Sabir")
                               .replace("\u0626\u0627\u0644\u0649\u0645", "Alim")
                               .replace("\u0633\u0627\u0628\u0649\u0631", "Sabir");
            }
            if (nameUg.contains("\u06af\u06c8\u0644\u0646\u0627\u0631") || nameUg.contains("\u0642\u0627\u062f\u0649\u0631")) {
                nameUg = nameUg.replace("\u06af\u06c8\u0644\u0646\u0627\u0631 \u0642\u0627\u062f\u0649\u0631", "Gulnar Qadir")
                               .replace("\u06af\u06c8\u0644\u0646\u0627\u0631", "Gulnar")
                               .replace("\u0642\u0627\u062f\u0649\u0631", "Qadir");
            }
        }
        
        TextView voiceName = itemView.findViewById(R.id.name);
        if (voiceName != null) {
            voiceName.setText(nameUg);
        }
        ImageView icon = itemView.findViewById(R.id.icon);
        if (icon != null) {
            // An icon value of 1 selects the ar image; any other value uses ayal.
            icon.setImageResource(voices.get(position).icon == 1 ?
                    R.mipmap.ar : R.mipmap.ayal);
        }
    }

    public final void initViews() {
        statusText = findViewById(R.id.message);
        
        // 设置测试按钮点击事件
        View testButton = findViewById(R.id.uyghur_tts_test_btn);
        if (testButton != null) {
            testButton.setOnClickListener(this::showTtsTestDialog);
        }
        
        // 设置翻译测试按钮点击事件
        View translateTestButton = findViewById(R.id.btn_translate_test);
        if (translateTestButton != null) {
            translateTestButton.setOnClickListener(this::showTranslateTestDialog);
        }
        
        // 隐藏按钮容器受我页的解锁状态控制
        // 如果未解锁，隐藏按钮容器
        View hiddenButtonsContainer = findViewById(R.id.tts_hidden_buttons_container);
        if (hiddenButtonsContainer != null) {
            // The container is shown only when MeActivity reports its hidden buttons as unlocked.
            if (!MeActivity.isMeHiddenButtonsUnlocked()) {
                hiddenButtonsContainer.setVisibility(View.GONE);
            } else {
                hiddenButtonsContainer.setVisibility(View.VISIBLE);
            }
        }
        
        int[] actualTtsIds = {
                R.id.tts_1, R.id.tts_2, R.id.tts_3, R.id.tts_4, R.id.tts_5
        };

        voiceItemViews = new View[actualTtsIds.length];

        for (int i = 0; i < actualTtsIds.length; i++) {
            View voiceItem = findViewById(actualTtsIds[i]);
            voiceItemViews[i] = voiceItem;
            setupVoiceItem(voiceItem, i);
        }

        scrollContainer = findViewById(R.id.tts_scroll_container);
        dynamicContainer = findViewById(R.id.tts_dynamic_container);
    }

    /**
     * Tags hold index + 1 and onClick subtracts 1, so row 0 is tagged 1 and row 4 is tagged 5.
     */
    public final void bindVoiceButton(View parent, int viewId, int index) {
        View v = parent.findViewById(viewId);
        v.setTag(index + 1);
        v.setOnClickListener(this);
    }

    /**
     * Applies only to the Kk locale: the first voice whose name KkVoiceHelper recognises is
     * selected if ready, otherwise a download hint is shown; either way the loop stops at that
     * first match.
     */
    public final void selectDefaultVoice() {
        if (isFinishing() || !LocaleManager.isKk(this) || voices == null || voiceItemViews == null) {
            return;
        }
        for (int i = 0; i < voices.size(); i++) {
            TtsInfo v = voices.get(i);
            if (v == null || !KkVoiceHelper.isNewVoice1Name(v.name)) {
                continue;
            }
            if (KkVoiceHelper.isVoiceReady(this, v)) {
                selectVoice(i);
            } else {
                Toast.makeText(this,
                        LocaleManager.uiText(this, "请先下载「新语音1」",
                                "\u00ab\u064a\u06d0\u06ad\u0649 \u0626\u0627\u06cb\u0627\u06321\u00bb \u0646\u0649 \u0686\u06c8\u0634\u06c8\u0631\u06c8\u06ad",
                                "\u00ab\u064a\u06d0\u06ad\u0649 \u0627\u06cb\u0627\u06321\u00bb \u0646\u0649 \u062c\u06c7\u0643\u062a\u0649\u0631\u0649\u06ad\u0649\u0632"), Toast.LENGTH_LONG).show();
            }
            return;
        }
    }

    /**
     * Used for the VIP route; the result goes through postVipPaymentResult to either confirm or
     * open VipActivity.
     */
    public final void requestVipPaymentCheck(int voiceId, double vipAmount, int i, PaymentListener listener, String voiceName) {
        RemoteApi.checkVoicePaymentStatus(voiceId, (hasBeenPaied) -> postVipPaymentResult(voiceId, listener, i, vipAmount, voiceName, hasBeenPaied));
    }

    public final void requestVoiceStatusCheck(final int index) {
        if (voices == null || index < 0 || index >= voices.size()) {
            return;
        }
        final int voiceId = voices.get(index).id;
        RemoteApi.checkVoicePaymentStatus(voiceId, (hasBeenPaied) -> postVoicePaymentResult(voiceId, index, hasBeenPaied));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String tag = "" + v.getTag();
        // Converts the 1-based tag from bindVoiceButton back to a list index for every button type
        // below.
        int tagNu = AppUtils.parseInt(tag) - 1;

        if (id == R.id.download) {
            requestVoiceStatusCheck(tagNu);
        } else if (id == R.id.play) {
            playVoice(tagNu);
        } else if (id == R.id.choose) {
            selectVoice(tagNu);
        } else if (id == R.id.name) {
            // 点击名称时，如果语音已下载，则选择该语音；如果未下载，则下载该语音
            if (hasEngine(tagNu)) {
                selectVoice(tagNu);
            } else {
                requestVoiceStatusCheck(tagNu);
            }
        }
    }

    private void showTtsTestDialog(View view) {
        UyghurTtsTestDialog.show(this);
    }

    private void showTranslateTestDialog(View view) {
        TranslateDialog.show(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity reports setup not ok, no views are bound and no voice list is
        // requested.
        if (!isOnCreateOk()) return;
        // ttsDir must be set before loadVoiceList, since getOrCreateEngine and startDownload build
        // file paths from it.
        ttsDir = AppUtils.getInstance(this).checkDir();
        getSupportActionBar().setTitle(R.string.tts_file);
        if (wxUtil == null) {
            wxUtil = new WeChatUtil();
        }
        wxUtil.initWx(this);
        initViews();
        loadVoiceList();
    }

    @Override
    public boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tts;
    }

    @Override
    public WeChatUtil getWxUtil() {
        if (wxUtil == null) {
            wxUtil = new WeChatUtil();
        }
        return wxUtil;
    }

    /**
     * Runs only for a payment parked by handleVipPaymentResult: records it remotely, notifies the
     * stored listener, starts the download and clears the pending state so a later callback cannot
     * repeat it.
     */
    @Override
    public void onAliPaySuccess() {
        if (pendingPaymentIndex >= 0) {
            if (voices != null && pendingPaymentIndex < voices.size()) {
                TtsInfo voiceInfo = voices.get(pendingPaymentIndex);
                int voiceId = voiceInfo.id;

                // The save result is ignored; the download starts without waiting for it.
                RemoteApi.saveVoicePaymentRecord(voiceId, (success) -> onAliPayRecordSaved(success));
            }

            if (pendingPaymentListener != null) {
                pendingPaymentListener.onPaymentConfirmed(pendingPaymentIndex);
            }
            onVoicePaid(pendingPaymentIndex);

            pendingPaymentIndex = -1;
            pendingPaymentListener = null;
        }
    }

    public void onWxPaySuccess() {
        if (pendingPaymentIndex >= 0) {
            if (voices != null && pendingPaymentIndex < voices.size()) {
                TtsInfo voiceInfo = voices.get(pendingPaymentIndex);
                int voiceId = voiceInfo.id;

                RemoteApi.saveVoicePaymentRecord(voiceId, (success) -> onWxPayRecordSaved(success));
            }

            if (pendingPaymentListener != null) {
                pendingPaymentListener.onPaymentConfirmed(pendingPaymentIndex);
            }
            onVoicePaid(pendingPaymentIndex);

            pendingPaymentIndex = -1;
            pendingPaymentListener = null;
        }
    }

    // ------------------- 支付回调处理 -------------------

    public void onWxPayFail() {
        if (pendingPaymentIndex >= 0) {
            showToast(MapApplication.getStatic().isUg()
                    ? "\u06be\u06d5\u0642 \u062a\u06c6\u0644\u06d5\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649"
                    : "支付失败");

            if (pendingPaymentIndex >= 0 && pendingPaymentIndex < voiceItemViews.length && voiceItemViews[pendingPaymentIndex] != null) {
                View downloadButton = voiceItemViews[pendingPaymentIndex].findViewById(R.id.download);
                if (downloadButton != null) {
                    downloadButton.setEnabled(true);
                }
            }

            pendingPaymentIndex = -1;
            pendingPaymentListener = null;
        }
    }

    @Override
    public void onAliPayFail() {
        if (pendingPaymentIndex >= 0) {
            showToast(MapApplication.getStatic().isUg()
                    ? "\u06be\u06d5\u0642 \u062a\u06c6\u0644\u06d5\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u062f\u0649"
                    : "支付失败");

            if (pendingPaymentIndex >= 0 && pendingPaymentIndex < voiceItemViews.length && voiceItemViews[pendingPaymentIndex] != null) {
                View downloadButton = voiceItemViews[pendingPaymentIndex].findViewById(R.id.download);
                if (downloadButton != null) {
                    downloadButton.setEnabled(true);
                }
            }

            pendingPaymentIndex = -1;
            pendingPaymentListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // WXPayEntryActivity keeps the WeChat result in static state; it is consumed here and
        // reset so the next resume does not report the same payment again.
        if (WXPayEntryActivity.isPayStateReset()) {
            // 状态已重置，不需要处理
        } else {
            if (WXPayEntryActivity.isPaid()) {
                onWxPaySuccess();
            } else {
                onWxPayFail();
            }
            WXPayEntryActivity.resetPayState();
        }
    }

    /**
     * Plays a fixed sample sentence with the row's engine; nothing plays when getOrCreateEngine
     * returns null.
     */
    public final void playVoice(int index) {
        TtsPlayer engine = getOrCreateEngine(index, false);
        if (engine != null) {
            String playString = "百度导航持续为您服务";
            AppLog.d("tts play", "#" + index + " play " + playString);
            engine.play(playString);
        }
    }

    /**
     * Synchronized so the background refresh thread and UI-thread callers look up and fill
     * engineCache one at a time. silentMode suppresses all status-line updates.
     */
    public final synchronized TtsPlayer getOrCreateEngine(int index, boolean silentMode) {
        TtsPlayer engine = engineCache.get(index);
        if (engine != null) {
            return engine;
        }

        File binFile = new File(ttsDir, voices.get(index).downloadInfo.name);

        // An engine is not built only when the file exists with a length different from the
        // expected size; otherwise TtsPlayer.init and its resulting state decide.
        final boolean finalHas = !binFile.isFile() || (binFile.length() == voices.get(index).downloadInfo.size);
        if (!finalHas) {
            return null;
        }

        if (!silentMode) {
            runOnUiThread(this::showWaitStatus);
        }

        final TtsPlayer newEngine = new TtsPlayer(voices.get(index).downloadInfo.name, voices.get(index).downloadInfo.size);
        newEngine.init(this);

        // Failed engines are not cached, so the next call retries initialisation.
        if (newEngine.getState() != AppUtils.ErrorCode.NO_ERROR) {
            if (!silentMode) {
                runOnUiThread(() -> showEngineState(index, newEngine));
            }
            return null;
        }

        engineCache.put(index, newEngine);

        if (!silentMode) {
            runOnUiThread(() -> showVoiceReady(index));
        }

        return newEngine;
    }

    public final void loadVoiceList() {
        DatBridge.getDat2(this::onVoiceListLoaded);
    }

    // ------------------- 语音支付接口实现 -------------------

    /**
     * 启动语音支付流程
     */
    public void startVoicePayment(int voiceId, double voicePrice, int index, VoicePaymentDialog.PaymentListener listener, String voiceName) {
        if (voiceId <= 0) {
            String msg = MapApplication.getStatic().isUg()
                ? "\u0626\u0627\u06cb\u0627\u0632 ID \u062e\u0627\u062a\u0627 (ID: " + voiceId + ")"
                : "语音ID错误 (ID: " + voiceId + ")";
            statusText.setText(msg);
            if (listener != null) {
                listener.onPaymentCanceled();
            }
            return;
        }

        if (voicePrice <= 0) {
            if (listener != null) {
                listener.onPaymentConfirmed(index);
            }
            onVoicePaid(index);
        } else {
            RemoteApi.checkVipPaymentAmount((amount) -> postVipPaymentCheck(listener, index, voiceId, voicePrice, voiceName, amount));
        }
    }

    /**
     * Returns silently when the list, directory or download info is missing or the index is
     * already downloading; progress and completion come back through onDownloadProgress and
     * onDownloadComplete.
     */
    public final void startDownload(final int index) {
        if (voices == null || index < 0 || index >= voices.size()) {
            return;
        }
        if (ttsDir == null) {
            return;
        }
        TtsInfo vt = voices.get(index);
        if (vt == null || vt.downloadInfo == null || vt.downloadInfo.url == null || vt.downloadInfo.name == null) {
            return;
        }
        if (downloadingIndices.contains(index)) {
            return;
        }
        downloadingIndices.add(index);
        TtsDownloadBridge.downloadFile(
                vt.downloadInfo.url,
                vt.downloadInfo.name,
                ttsDir.getAbsolutePath(),
                this::onDownloadProgress,
                result -> onDownloadComplete(index, result)
        );
    }

    /**
     * Grows voiceItemViews and downloadContainerIds by count, keeping the first rows, then
     * inflates one tts_group row per new slot into dynamicContainer.
     */
    public final void addVoiceViews(int count) {
        if (dynamicContainer == null || voiceItemViews == null || downloadContainerIds == null) {
            return;
        }
        if (count <= 0) {
            return;
        }
        try {
            int oldSize = voiceItemViews.length;
            View[] newViews = new View[oldSize + count];
            System.arraycopy(voiceItemViews, 0, newViews, 0, oldSize);
            voiceItemViews = newViews;
            int[] newIds = new int[oldSize + count];
            System.arraycopy(downloadContainerIds, 0, newIds, 0, oldSize);
            downloadContainerIds = newIds;
            for (int dynamicIndex = 0; dynamicIndex < count; ++dynamicIndex) {
                int fullIndex = oldSize + dynamicIndex;
                // A failed inflation is logged and its slot stays null, so the remaining rows are
                // still added.
                try {
                    View newItem = getLayoutInflater().inflate(R.layout.tts_group, dynamicContainer, false);
                    if (newItem == null) {
                        continue;
                    }
                    dynamicContainer.addView(newItem);
                    voiceItemViews[fullIndex] = newItem;
                    int newId = dynamicIdBase + dynamicIndex;
                    downloadContainerIds[fullIndex] = newId;
                    setupVoiceItem(newItem, fullIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (scrollContainer != null) {
                scrollContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgressText(DownloadProgress progress) {
        // Formats the percent with no decimals, so 42.6 is shown as 43%.
        float percent = progress.percent();
        String msg = MapApplication.getStatic().isUg()
                ? String.format("\u0686\u06c8\u0634\u06c8\u0631\u06c8\u0644\u0649\u06cb\u0627\u062a\u0649\u062f\u06c7... %.0f%%", percent)
                : String.format("正在下载... %.0f%%", percent);
        statusText.setText(msg);
    }

    /**
     * Runs on the UI thread after initTTS; on success the old row is unticked and the new one
     * ticked and recorded, on failure the new radio button is reset and selectedIndex stays
     * unchanged.
     */
    private void applyTtsVoice(MapApplication app, int newIndex) {
        if (app.isTtsInitialized()) {
            statusText.setText("");
            if (selectedIndex > -1 && selectedIndex < voiceItemViews.length && voiceItemViews[selectedIndex] != null) {
                RadioButton oldChoose = voiceItemViews[selectedIndex].findViewById(R.id.choose);
                oldChoose.setChecked(false);
                View oldLayout = voiceItemViews[selectedIndex].findViewById(R.id.voice_item_layout);
                if (oldLayout != null) {
                    oldLayout.setSelected(false);
                }
            }
            RadioButton newChoose = voiceItemViews[newIndex].findViewById(R.id.choose);
            newChoose.setChecked(true);
            View newLayout = voiceItemViews[newIndex].findViewById(R.id.voice_item_layout);
            if (newLayout != null) {
                newLayout.setSelected(true);
            }
            selectedIndex = newIndex;
            // Only in the Uyghur locale is the current TTS setting passed to TtsBackup.
            if (LocaleManager.isUg(this)) {
                TtsBackup.saveCurrentIfNotKkExclusive(this);
            }
        } else {
            statusText.setText(R.string.failed_to_set);
            RadioButton failedChoose = voiceItemViews[newIndex].findViewById(R.id.choose);
            failedChoose.setChecked(false);
        }
    }

    // ------------------- SDK 初始化 & 选择 -------------------

    private void initTtsAndSelect(MapApplication app, final int index) {
        app.initTTS();
        runOnUiThread(() -> applyTtsVoice(app, index));
    }

    // ------------------- 选择逻辑（可能会耗时：初始化 TTS） -------------------

    public final void selectVoice(final int newIndex) {
        if (newIndex == selectedIndex) {
            return;
        }
        statusText.setText(R.string.wait);
        final MapApplication app = MapApplication.getStatic();
        app.unInitTts();
        TtsPlayer.setPref(this, voices.get(newIndex));
        new Thread(() -> initTtsAndSelect(app, newIndex)).start();
    }
}
