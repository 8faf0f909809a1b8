// Stand-in for the Baidu navigation SDK's IBNTTSManager (a navigation engine, not rebuilt here):
// keeps the app's TTS player and hands it every text the car guidance speaks.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;

public final class IBNTTSManager {
    /** The app's speech output; the engine uses playTTSText, the rest are hooks for the app. */
    public abstract static class IBNOuterTTSPlayerCallback {
        public abstract int playTTSText(String text, String speechId, int queueMode, String utteranceId);

        public abstract void stopTTS();

        public abstract int getTTSState();

        public abstract boolean hasInitialized();

        public void initTTSPlayer() {
        }

        public void releaseTTSPlayer() {
        }

        public void pauseTTS() {
        }

        public void resumeTTS() {
        }

        public void phoneCalling() {
        }

        public void phoneHangUp() {
        }

        public int playAudio(String audioPath, IBNTTSPlayerListener.a listener) {
            return getTTSState();
        }

        public int playAudio(String audioPath, IBNTTSPlayerListener.a_2 listener) {
            return getTTSState();
        }

        public int cancelAudio() {
            return getTTSState();
        }

        public int getCurrentVolume() {
            return 100;
        }

        public void setTTSVolume(int volume) {
        }

        public void setEnableTimeOut(boolean enable) {
        }
    }

    private IBNOuterTTSPlayerCallback player;

    IBNTTSManager() {
    }

    public void initTTS(IBNOuterTTSPlayerCallback player) {
        this.player = player;
    }

    void speak(String text) {
        if (player != null) {
            player.playTTSText(text, null, 0, null);
        }
    }
}
