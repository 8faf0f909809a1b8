/*
 * Walks a view tree and replaces Chinese text in the visible TextViews of a non-Chinese UI, also
 * hooking a watcher so later text changes get the same treatment. applyTranslation and
 * applyInEditable try, in order, a remembered translation, two synchronous translators, an
 * asynchronous Kazakh service, and otherwise Translator3. With deferral on, a view is hidden while
 * Chinese is pending, and each path ends by revealing it, the Kazakh one inside its callback.
 */
package app.i18n;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.ui.navi.NavOverlayScheduler;

import app.core.LocaleManager;
import app.core.ViewTraverser;
import app.translate.Translator3;
import app.translate.TranslationService;

/**
 * 遍历 ViewGroup 并对导航层内的每个 TextView 应用翻译。
 *
 * 流程（每个 TextView）：
 * 1. 从缓存复用或查找翻译
 * 2. 调用 setText()（deferReveal 时文字仍隐藏）
 * 3. 交给 PendingTextReveal 显示
 * 4. Editable 同样处理：复用/替换后调用显示
 */
public final class ViewTranslator {

    // 这些 id 的视图及其子视图不翻译
    public static final int[] radioGroupIds = {
            R.id.nsdk_rg_nav_guide_angle_radio_group
            , R.id.nav_view_night_mode_selector_rg
            , R.id.bn_rg_setting_screen_orientation_group
            , R.id.nav_float_setting_selector_rg
            , R.id.nav_float_setting_rb
            , R.id.nav_float_setting_rb_2
    };

    /**
     * ViewGroup traversing
     */
    public static void scanTree(View rootView, final Context context, final boolean deferReveal) {
        if (rootView instanceof ViewGroup && context != null && !LocaleManager.isZh(context)) {
            final ViewTraverser viewTraverser = ViewTraverser.build(new ViewTraverser.BaseTraverseCallback() {
                @Override
                public void handleNonGroupView(View view) {
                    if (shouldSkipView(view)) {
                        return;
                    }
                    // The cast holds because shouldSkipView lets only TextViews through, and a
                    // CompoundButton is a TextView subclass.
                    final TextView text = (TextView) view;
                    NavOverlayScheduler.setFontIfNotTagged(text, context);
                    applyTranslation(text, context, deferReveal);
                    attachWatcherIfNeeded(text, context);
                }

                @Override
                public boolean isEnded() {
                    return false;
                }
            });
            viewTraverser.traverse((ViewGroup) rootView);
        }
    }

    public static boolean shouldSkipView(View view) {
        if (null == view) {
            return true;
        }
        // Checkable buttons are decided by id alone: only route-preference ones pass, and they
        // bypass the visibility, tts_tv and radio-group checks below.
        if (view instanceof RadioButton || view instanceof CompoundButton) {
            return !NaviTextTranslator.isRoutePreferView(view);
        }
        if (!(view instanceof TextView)) {
            return true;
        }
        if (!isVisibleView(view)) {
            return true;
        }
        if ("tts_tv".equals(getViewResourceName(view))) {
            return true;
        }
        if (isInRadioGroup(view)) {
            return true;
        }
        return false;
    }

    /**
     * RadioGroup handling
     */
    public static boolean isInRadioGroup(View currentView) {
        // Checks the view and each ancestor against radioGroupIds, stopping when the parent is no
        // longer a View, as at the window root.
        while (currentView != null) {
            final int viewId = currentView.getId();
            for (final int id : radioGroupIds) {
                if (viewId == id) {
                    return true;
                }
            }
            if (currentView.getParent() instanceof View) {
                currentView = (View) currentView.getParent();
            } else {
                currentView = null;
            }
        }
        return false;
    }

    public static boolean isVisibleView(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // isShown also requires every ancestor to be visible, which the view's own visibility
        // check does not cover.
        return view.isShown();
    }

    /**
     * 获取视图资源名
     */
    public static String getViewResourceName(View view) {
        // -1 is View.NO_ID, so views without an id return null.
        if (view.getId() == -1) {
            return null;
        }

        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * 翻译语言
     */
    public static void applyTranslation(TextView view, Context context, boolean deferReveal) {
        if (view == null || context == null || LocaleManager.isZh(context)) {
            return;
        }
        final CharSequence currentText = view.getText();
        String text = String.valueOf(currentText);
        // Text with no Chinese is revealed unchanged.
        if (!Translator3.hasZh(text)) {
            PendingTextReveal.reveal(view);
            return;
        }
        if (TranslatedTextReuse.tryReuseIfSameSource(view, text)) {
            PendingTextReveal.reveal(view);
            return;
        }
        // Hiding happens only after the cheap checks fail, so the view stays hidden just while a
        // real lookup runs.
        if (deferReveal) {
            PendingTextReveal.hideIfChinesePending(view, text);
        }
        // NavTextTranslator is tried first, and this package's NaviTextTranslator handles what it
        // returns null for; a result equal to the input counts as no translation.
        String translated = NavTextTranslator.translate(context, text);
        if (translated == null) {
            translated = NaviTextTranslator.translate(context, text);
        }
        if (translated != null && !translated.equals(text)) {
            setTranslatedText(view, text, translated);
            return;
        }
        // No reveal here: the view stays hidden until applyTranslatedView runs in the callback.
        if (LocaleManager.isKk(context)) {
            TranslationService.getInstance().translateZhToKk(context, text, kk -> {
                applyTranslatedView(text, view, kk);
            });
            return;
        }
        // Non-Kazakh locales end with Translator3; if it changes nothing, the original Chinese is
        // revealed.
        String fallback = Translator3.getInstance().translateNavi(text);
        if (!text.equals(fallback)) {
            setTranslatedText(view, text, fallback);
        } else {
            PendingTextReveal.reveal(view);
        }
    }

    /**
     * 应用翻译到文本变更
     *
     * @param view    view 视图
     * @param context 上下文
     */
    public static void attachWatcherIfNeeded(TextView view, Context context) {
        if (view == null || context == null || shouldSkipView(view)) {
            return;
        }
        // The tag keeps a view from collecting a second watcher when the tree is scanned again.
        if (Boolean.TRUE.equals(view.getTag(R.id.tag_nav_overlay_watched))) {
            return;
        }
        view.setTag(R.id.tag_nav_overlay_watched, Boolean.TRUE);
        // The id string is derived from the object's identity hash, so it differs per view
        // instance rather than per resource id.
        String viewId = "overlay_" + System.identityHashCode(view);
        view.addTextChangedListener(new TranslationTextWatcher(viewId, context, view));
    }

    public static void applyTranslatedView(String sourceText, TextView view, String translated) {
        // Also rejects the result when the view's text changed while the async call ran, so a
        // stale translation never overwrites newer text.
        if (translated == null || translated.equals(sourceText) || !sourceText.contentEquals(view.getText())) {
            PendingTextReveal.reveal(view);
            return;
        }
        setTranslatedText(view, sourceText, translated);
    }

    public static void setTranslatedText(TextView view, String cacheKey, CharSequence translated) {
        // Sets the text first, then relaxes limits and remembers the pair for later reuse, and
        // reveals last so the view appears already translated.
        view.setText(translated);
        ArabicScriptHelper.relaxForArabicScriptI18n(view);
        TranslatedTextReuse.remember(view, cacheKey, translated);
        PendingTextReveal.reveal(view);
    }

    /**
     * Same pipeline as applyTranslation but edits the Editable in place for use inside a
     * text-change callback; unlike applyTranslation it does not check for a Chinese locale.
     */
    public static void applyInEditable(TextView view, Editable editable, Context context, boolean deferReveal) {
        if (view == null || editable == null || context == null) {
            return;
        }
        String text = editable.toString();
        if (!Translator3.hasZh(text)) {
            PendingTextReveal.reveal(view);
            return;
        }
        if (TranslatedTextReuse.tryReuseInEditable(view, editable, text)) {
            PendingTextReveal.reveal(view);
            return;
        }
        if (deferReveal) {
            PendingTextReveal.hideIfChinesePending(view, text);
        }
        String translated = NavTextTranslator.translate(context, text);
        if (translated == null) {
            translated = NaviTextTranslator.translate(context, text);
        }
        if (translated != null && !translated.equals(text)) {
            replaceEditableText(editable, translated);
            ArabicScriptHelper.relaxForArabicScriptI18n(view);
            TranslatedTextReuse.remember(view, text, translated);
            PendingTextReveal.reveal(view);
            return;
        }
        if (LocaleManager.isKk(context)) {
            TranslationService.getInstance().translateZhToKk(context, text, kk -> {
                applyTranslatedEditable(text, editable, view, kk);
            });
            return;
        }
        String fallbackTranslated = Translator3.getInstance().translateNavi(text);
        // Here the fallback result is null-checked, and the reveal below runs whether or not it
        // changed the text.
        if (fallbackTranslated != null && !text.equals(fallbackTranslated)) {
            replaceEditableText(editable, fallbackTranslated);
            ArabicScriptHelper.relaxForArabicScriptI18n(view);
            TranslatedTextReuse.remember(view, text, fallbackTranslated);
        }
        PendingTextReveal.reveal(view);
    }

    public static void applyTranslatedEditable(String sourceText, Editable editable, TextView view, String translated) {
        // Same stale-text guard as applyTranslatedView, compared against the Editable instead of
        // the view.
        if (translated == null || translated.equals(sourceText) || !sourceText.contentEquals(editable)) {
            PendingTextReveal.reveal(view);
            return;
        }
        replaceEditableText(editable, translated);
        ArabicScriptHelper.relaxForArabicScriptI18n(view);
        TranslatedTextReuse.remember(view, sourceText, translated);
        PendingTextReveal.reveal(view);
    }

    public static void replaceEditableText(Editable editable, CharSequence replacement) {
        try {
            // Replaces the whole content; any exception is swallowed, so callers go on to relax,
            // remember and reveal as if it succeeded.
            editable.replace(0, editable.length(), replacement);
        } catch (Exception ignored) {
        }
    }
}
