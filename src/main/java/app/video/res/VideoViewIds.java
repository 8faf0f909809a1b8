/*
 * View ids as static final int literals, listed alphabetically with ascending values; all
 * twenty-three are distinct, so no two names collide.
 */
package app.video.res;

/**
 *  编译后的View资源常量
 */
public final class VideoViewIds {
    public final static int app_video_brightness = 2131361943;
    public final static int back = 2131362003;
    public final static int bottom_progressbar = 2131363166;
    /**
     * Separate from tv_current further down; the two names carry different values.
     */
    public final static int current = 2131363496;
    public final static int duration_image_tip = 2131363694;
    public final static int duration_progressbar = 2131363695;
    /**
     * full_id and fullscreen differ by two, small_close and small_id by one; all remain distinct
     * ids.
     */
    public final static int full_id = 2131364644;
    public final static int fullscreen = 2131364646;
    public final static int layout_bottom = 2131365110;
    public final static int layout_top = 2131365120;
    public final static int loading = 2131365199;
    public final static int lock_screen = 2131365229;
    public final static int progress = 2131367041;
    public final static int small_close = 2131367549;
    public final static int small_id = 2131367550;
    public final static int start = 2131367602;
    public final static int surface_container = 2131367650;
    public final static int thumb = 2131367763;
    public final static int title = 2131367770;
    public final static int total = 2131367848;
    public final static int tv_current = 2131368059;
    public final static int tv_duration = 2131368062;
    /**
     * Last and largest value; a new name sorting after it should take a higher value to keep the
     * order.
     */
    public final static int volume_progressbar = 2131368713;
}
