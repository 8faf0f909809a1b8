/*
 * Performs the same per-view translation as ViewTranslator for the single pass
 * scanAndTranslateWhenReady runs after the layout is attached. Kazakh text is translated
 * asynchronously and written back through replaceTextIfChangedAlt. Other locales use translateNavi
 * synchronously, and TranslatedTextReuse skips views whose source text is unchanged.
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
 * Same translation as {@link ViewTranslator}, used for the first pass right after the layout is shown.
 */
public class ViewTranslatorAlt extends ViewTraverser.BaseTraverseCallback {
    final BNaviGuideActivity activity;

    public ViewTranslatorAlt(BNaviGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEnded() {
        // Reads naviEnded, so a pass started after navigation exits reports itself ended.
        return activity.naviEnded;
    }

    @Override
    public void handleNonGroupView(View child) {
        if (!(child instanceof TextView)) return;
        TextView tv = (TextView) child;
        String zh = String.valueOf(tv.getText());
        if (TextUtils.isEmpty(zh)) return;
        if (!Translator3.hasZh(zh)) return;

        // The view named "tts_tv" keeps its text even when it contains text that hasZh accepts.
        if ("tts_tv".equals(AppUtils.getViewName(child))) {
            return;
        }

        // Styling happens once per view, as tracked by the tag, and before any reuse or
        // translation.
        NavOverlayScheduler.setFontIfNotTagged(tv);

        if (LocaleManager.isKk(activity)) {
            // A view that still shows its remembered source gets the earlier translation and needs
            // no new request.
            if (TranslatedTextReuse.tryReuseIfSameSource(tv, zh)) {
                return;
            }
            // Runs later; the text may have changed by then, which replaceTextIfChangedAlt checks.
            TranslationService.getInstance().translateZhToKk(activity, zh, (translated) ->
                    replaceTextIfChangedAlt(zh, tv, zh, translated));
        } else {
            if (TranslatedTextReuse.tryReuseIfSameSource(tv, zh)) {
                return;
            }
            // Synchronous path: the result is written even when it equals the source, but only a
            // differing result is remembered.
            String translated = Translator3.getInstance().translateNavi(zh);
            tv.setText(translated);
            ArabicScriptHelper.relaxForArabicScriptI18n(tv);
            if (!zh.equals(translated)) {
                TranslatedTextReuse.remember(tv, zh, translated);
            }
        }
    }

    /**
     * Writes an asynchronous result only if it is non-null, differs from zh, and the view still
     * shows zh. A null or unchanged result leaves the view as it is.
     */
    public static void replaceTextIfChangedAlt(String zh, TextView tv, String zhSource, String translated) {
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
