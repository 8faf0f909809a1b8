/*
 * Turns recording events into UI changes on the MicOnTouchListener and the activity's loading
 * indicator. Start marks the mic busy, stop shows loading and marks the mic unavailable, and
 * completion or cancel hides loading and resets the mic. Recognized text is forwarded to the
 * listener's mActivity.
 */
package com.jalroza.rawanyol.ui;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.Consumer;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.media.MicOnTouchListener;
import com.jalroza.rawanyol.util.media.RecorderHandler;

public class SimpleRecorderHandler implements RecorderHandler {
    private static final String TAG = "SimpleRecorderHandler";

    private final BaseCompatActivity mActivity;
    private final MicOnTouchListener mMicOnTouchListener;

    public SimpleRecorderHandler(BaseCompatActivity activity, MicOnTouchListener listener) {
        mActivity = activity;
        mMicOnTouchListener = listener;
    }

    @Override
    public void isRecordAudioPermitted(Consumer<Boolean> callback) {
        // If permission is already granted, the callback gets true synchronously; otherwise a
        // yes/no dialog is shown, the callback receives false on either answer, and a yes also
        // starts a permission request.
        if (PermissionUtil.isAudioGranted(mActivity)) {
            callback.accept(true);
            return;
        }
        YesNoDialogFragment listener = YesNoDialogFragment.show(mActivity, mActivity.getString(R.string.grant_audio_permission));
        listener.yesNoListener = yesNo -> {
            callback.accept(false);
            if (yesNo) {
                PermissionUtil.audioPermissions(mActivity).request((allAuthorised, neverAskAnyAgainPermissions, authorisedPermissions) -> {
                });
            }
        };
    }

    @Override
    public void onAudioRecordStart() {
        mMicOnTouchListener.uiBusy();
    }

    @Override
    public void onAudioRecordStop() {
        mActivity.showLoading();
        mMicOnTouchListener.uiUnavailable();
    }

    @Override
    public void onAsrComplete(String ugPinyinText) {
        // ASR 转换完成
        resetMicIdle();
        // The mic and the loading indicator are reset before the text is forwarded.
        mMicOnTouchListener.mActivity.onAsrComplete(ugPinyinText);
    }

    private void resetMicIdle() {
        mActivity.hideLoading();
        mMicOnTouchListener.resetMic();
    }

    @Override
    public void onAudioTooLong() {
        // 录音太长，禁用麦克风
        mMicOnTouchListener.enableMic(false);
    }

    @Override
    public BaseCompatActivity getActivity() {
        return mActivity;
    }

    /**
     * Cancel uses the same reset as completion, so loading is hidden and the mic returns to idle.
     */
    @Override
    public void onRecordCanceled() {
        resetMicIdle();
    }
}
