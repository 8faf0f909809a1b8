/*
 * Chooses the pause before a search starts: 180 ms when Translator3 detects ug text, otherwise 500
 * ms, which includes null or empty text.
 */
package app.search;

import android.text.TextUtils;

import app.translate.Translator3;

/** 输入停顿后开始检索查询 */
public final class SearchIdleDelay {

    /** 检索建议防抖 */
    public static int searchIdleMsFor(CharSequence q) {
        return q != null && !TextUtils.isEmpty(q) && Translator3.isUg(q.toString()) ? 180 : 500;
    }

    public static int searchIdleMsFor(String q) {
        return TextUtils.isEmpty(q) ? 500 : (Translator3.isUg(q) ? 180 : 500);
    }
}
