/*
 * Runs a voice capture. record plays a short chime, and the chime's completion starts a 16 kHz
 * mono 16-bit PCM capture into rec.pcm on a background thread. When capture ends, the file is
 * wrapped as rec1.wav and sent to SlwtApi.asr, and the recognized text reaches the handler. A
 * scheduler stops capture once MAX_DURATION elapses. stop and cancel end capture; mIsCanceled
 * decides whether the finished PCM is converted or reported as canceled. Start, stop, cancel and
 * result callbacks are posted with runOnUiThread.
 */
package com.jalroza.rawanyol.util.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.slwt.SlwtApi;
import com.jalroza.rawanyol.util.Scheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Recorder records pcm, converts it to wav and performs asr
 */
public class Recorder {

    private static final String TAG = "Recorder";

    // Pcm format
    private static final AudioConfig mAudioConfig = new AudioConfig(
            16000,
            false,
            AudioFormat.ENCODING_PCM_16BIT
    );

    /**
     * Limit given to mMaxDurationScheduler, which on firing tells the handler the audio is too
     * long and then calls stop.
     */
    private static final long MAX_DURATION = 4500;

    /**
     * Set false only when a permitted record begins and true only by cancel. It is read after the
     * chime to skip capture, and after capture to skip conversion.
     */
    private boolean mIsCanceled;
    private MediaPlayer mMediaPlayer;
    private String mFileName;
    private PcmToWav mPcmToWav;
    private File mPcmFile;
    private AudioRecord mRecorder;
    private Thread mRecordingThread;

    private Scheduler mMaxDurationScheduler;

    private final RecorderHandler recorderHandler;

    public Recorder(RecorderHandler activity) {
        recorderHandler = activity;
        initMediaPlayer();
        // The handler hears onAudioTooLong before stop runs; stop then ends the capture the same
        // way a manual release does.
        mMaxDurationScheduler = new Scheduler(MAX_DURATION,
                () -> {
                    recorderHandler.onAudioTooLong();
                    stop();
                });

        mPcmToWav = new PcmToWav(mAudioConfig);
    }

    private void initMediaPlayer(){

        mMediaPlayer = MediaPlayer.create(recorderHandler.getActivity(), R.raw.ding);
        // Rewinding lets the same player replay the chime on the next record call. Capture begins
        // only after the chime finishes, so the chime stays out of the recording, and a cancel
        // during the chime prevents capture.
        mMediaPlayer.setOnCompletionListener(mp -> {
            mp.seekTo(0);
            if(!mIsCanceled)
                startRecord();
        });

    }

    public void record() {

        // Non-VIP users get a toast and an immediate canceled callback; no permission check or
        // chime happens.
        if(!isVip()) {
            recorderHandler.getActivity().showToast(R.string.only_for_vip);
            recorderHandler.getActivity().runOnUiThread(recorderHandler::onRecordCanceled);
        }
        else
            recorderHandler.isRecordAudioPermitted(isGranted -> {
            if (isGranted) {
                // Reset here so a cancel from an earlier take does not suppress this one.
                mIsCanceled = false;
                mMediaPlayer.start();
            } else
                recorderHandler.getActivity().runOnUiThread(recorderHandler::onRecordCanceled);
        });

    }

    private void startRecord() {
        recorderHandler.getActivity().runOnUiThread(recorderHandler::onAudioRecordStart);
        try {
            // If creating or starting the recorder throws, cancel cleans up and the duration timer
            // is never armed.
            recordToPcmFile();
        } catch (Exception e) {
            cancel();
            return;
        }

        mMaxDurationScheduler.schedule();
    }

    /**
     * Streams PCM audio data from {@link AudioRecord} to a .pcm file.
     */
    private void recordToPcmFile() {
        Util util = new Util(recorderHandler.getActivity());
        mPcmFile = new File(util.checkDir(), "rec.pcm");

        mRecorder = mAudioConfig.newRecorder(MediaRecorder.AudioSource.MIC);

        mRecorder.startRecording();

        mRecordingThread = new Thread(() -> {
            // The fixed name rec.pcm is deleted and recreated for each take.
            if(mPcmFile.exists())
                mPcmFile.delete();

            FileOutputStream os = null;
            try {
                mPcmFile.createNewFile();
                os = new FileOutputStream(mPcmFile);

                // One read fills at most MIN_BUFFER_SIZE bytes. Only the count actually returned
                // is written, so zero or negative results write nothing.
                byte buffer[] = new byte[mAudioConfig.MIN_BUFFER_SIZE];

                // KeepRecording: mRecorder!=null && !mRecordingThread.isInterrupted()
                Thread recordingThread = mRecordingThread;
                // keepRecording is evaluated once. After that the loop ends only through the
                // breaks, when stop clears mRecorder or takes the recorder out of the recording
                // state, or when a write throws.
                for(boolean keepRecording = recordingThread != null && !recordingThread.isInterrupted();
                    keepRecording;) {
                    AudioRecord recorder = mRecorder;
                    if (recorder == null)
                        break;
                    int bufferReadResult;
                    // stop takes the same lock, so it cannot stop and release the recorder in the
                    // middle of a read.
                    synchronized (recorder){
                        if(!isInRecordingState())
                            break;
                        bufferReadResult = mRecorder.read(buffer, 0, mAudioConfig.MIN_BUFFER_SIZE);
                    }
                    if (bufferReadResult > 0)
                        os.write(buffer, 0, bufferReadResult);
                }

                // The stream is closed before pcmCompleted so the PCM file is complete when it is
                // converted.
                os.close();

                pcmCompleted();
            } catch (IOException e) {
                Util.tryClose(os);
                pcmFailed("Recording failed:\n" + e.getMessage());
            }
        });
        mRecordingThread.start();

    }

    private boolean isInRecordingState() {
        AudioRecord recorder = mRecorder;
        return recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * Reports onAudioRecordStop before onRecordCanceled, the same order pcmCompleted uses for a
     * canceled take.
     */
    void pcmFailed(String msg) {
        Log.e(TAG, msg);
        cancel();
        recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onAudioRecordStop());
        recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onRecordCanceled());
    }

    private void pcmCompleted() {
        recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onAudioRecordStop());
        // A take ended through cancel is reported as canceled and never converted. Otherwise the
        // WAV is written on this recording thread.
        if (mIsCanceled) {
            recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onRecordCanceled());
        }
        else
            saveToWav();
    }

    private void saveToWav() {
        Util util = new Util(recorderHandler.getActivity());
        File wavFile = new File(util.checkDir(), "rec1.wav");
        try {
            mPcmToWav.writeWav(wavFile, mPcmFile);

            // Only the recognized text is passed on. If writing the WAV throws, a canceled record
            // is reported instead and asr is never called.
            SlwtApi.asr(wavFile, text -> {
                recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onAsrComplete(text));
            });

        } catch (IOException e) {
            Log.e(TAG, "Saving wav failed", e);
            recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onRecordCanceled());
        }
    }

    private void playWav(File wavFile) {
        MediaPlayer mediaPlayer = MediaPlayer.create(recorderHandler.getActivity(), Uri.fromFile(wavFile));
        mediaPlayer.setOnPreparedListener(mp -> mp.start());
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    /**
     * Stops recording audio.
     */
    public void stop() {
        if(!isVip()) {
            recorderHandler.getActivity().runOnUiThread(() -> recorderHandler.onRecordCanceled());
            return;
        }
        // The timer is disarmed first so it does not call stop again after a manual release.
        mMaxDurationScheduler.cancel();
        Thread recordingThread = mRecordingThread;
        if (recordingThread != null)
            recordingThread.interrupt();

        AudioRecord recorder = mRecorder;
        if (recorder != null) {
            // After the stop and release under the writer's lock, the next loop pass sees a
            // non-recording state or a null mRecorder and exits into pcmCompleted.
            synchronized (recorder) {
                if (mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    mRecorder.stop();
                mRecorder.release();
            }
            mRecorder = null;
        }

        if (mRecordingThread != null)
            mRecordingThread = null;
    }

    public void cancel() {
        // The flag is set before stopping, so when the writer thread finishes after stop it
        // reports a cancel instead of converting.
        mIsCanceled = true;
        stop();
    }

    private boolean isVip(){
        return MapApplication.getStatic().isVip();
    }

    /**
     * Frees the chime player and the duration timer; no other method here recreates them.
     */
    public void release() {
        mMediaPlayer.release();
        mMaxDurationScheduler.release();
        mMaxDurationScheduler = null;
    }
}
