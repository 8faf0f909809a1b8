/*
 * Extends the standard player so that playback loops and the progress bar cannot be dragged to
 * seek.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class CustomGSYVideoPlayer extends StandardGSYVideoPlayer
{
    public CustomGSYVideoPlayer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mProgressBar.setOnTouchListener(CustomGSYVideoPlayer::consumeTouch);
        setLooping(true);
    }

    /**
     * Returning true consumes every touch, so the bar's own touch handling never runs.
     */
    public static boolean consumeTouch(View v, MotionEvent e) {
        return true;
    }
}
