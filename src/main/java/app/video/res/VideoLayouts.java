/*
 * Layout ids for the video views; values rise in name order, like the other id tables here.
 */
package app.video.res;

/**
 *  编译后的布局常量
 */
public final class VideoLayouts {
    public final static int video_brightness = 2131559380;
    public final static int video_layout_standard = 2131559385;
    public final static int video_progress_dialog = 2131559386;
    public final static int video_volume_dialog = 2131559387;
}
