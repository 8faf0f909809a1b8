/*
 * Drawable ids as static final int literals, which callers inline, so a changed value reaches them
 * only when they are rebuilt.
 */
package app.video.res;

/**
 *  编译后的drawable资源常量
 */
public final class VideoDrawables {
    /**
     * Names and values both ascend from here down; keep that order when adding entries.
     */
    public final static int lock = 2131231654;
    public final static int unlock = 2131233542;
    public final static int video_backward_icon = 2131233544;
    public final static int video_click_error_selector = 2131233546;
    public final static int video_click_pause_selector = 2131233547;
    public final static int video_click_play_selector = 2131233548;
    public final static int video_enlarge = 2131233551;
    public final static int video_forward_icon = 2131233554;
    public final static int video_shrink = 2131233568;
}
