package com.jalroza.rawanyol.util.media;

import androidx.annotation.NonNull;

import com.jalroza.rawanyol.ui.BaseCompatActivity;
import com.jalroza.rawanyol.util.Consumer;

/**
 * recorded audio is given to a handler
 */
public interface RecorderHandler {

    /**
     * passes whether recording audio is permitted to the consumer
     */
    void isRecordAudioPermitted(@NonNull Consumer<Boolean> isRecordAudioConsumer);

    /**
     * Recorder posts the start, stop, cancel and ASR callbacks through runOnUiThread.
     * onAudioTooLong comes straight from the duration timer.
     */
    void onAudioRecordStart();

    void onAudioRecordStop();

    void onRecordCanceled();

    void onAudioTooLong();

    /**
     * receives the recognized text
     */
    void onAsrComplete(String text);

    BaseCompatActivity getActivity();


}
