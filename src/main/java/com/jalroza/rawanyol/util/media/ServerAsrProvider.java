package com.jalroza.rawanyol.util.media;

import com.jalroza.rawanyol.util.Consumer;
import com.jalroza.rawanyol.util.ServerAPI;

import java.io.File;

/**
 * Server-based ASR (Automatic Speech Recognition) provider.
 * Sends audio to a remote server for recognition.
 */
public class ServerAsrProvider implements AsrProvider {

    /**
     * Perform automatic speech recognition on an audio file.
     * Sends the file to the server and invokes the callback with the recognized text.
     *
     * @param file Audio file containing recorded speech
     * @param consumer Callback to receive the recognized text
     */
    @Override
    public void asr(File file, Consumer<String> consumer) {
        // The server callback is adapted to the caller's consumer, and the recognized text is
        // passed through unchanged.
        ServerAPI.asr(file, s -> consumer.accept(s));
    }
}
