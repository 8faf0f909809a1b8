/*
 * Hides a TextView (alpha 0) while its Chinese source awaits translation, unless a cached
 * translation for that exact source is restored first; reveal sets alpha back to 1.
 */
package app.i18n;

import android.widget.TextView;

import app.translate.Translator3;

/**
 * 含中文的原文在译文就绪前隐藏 TextView，之后再恢复显示。
 */
public final class PendingTextReveal {

    public static void hideIfChinesePending(TextView textView, String sourceText) {
        if (textView == null || !Translator3.hasZh(sourceText)) {
            return;
        }
        if (TranslatedTextReuse.tryReuseIfSameSource(textView, sourceText)) {
            reveal(textView);
            return;
        }
        textView.setAlpha(0f);
    }

    public static void reveal(TextView textView) {
        if (textView != null) {
            textView.setAlpha(1f);
        }
    }
}
