/*
 * Translates one named car-guide text view. setFor looks the view up and tags it so it is wired
 * only once. It then posts to the UI handler, which attaches this watcher and re-sets the current
 * text so the existing content is translated at once. After that, each completed edit containing
 * Chinese is replaced with the view-specific translation.
 */
package com.jalroza.rawanyol.ui.navi;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.util.BDCarGuideViews;
import com.jalroza.rawanyol.util.translator.Translator;

public class UgAfterTextChanged implements TextWatcher {
    private static final String TAG = UgAfterTextChanged.class.getSimpleName();
    private final BDCarGuideViews.ViewName mViewName;

    public UgAfterTextChanged(BDCarGuideViews.ViewName viewName) {
        this.mViewName = viewName;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {

        String source = editable.toString();

        if (Translator.hasZh(source)) {
            String newText = BDCarGuideViews.translateViewText(source, mViewName);

            // The equality check stops the callback that replace itself fires from replacing again
            // when the translation matches the source.
            if (newText != null && !source.equals(newText)) {
                editable.replace(0, source.length(), newText);
            }
        }
    }

    public static void setFor(BDCarGuideViews.ViewName viewName, Handler uiHandler) {
        BDCarGuideViews instance = BDCarGuideViews.getInstance();
        TextView textView = instance.getTextView(viewName);

        if (textView == null) {
            return;
        }

        Object tag = textView.getTag(R.id.tag_view_name);
        // The tag is set before the posted task runs, so a repeat call returns here even if the
        // first listener has not been added yet, and listeners never stack.
        if (tag != null) {
            return;
        }

        textView.setTag(R.id.tag_view_name, true);
        uiHandler.post(() -> {
            textView.addTextChangedListener(new UgAfterTextChanged(viewName));
            // 触发翻译
            textView.setText(textView.getText());
        });
    }
}
