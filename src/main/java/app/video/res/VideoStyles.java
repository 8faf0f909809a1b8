/*
 * A single style id, a static final int inlined wherever it is read.
 */
package app.video.res;

/**
 *  编译后的样式常量
 */
public final class VideoStyles {
    public final static int video_style_dialog_progress = 2131952546;
}
