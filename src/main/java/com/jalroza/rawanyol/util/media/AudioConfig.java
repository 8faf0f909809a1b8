/*
 * Holds one recording format and builds AudioRecord instances with it, each sized to the smallest
 * buffer the platform reports for that rate, channel mask and encoding.
 */
package com.jalroza.rawanyol.util.media;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioConfig {

    public final int SAMPLE_RATE, CHANNEL, FORMAT, MIN_BUFFER_SIZE;

    public AudioConfig(int sampleRate, boolean isStereoChannel, int format) {
        this.SAMPLE_RATE = sampleRate;
        this.CHANNEL = isStereoChannel ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        this.FORMAT = format;
        // Computed once here, so every recorder from newRecorder and every read buffer sized from
        // this field share the same size.
        MIN_BUFFER_SIZE = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, FORMAT);
    }

    public AudioRecord newRecorder(int audioSource) {
        return new AudioRecord(
                audioSource,
                SAMPLE_RATE, CHANNEL, FORMAT, MIN_BUFFER_SIZE);
    }

}
