// Stand-in for the Baidu walk navigation SDK's IWTTSPlayer (a navigation engine, not rebuilt here):
// the app's speech output, handed every text the walk guidance speaks.
package com.baidu.mapapi.walknavi.adapter;

public interface IWTTSPlayer {
    int playTTSText(String text, boolean isQueue);
}
