/*
 * Runs one speech-recognition session through the UyghurVoiceHelper singleton and reports its
 * progress to a RecorderHandler. record() first requires VIP status, then asks the handler for
 * audio permission asynchronously, fetches the helper, initializes its SDK if needed and starts
 * recognition on the UI thread. Only a final result ends a session, reported as stop followed by
 * completion; errors and refusals report cancellation with a toast. The volatile canceled flag is
 * shared across these callbacks so that cancel() or release() can suppress a later start or result
 * of the same session.
 */
package com.jalroza.rawanyol.util.media;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.util.Consumer;
import com.jalroza.rawanyol.util.UyghurVoiceHelper;

/**
 * 基于 UyghurVoiceHelper 的语音识别录音器
 * <p>
 * 负责录音权限检查、SDK 初始化、开始/停止/取消识别。
 */
public class UyghurRecorder implements IRecorder {

    private static final String TAG = "UyghurRecorder";

    private final RecorderHandler recorderHandler;
    private final BaseCompatActivity activity;
    /**
     * Written by record(), cancel() and release() and read inside asynchronous callbacks, hence
     * volatile.
     */
    private volatile boolean canceled;

    public UyghurRecorder(RecorderHandler recorderHandler, BaseCompatActivity activity) {
        this.recorderHandler = recorderHandler;
        this.activity = activity;
    }

    @Override
    public void record() {
        // Non-VIP users get a toast and an immediate cancellation report, without any permission
        // request.
        if (!MapApplication.getStatic().isVip()) {
            activity.showToast(R.string.only_for_vip);
            activity.runOnUiThread(recorderHandler::onRecordCanceled);
            return;
        }

        // Reset when the session begins, so a cancel during the permission request or SDK
        // initialization still stops this session.
        canceled = false;

        // 权限检查
        recorderHandler.isRecordAudioPermitted(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean permitted) {
                // A null answer counts as a refusal.
                if (permitted == null || !permitted) {
                    activity.runOnUiThread(() -> {
                        recorderHandler.onRecordCanceled();
                        activity.showToast(R.string.voice_permission_denied);
                    });
                    return;
                }


                // 获取 UyghurVoiceHelper 实例
                UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(activity.getApplicationContext());
                // Without a helper recognition cannot start, so the session is reported as
                // canceled.
                if (helper == null) {
                    activity.runOnUiThread(() -> {
                        activity.showToast(R.string.voice_system_not_ready);
                        recorderHandler.onRecordCanceled();
                    });
                    return;
                }

                // 如果 SDK 还未初始化，先初始化
                if (!helper.isSdkInitialized()) {
                    helper.initSdk((success, message) -> {
                        // 检查 Activity 是否正在结束
                        if (activity.isFinishing()) {
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            if (success) {
                                // Both branches reach startRecognition on the UI thread.
                                startRecognition(helper);
                            } else {
                                activity.showToast(R.string.voice_system_not_ready);
                                recorderHandler.onRecordCanceled();
                            }
                        });
                    });
                } else {
                    activity.runOnUiThread(() -> startRecognition(helper));
                }
            }
        });
    }

    private void startRecognition(UyghurVoiceHelper helper) {
        // cancel() has already reported onRecordCanceled for this session.
        if (canceled) {
            return;
        }
        // The start is reported before the helper begins listening.
        recorderHandler.onAudioRecordStart();

        helper.startUyghurRecognition(new UyghurVoiceHelper.AsrResultCallback() {
            @Override
            public void onResult(String text, boolean isFinal) {
                // Partial results are dropped; only a final one completes the session.
                if (!isFinal) return;
                // 检查 Activity 是否正在结束
                if (activity.isFinishing()) {
                    return;
                }
                // A final result arriving after cancel() or release() is discarded.
                if (canceled) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    recorderHandler.onAudioRecordStop();
                    // A null text is passed on as an empty string.
                    recorderHandler.onAsrComplete(text != null ? text : "");
                });
            }

            @Override
            public void onError(int code, String msg) {
                // 检查 Activity 是否正在结束
                if (activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    // Any error code gets the same toast and cancellation report.
                    activity.showToast(R.string.voice_system_not_ready);
                    recorderHandler.onRecordCanceled();
                });
            }
        });
    }

    @Override
    public void stop() {
        if (!MapApplication.getStatic().isVip()) {
            // Matches record(): for a non-VIP user, stop reports cancellation instead of a stop.
            activity.runOnUiThread(recorderHandler::onRecordCanceled);
            return;
        }
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(activity.getApplicationContext());
        if (helper != null) {
            helper.stopRecognition();
        }
        // Reported on the caller's thread right away; a final result arriving later reports
        // onAudioRecordStop again, followed by onAsrComplete.
        recorderHandler.onAudioRecordStop();
    }

    @Override
    public void cancel() {
        // Set before stopping the helper so that a pending start or result of this session is
        // ignored.
        canceled = true;
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(activity.getApplicationContext());
        if (helper != null) {
            helper.stopRecognition();
        }
        activity.runOnUiThread(recorderHandler::onRecordCanceled);
    }

    @Override
    public void release() {
        // Same as cancel(), but reports nothing to the handler.
        canceled = true;
        UyghurVoiceHelper helper = UyghurVoiceHelper.getInstance(activity.getApplicationContext());
        if (helper != null) {
            helper.stopRecognition();
        }
    }
}
