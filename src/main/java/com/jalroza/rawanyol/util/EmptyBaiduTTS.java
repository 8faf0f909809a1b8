/*
 * A TTS player callback that produces no speech: playTTSText and stopTTS do nothing, and
 * getCurTTSSpeech returns an empty string. getInstance builds one shared instance, keeping the
 * given context and calling initTTSPlayer. Nothing in this class assigns mState, so getTTSState
 * reports 0 and hasInitialized reports false.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;

import com.baidu.navisdk.adapter.IBNTTSManager;

/**
 * No-op TTS player callback for Baidu navigation speech.
 */
public class EmptyBaiduTTS extends IBNTTSManager.IBNOuterTTSPlayerCallback{
    private static final String TAG = "EmptyBaiduTTS";
    private int mState = 0;
    private static EmptyBaiduTTS sThis;
    private static Context mAppContext;

    /**
     * Not synchronized. Only the first call stores its context; later calls return the existing
     * instance and ignore their argument.
     */
    public static EmptyBaiduTTS getInstance(Context context) {
        if(null != sThis) return sThis;
        EmptyBaiduTTS ret = new EmptyBaiduTTS();
        mAppContext = context;
        ret.initTTSPlayer();;
        sThis = ret;
        return ret;
    }

    @Override
    public void stopTTS() {

    }

    @Override
    public int getTTSState() {
        return mState;
    }

    @Override
    public boolean hasInitialized() {
        // True for every state except 0 and 4.
        return mState != 0 && mState != 4;
    }

    public String getCurTTSSpeech() {
        return "";
    }

    @Override
    public int playTTSText(String text, String speechId, int queueMode, String utteranceId) {
        return 0;
    }
}
