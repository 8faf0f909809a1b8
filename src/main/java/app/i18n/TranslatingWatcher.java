/*
 * Rewrites a navigation view's Chinese text inside its Editable whenever it changes. Each change
 * first tries a remembered translation for the same source, then, for Kazakh, an asynchronous
 * service call, and otherwise a synchronous lookup keyed by the view slot. A successful
 * replacement also relaxes the view's layout limits and records the source and result pair for
 * reuse.
 */
package app.i18n;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalroza.rawanyol.R;

import app.translate.Translator3;
import app.translate.TranslationService;

import app.core.LocaleManager;
import app.core.NaviTextTranslator;

/**
 * 监听导航视图的文本变更，把中文替换为当前语言的译文。
 */
public class TranslatingWatcher implements TextWatcher {

    public final NaviTextTranslator.ViewSlot viewKey;

    public TranslatingWatcher(NaviTextTranslator.ViewSlot viewKey) {
        this.viewKey = viewKey;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text without Chinese needs no work; this check also ends the nested call that the
        // replacement below triggers whenever the translation contains no Chinese.
        String sourceText = s.toString();
        if (!Translator3.hasZh(sourceText)) {
            return;
        }
        TextView reuseView = NaviTextTranslator.getInstance().getTextView(viewKey);
        if (reuseView != null && TranslatedTextReuse.tryReuseInEditable(reuseView, s, sourceText)) {
            return;
        }
        // The context comes only from the slot's view, so when no view is registered the Kazakh
        // path is skipped and the synchronous lookup runs instead.
        final android.content.Context context = reuseView != null ? reuseView.getContext() : null;
        if (context != null && LocaleManager.isKk(context)) {
            // The callback may run later; applyTranslatedText drops the result if the Editable no
            // longer holds the source text.
            TranslationService.getInstance().translateZhToKk(context, sourceText, kk -> {
                applyTranslatedText(sourceText, s, kk);
            });
            return;
        }
        String translated = NaviTextTranslator.translateViewText(sourceText, viewKey);
        if (translated == null || sourceText.equals(translated)) {
            return;
        }
        s.replace(0, sourceText.length(), translated);
        TextView tv = NaviTextTranslator.getInstance().getTextView(viewKey);
        ArabicScriptHelper.relaxForArabicScriptI18n(tv);
        TranslatedTextReuse.remember(tv, sourceText, translated);
    }

    private void applyTranslatedText(String sourceText, Editable s, String translated) {
        if (translated == null || translated.equals(sourceText)) {
            return;
        }
        // 文本在异步翻译期间已变化时放弃替换
        if (!sourceText.contentEquals(s)) {
            return;
        }
        try {
            // A failing replace is ignored, yet the view is still relaxed and the pair remembered
            // below.
            s.replace(0, s.length(), translated);
        } catch (Exception ignored) {
        }
        TextView tv = NaviTextTranslator.getInstance().getTextView(viewKey);
        ArabicScriptHelper.relaxForArabicScriptI18n(tv);
        TranslatedTextReuse.remember(tv, sourceText, translated);
    }

    /**
     * 在单个 TextView 上装上导航专用 TextWatcher。
     */
    public static void attachTo(TextView view, NaviTextTranslator.ViewSlot viewKey) {
        view.addTextChangedListener(new TranslatingWatcher(viewKey));
        // Re-setting the same text makes the newly added watcher run on the content already shown.
        view.setText(view.getText());
    }

    /**
     * 通过 handler 为对应视图挂上 watcher，已标记过的视图跳过。
     */
    public static void setFor(NaviTextTranslator.ViewSlot viewKey, Handler handler) {
        TextView tv = NaviTextTranslator.getInstance().getTextView(viewKey);
        // The tag is set before posting, so repeated calls made before the handler runs attach
        // only one watcher.
        if (tv != null && tv.getTag(R.id.tag_view_name) == null) {
            tv.setTag(R.id.tag_view_name, Boolean.TRUE);
            handler.post(() -> attachTo(tv, viewKey));
        }
    }
}
