/*
 * Holds marquee data (a reply count, text and a link) and pads the display text with spaces.
 */
package com.jalroza.rawanyol.util.server;

import android.text.TextUtils;

public class Marquee {

    public int newReplies;
    public String url;
    public String text;

    public boolean hasMessage() {
        return newReplies > 0 || !TextUtils.isEmpty(text);
    }

    public String getMessage(String fallback) {
        String s = TextUtils.isEmpty(text) ? fallback : text;
        return pad(s);
    }

    /**
     * Adds seven leading spaces, then trailing spaces up to 70 characters in total; for example,
     * "hi" becomes 7+2+61=70. Text of 63 or more characters only gets the prefix.
     */
    private String pad(String s) {
        int len = s.length();
        int maxLen = 63;

        s = "       " + s;
        for (int i = len; i < maxLen; i ++)
            s += " ";

        return s;
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }
}
