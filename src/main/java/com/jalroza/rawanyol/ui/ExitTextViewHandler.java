/*
 * Walks a view tree and rewrites TextView texts on the walk-navigation screen. Texts that match
 * fixed exit-dialog phrases or contain Chinese get a font set and a localized replacement. The
 * owner activity's exit wording is preferred, with the navigation translator as fallback.
 */
package com.jalroza.rawanyol.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.ui.navi.NavOverlayScheduler;

import app.core.ViewTraverser;
import app.data.AppUtils;
import app.translate.Translator3;

/** 视图遍历回调：将 TextView 中扎眼的步行导航文案替换为系统语言 */
public class ExitTextViewHandler extends ViewTraverser.BaseTraverseCallback {

    final WNaviGuideActivity owner;

    public ExitTextViewHandler(WNaviGuideActivity delegate) {
        this.owner = delegate;
    }

    @Override
    public void handleNonGroupView(View v) {
        if (!(v instanceof TextView)) return;
        TextView tv = (TextView) v;
        String text = String.valueOf(tv.getText());
        if (TextUtils.isEmpty(text)) return;

        final String vn = AppUtils.getViewName(v);
        if ("tts_tv".equals(vn)) return;

        boolean needsTranslate = text.contains("提示") || text.contains("确定结束本次导航") || text.contains("确定退出") || text.contains("退出导航")
                || text.contains("是否结束") || text.contains("步行导航")
                || text.equals("取消") || text.equals("确定");
        // Text with neither a listed phrase nor Chinese characters is left as it is.
        if (!needsTranslate && !Translator3.hasZh(text)) return;

        NavOverlayScheduler.setFontIfNotTagged(tv);
        String replacement = owner.translateExitText(text);
        // translateExitText returns null for anything it does not map, e.g. "提示", which then goes
        // to translateNavi instead.
        tv.setText(replacement != null ? replacement : Translator3.getInstance().translateNavi(text));
    }

    @Override
    public boolean isEnded() {
        // Stops the traversal once the owning activity has exited.
        return owner.exited;
    }
}
