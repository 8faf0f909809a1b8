// Stand-in for the Baidu bike navigation SDK's IBTTSPlayer (a navigation engine, not rebuilt here):
// the app's speech output, handed every text the bike guidance speaks.
package com.baidu.mapapi.bikenavi.adapter;

public interface IBTTSPlayer {
    int playTTSText(String text, boolean isQueue);
}
