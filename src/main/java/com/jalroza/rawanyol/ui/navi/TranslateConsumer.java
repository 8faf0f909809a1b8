/*
 * Acts as the leaf-view step of a view-tree traversal. It applies the app font to every TextView
 * and rewrites Chinese text with its navigation translation, set right-to-left. Three bottom-bar
 * views of the car guide screen, matched by id, keep their text. isEnded reports the ended flag of
 * the car guide activity reached through the navigation listener.
 */
package com.jalroza.rawanyol.ui.navi;

import android.view.View;
import android.widget.TextView;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.util.BDCarGuideViews;
import app.core.FontManager;
import com.jalroza.rawanyol.util.ViewTraverser;
import com.jalroza.rawanyol.util.translator.Translator;

public class TranslateConsumer extends ViewTraverser.SimpleViewConsumer {
    private static final String TAG = TranslateConsumer.class.getSimpleName();
    private final MyNaviListener naviListener;

    public TranslateConsumer(MyNaviListener naviListener) {

        this.naviListener = naviListener;
    }



    @Override
    protected void handleNonGroupView(View view) {
        if (!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        // The font is applied before the Chinese check, so text views that are already translated
        // or excluded still get it.
        FontManager font = FontManager.get(MapApplication.getStatic());
        font.setFont(textView);

        String text = textView.getText().toString();
        Util.getViewName(textView);
        int id = view.getId();

        // 已翻译，不再翻译
        if (!Translator.hasZh(text)) {
            return;
        }
        // 导航底边label不翻译
        if (id == BDCarGuideViews.getViewId(BDCarGuideViews.ViewName.BOTTOM_REMAIN).intValue()) {
            return;
        }
        // 导航底边time不翻译
        if (id == BDCarGuideViews.getViewId(BDCarGuideViews.ViewName.BOTTOM_ARRIVE).intValue()) {
            return;
        }
        // 导航底边选择按钮不翻译
        if (id == BDCarGuideViews.getViewId(BDCarGuideViews.ViewName.BOTTOM_SETTINGS_SELECT_TIP)
                .intValue()) {
            return;
        }

        String newText = Translator.getInstance().translateNavi(text);
        // Direction is forced to RTL only on views whose text is actually replaced.
        textView.setTextDirection(View.TEXT_DIRECTION_RTL);
        textView.setText(newText);
    }



    @Override
    public boolean isEnded() {
        // Reads the activity's flag on every call, so it reflects the activity's current state
        // rather than a copy.
        return naviListener.mCarGuideActivity.isEnded;
    }

}
