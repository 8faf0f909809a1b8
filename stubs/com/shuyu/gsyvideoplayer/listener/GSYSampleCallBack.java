/*
 * Stand-in for GSYVideoPlayer's playback callback (the player library is not on Maven Central):
 * the stand-in player calls onStartPrepared when it starts loading a URL and onPrepared when the
 * first frame can be shown. Both do nothing by default.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onStartPrepared(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }
}
