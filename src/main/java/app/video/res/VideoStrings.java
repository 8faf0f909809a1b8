/*
 * String ids; the three tips_not_wifi entries hold consecutive values and are listed together.
 */
package app.video.res;

/**
 *  编译后的字符串常量
 */
public final class VideoStrings {
    public final static int no_url = 2131887128;
    public final static int tips_not_wifi = 2131888591;
    public final static int tips_not_wifi_cancel = 2131888592;
    public final static int tips_not_wifi_confirm = 2131888593;
}
