/*
 * Drives the microphone button from press-and-hold gestures. Pressing starts a recording through
 * the activity's Recorder and switches the button to its busy look. Sliding the finger past the
 * cancel distance shows the idle look. Releasing either cancels the recording or stops it for
 * recognition. Visual state lives in the activity's MicGroup views; this class adds no state
 * beyond the activity reference.
 */
package com.jalroza.rawanyol.util.media;

import android.view.View;

import androidx.annotation.NonNull;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

public class MicOnTouchListener extends SwipeToCancelOnTouchListener {

    @NonNull
    public final MicActivity mActivity;

    public MicOnTouchListener(@NonNull MicActivity activity, int minDistance, long minHold) {
        super(minDistance, minHold);
        this.mActivity = activity;
    }

    /**
     * @param mic true: blue, false: red
     * @param micBackground true: white, false: gray
     */
    public void micUi(boolean mic, boolean micBackground) {
        mActivity.getMicGroup().mic.setImageResource(mic
                ? R.mipmap.mic
                : R.mipmap.mic0
        );
        int micBackgroundColor = micBackground ?
                R.drawable.circle_blue_on_white_transparent :
                R.drawable.circle_red_on_gray
                ;
        mActivity.getMicGroup().mic.setBackgroundResource(micBackgroundColor);
    }

    @Override
    public void onTap() {
        // VIP status is requested only for logged-in users, just before Recorder.record checks
        // isVip.
        if(MapApplication.getStatic().isLoggedIn())
            MapApplication.getStatic().retrieveVip();
        uiBusy();
        mActivity.getRecorder().record();
    }

    @Override
    public void onRelease(boolean isSwipeOut, boolean isLongEnough) {
        // A short press or a swipe past the threshold discards the audio and restores the button
        // at once. A completed hold disables the button instead, and it stays disabled until a
        // later resetMic or enableMic call.
        if(isSwipeOut || !isLongEnough) {
            mActivity.getRecorder().cancel();
            resetMic();
        }
        else {
            enableMic(false); // stop, wait
            mActivity.getRecorder().stop();
        }
    }

    @Override
    public void onSwipe(boolean isSwipeOut) {
        if(isSwipeOut)
            uiIdle();
        else
            uiBusy();
    }

    /**
     * enables or disables the mic button
     */
    public void enableMic(boolean flag){
        mActivity.getMicGroup().mic.setEnabled(flag);
    }

    public void resetMic(){
        enableMic(true);
        uiIdle();
    }

    public void uiBusy(){
        micUi(false, false);
        mActivity.getMicGroup().micMask.setVisibility(View.VISIBLE);
        mActivity.getMicGroup().micRipple.startRippleAnimation();
    }

    public void uiIdle(){
        micUi(true, true);
        mActivity.getMicGroup().micMask.setVisibility(View.GONE);
        mActivity.getMicGroup().micRipple.stopRippleAnimation();
    }

    /**
     * Only the icon and background change; the mask and ripple keep whatever state they had.
     */
    public void uiUnavailable(){
        micUi(true, false);
    }
}
