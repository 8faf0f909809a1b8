package com.jalroza.rawanyol.tts;

import android.content.Context;

import com.jalroza.rawanyol.data.Util;

/** A speech engine for navigation prompts: init once, then play texts. */
public interface Tts {

    /** Prepares the engine; returns NO_ERROR when it can play. */
    Util.Error init(Context context);

    void play(String text);

    void stop();

    boolean isPlaying();
}
