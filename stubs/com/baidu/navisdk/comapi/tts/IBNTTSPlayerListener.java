// Stand-in for the Baidu navigation SDK's IBNTTSPlayerListener (a navigation engine, not rebuilt here):
// listeners for engine audio clips. The app names the clip listener as both a and a_2; the
// stand-in engine plays no clips, so neither has members.
package com.baidu.navisdk.comapi.tts;

public interface IBNTTSPlayerListener {
    interface a {
    }

    interface a_2 {
    }
}
