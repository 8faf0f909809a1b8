/*
 * Plays the raw audio resource named radarbeep through AlertAudioPlayer.
 */
package app.core;

import android.content.Context;

public final class BeepPlayer {
    public static void play(Context context, String tag) {
        AlertAudioPlayer.playRawResource(context, "radarbeep");
    }
}
