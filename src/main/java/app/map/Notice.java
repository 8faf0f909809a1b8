/*
 * Holds a notice's text, link and reply count, and builds a fixed-width padded message from it.
 */
package app.map;

import android.text.TextUtils;

public class Notice {
    public String text;
    public String url;
    public int newReplies;

    // Prefixes seven spaces and right-pads short text with spaces.
    public final String pad(String msg) {
        int len = msg.length();
        msg = "       " + msg;
        // Text up to 63 characters ends 70 wide, e.g. "hi" gets 61 trailing spaces; longer text is
        // only prefixed, and msg must not be null.
        for (int i = len; i < 63; i++) {
            msg = msg + " ";
        }
        return msg;
    }

    public String getMessage(String str) {

        if (!TextUtils.isEmpty(text)) {
            str = text;
        }
        return pad(str);
    }

    public boolean hasMessage() {
        return newReplies > 0 || !TextUtils.isEmpty(text);
    }

    public boolean hasUrl() {

        return !TextUtils.isEmpty(url);
    }
}
