package com.jalroza.rawanyol.util.media;

import com.jalroza.rawanyol.util.Consumer;

import java.io.File;

/**
 * ASR (Automatic Speech Recognition) provider interface.
 * Abstracts different ASR implementations to allow flexibility in switching between
 * local, server-based, or other ASR solutions.
 */
public interface AsrProvider {

    /**
     * Perform automatic speech recognition on an audio file.
     * The consumer will be invoked with the recognized text, if successful.
     *
     * @param fileName Audio file containing recorded speech
     * @param consumer Callback to receive the recognized text
     */
    void asr(File fileName, Consumer<String> consumer);
}
