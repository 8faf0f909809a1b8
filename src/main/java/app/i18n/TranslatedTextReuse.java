/*
 * Caches the last source and translation on a TextView through two view tags, and puts that
 * translation back when the same source text arrives again. remember writes the pair; the two
 * tryReuse methods read it and either set it on the view or splice it into an Editable, then
 * switch the view to right-to-left and apply ArabicScriptHelper.
 */
package app.i18n;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.R;

/**
 * 同一原文已有译文时，直接复用缓存的译文。
 */
public final class TranslatedTextReuse {

    /**
     * 在 TextView 的 tag 中记录原文与对应译文，供后续复用。
     */
    public static void remember(TextView view,
                                String sourceText,
                                CharSequence translatedText) {
        // Only a non-empty source and translation are stored, so an empty translation is never
        // recorded here.
        if (view == null
                || TextUtils.isEmpty(sourceText)
                || translatedText == null
                || TextUtils.isEmpty(translatedText)) {
            return;
        }
        view.setTag(R.id.tag_nav_trans_src, sourceText);
        view.setTag(R.id.tag_nav_trans_dst, translatedText);
    }

    public static boolean tryReuseIfSameSource(TextView textView, String sourceText) {
        if (textView == null || TextUtils.isEmpty(sourceText)) {
            return false;
        }
        final Object tSrc = textView.getTag(R.id.tag_nav_trans_src);
        final Object tDst = textView.getTag(R.id.tag_nav_trans_dst);
        // Both tags must be present with the expected types, and the stored source must equal
        // sourceText exactly.
        if (!(tSrc instanceof String) || !(tDst instanceof CharSequence)) {
            return false;
        }
        if (!sourceText.equals(tSrc)) {
            return false;
        }
        final CharSequence prev = (CharSequence) tDst;
        if (TextUtils.isEmpty(prev)) {
            return false;
        }
        // setText is skipped when the view already shows the translation, avoiding a redundant
        // text change; true is returned either way.
        if (!TextUtils.equals(prev, textView.getText())) {
            // 译文按 RTL 方向显示
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
            textView.setText(prev);
            ArabicScriptHelper.relaxForArabicScriptI18n(textView);
        }
        return true;
    }

    /**
     * Editable 内容与 sourceText 相同时，尝试把其内容替换为缓存译文。
     */
    public static boolean tryReuseInEditable(TextView textView,
                                             Editable input,
                                             String sourceText) {
        if (textView == null || input == null || TextUtils.isEmpty(sourceText)) {
            return false;
        }
        final Object tSrc = textView.getTag(R.id.tag_nav_trans_src);
        final Object tDst = textView.getTag(R.id.tag_nav_trans_dst);
        if (!(tSrc instanceof String) || !(tDst instanceof CharSequence)) {
            return false;
        }
        if (!sourceText.equals(tSrc)) {
            return false;
        }
        final CharSequence prev = (CharSequence) tDst;
        if (TextUtils.isEmpty(prev)) {
            return false;
        }
        // Only replaces when the editable still holds exactly the untranslated source, so any
        // other content is left alone.
        if (!sourceText.contentEquals(input)) {
            return false;
        }
        try {
            input.replace(0, input.length(), prev);
        } catch (Exception e) {
            textView.setTextDirection(View.TEXT_DIRECTION_RTL);
            textView.setText(prev);
            ArabicScriptHelper.relaxForArabicScriptI18n(textView);
            return true;
        }
        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        ArabicScriptHelper.relaxForArabicScriptI18n(textView);
        return true;
    }
}
