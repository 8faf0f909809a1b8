/*
 * Drives the mic button from touch gestures: a press starts recording with the busy look, a drag
 * past the slop distance shows the idle look as a cancel hint, and release stops or cancels the
 * recording. Views are reached through the host's MicGroup, recording through its Recorder.
 */
package app.voice;

import android.view.View;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

public class MicController extends TouchGestureListener {
    public final RecordingHost mActivity;

    public MicController(RecordingHost activity, int touchSlop, long longClickThreshold) {
        super(touchSlop, longClickThreshold);
        this.mActivity = activity;
    }

    public void enableMic(boolean enabled) {
        this.mActivity.getMicGroup().mic.setEnabled(enabled);
    }

    @Override
    public void onTap() {
        // retrieveVip() is called only for a logged-in user, before recording starts.
        if (MapApplication.getStatic().isLoggedIn()) {
            MapApplication.getStatic().retrieveVip();
        }
        uiBusy();
        this.mActivity.getRecorder().record();
    }

    @Override
    public void onSwipe(boolean cancelling) {
        if (cancelling) {
            uiIdle();
        } else {
            uiBusy();
        }
    }

    @Override
    public void onRelease(boolean cancelled, boolean heldLongEnough) {
        // A drag past slop, a system cancel or a press shorter than the hold time discards the
        // recording and restores the enabled idle mic; only a long enough press that stayed within
        // slop reaches stop().
        if (cancelled || !heldLongEnough) {
            this.mActivity.getRecorder().cancel();
            resetMic();
            return;
        }
        // After a normal stop the mic stays disabled until resetMic or enableMic(true) is called.
        enableMic(false);
        this.mActivity.getRecorder().stop();
    }

    public void micUi(boolean idleIcon, boolean idleBackground) {
        this.mActivity.getMicGroup().mic.setImageResource(idleIcon ? R.mipmap.mic : R.mipmap.mic0);
        this.mActivity.getMicGroup().mic.setBackgroundResource(idleBackground ? R.drawable.circle_blue_on_white_transparent : R.drawable.circle_red_on_gray);
    }

    public void resetMic() {
        enableMic(true);
        uiIdle();
    }

    public void uiIdle() {
        micUi(true, true);
        this.mActivity.getMicGroup().micMask.setVisibility(View.GONE);
        this.mActivity.getMicGroup().micRipple.stopRippleAnimation();
    }

    public void uiBusy() {
        micUi(false, false);
        this.mActivity.getMicGroup().micMask.setVisibility(View.VISIBLE);
        this.mActivity.getMicGroup().micRipple.startRippleAnimation();
    }
}
