/*
 * A ViewTraverser callback for the bike navigation layout. It translates TextViews whose text
 * Translator3.hasZh accepts, except the view named "tts_tv". Kazakh users get an asynchronous
 * translation from TranslationService; all other locales get Translator3.translateNavi
 * synchronously. TranslatedTextReuse lets a view that still shows the same source text get its
 * earlier translation again without a new request.
 */
package com.jalroza.rawanyol.ui.navi;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.core.LocaleManager;
import app.core.ViewTraverser;
import app.data.AppUtils;
import app.i18n.ArabicScriptHelper;
import app.i18n.TranslatedTextReuse;
import app.translate.TranslationService;
import app.translate.Translator3;

/**
 * Translates Chinese text views found while traversing the bike navigation layout.
 */
public class ViewTranslator extends ViewTraverser.BaseTraverseCallback {
    final BNaviGuideActivity activity;

    public ViewTranslator(BNaviGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnded() {
        // Reads naviEnded, which only onNaviExit sets.
        return activity.naviEnded;
    }

    @Override
    public void handleNonGroupView(View child) {
        if (!(child instanceof TextView)) return;
        TextView tv = (TextView) child;
        String zh = String.valueOf(tv.getText());
        if (TextUtils.isEmpty(zh)) return;
        if (!Translator3.hasZh(zh)) return;

        // Checked only after the text test, so the name lookup runs just for candidate views.
        if ("tts_tv".equals(AppUtils.getViewName(child))) {
            return;
        }

        // The font is applied before the reuse check, so even reused views get styled.
        NavOverlayScheduler.setFontIfNotTagged(tv);

        if (LocaleManager.isKk(activity)) {
            // Reuse is tried first so that an unchanged source is not translated again.
            if (TranslatedTextReuse.tryReuseIfSameSource(tv, zh)) {
                return;
            }
            // The result may arrive after the view has changed; replaceTextIfChanged checks the
            // current text before writing.
            TranslationService.getInstance().translateZhToKk(activity, zh, (translated) ->
                    replaceTextIfChanged(zh, tv, zh, translated));
        } else {
            if (TranslatedTextReuse.tryReuseIfSameSource(tv, zh)) {
                return;
            }
            // setText runs even when the result equals the source, but only a differing result is
            // remembered.
            String translated = Translator3.getInstance().translateNavi(zh);
            tv.setText(translated);
            ArabicScriptHelper.relaxForArabicScriptI18n(tv);
            if (!zh.equals(translated)) {
                TranslatedTextReuse.remember(tv, zh, translated);
            }
        }
    }

    /**
     * Applies an asynchronous result only if it is non-null, differs from the source and the view
     * still shows that source. For example, a view that now shows other text keeps it. The caller
     * passes the same string as zh and zhSource.
     */
    public static void replaceTextIfChanged(String zh, TextView tv, String zhSource, String translated) {
        if (translated == null || translated.equals(zh)) {
            return;
        }
        if (!zh.contentEquals(tv.getText())) {
            return;
        }
        tv.setText(translated);
        ArabicScriptHelper.relaxForArabicScriptI18n(tv);
        TranslatedTextReuse.remember(tv, zhSource, translated);
    }
}
