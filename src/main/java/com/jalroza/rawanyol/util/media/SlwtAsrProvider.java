/*
 * Hands the audio file and result callback straight through to SlwtApi to satisfy the AsrProvider
 * contract.
 */
package com.jalroza.rawanyol.util.media;

import com.jalroza.rawanyol.slwt.SlwtApi;
import com.jalroza.rawanyol.util.Consumer;

import java.io.File;

/**
 * ASR provider backed by SlwtApi.
 */
public class SlwtAsrProvider implements AsrProvider {
    @Override
    public void asr(File fileName, Consumer<String> consumer) {
        SlwtApi.asr(fileName, consumer);
    }
}
