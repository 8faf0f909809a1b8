/*
 * Watches a TextView's text and, after each change, reveals the view when the new text has no
 * Chinese, or otherwise hands the editable to ViewTranslator.applyInEditable for translation in
 * place.
 */
package app.i18n;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalroza.rawanyol.ui.navi.IntensiveModeDetector;
import com.jalroza.rawanyol.ui.navi.PanelDetector;

import app.translate.Translator3;

public class TranslationTextWatcher implements TextWatcher {
    public final String sourceText;
    public final Context appContext;
    public final TextView textView;

    public TranslationTextWatcher(String text, Context context, TextView target) {
        sourceText = text;
        // Keeps only the application context; a null context turns afterTextChanged into a no-op.
        appContext = context != null ? context.getApplicationContext() : null;
        textView = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (appContext == null) {
            return;
        }
        if (textView == null) {
            return;
        }
        final String cur = s.toString();
        if (!Translator3.hasZh(cur)) {
            // 不含中文时无需翻译，直接恢复可见
            PendingTextReveal.reveal(textView);
            return;
        }
        // The view counts as navigation text when either detector contains it, and this flag is
        // passed on to the translator.
        final boolean fromNav = IntensiveModeDetector.contains(textView) || PanelDetector.contains(textView);
        ViewTranslator.applyInEditable(textView, s, appContext, fromNav);
    }
}
