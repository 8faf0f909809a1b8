/*
 * Adapts the navigation SDK's external TTS player callback as a lazily created singleton.
 * getInstance stores the context, runs initTTSPlayer and caches the instance. getTTSState and
 * hasInitialized both report from the ttsState field.
 */
package app.core;

import android.content.Context;

import com.baidu.navisdk.adapter.IBNTTSManager;

/**
 * 百度导航 SDK 外置 TTS 播放器回调的适配类（单例）。
 */

public class TtsPlayerBridge extends IBNTTSManager.IBNOuterTTSPlayerCallback {

    public static Context appContext;
    public int ttsState = 0;

    public static TtsPlayerBridge instance;

    /**
     *
     * @param context {@link Context}
     * @return 返回一个单例模式的 TTS Player 适配类
     */
    public static TtsPlayerBridge getInstance(Context context) {
        // Later calls return the first instance and ignore their context, so appContext keeps the
        // first one passed.
        if (instance != null) {
            return instance;
        }
        TtsPlayerBridge bridge = new TtsPlayerBridge();
        appContext = context;
        bridge.initTTSPlayer();
        instance = bridge;
        return bridge;
    }
    /**
     * 播放TTS语音（不做处理，返回 0）
     */
    @Override
    public int playTTSText(String text, String speechId, int queueMode, String utteranceId) {
        return 0;
    }

    /**
     * 停止TTS播放
     */
    @Override
    public void stopTTS() {
    }

    /**
     * 获取TTS引擎的当前状态
     */
    @Override
    public int getTTSState() {
        return ttsState;
    }

    /**
     * 返回外置TTS引擎是否已完成初始化（状态既非 0 也非 4）
     */
    @Override
    public boolean hasInitialized() {
        // ttsState starts at 0, so this stays false until the field is set to a value other than 0
        // or 4.
        return ttsState != 0 && ttsState != 4;
    }
}
