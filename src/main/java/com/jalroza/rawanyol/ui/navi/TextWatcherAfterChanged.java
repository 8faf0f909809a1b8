/*
 * Watches an editable text and, after each completed edit, replaces the whole content with its
 * navigation translation whenever Translator.hasZh reports Chinese text in it.
 */
package com.jalroza.rawanyol.ui.navi;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalroza.rawanyol.util.translator.Translator;

public class TextWatcherAfterChanged implements TextWatcher {
    private static final String TAG = TextWatcherAfterChanged.class.getSimpleName();
    private final String mTextViewResName;

    public TextWatcherAfterChanged(String textViewResName) {
        this.mTextViewResName = textViewResName;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {

        String source = editable.toString();

        // The replace below fires this callback again. On that second pass, the hasZh check and
        // the equality check stop another replace when the result has no Chinese or translates to
        // itself.
        if (Translator.hasZh(source)) {
            String newText = translate(source);

            if (newText != null && !source.equals(newText)) {
                editable.replace(0, source.length(), newText);
            }
        }
    }

    /**
     * A subclass can override this to change the translation afterTextChanged applies.
     */
    public String translate(String source) {
        return Translator.getInstance().translateNavi(source);
    }

}
