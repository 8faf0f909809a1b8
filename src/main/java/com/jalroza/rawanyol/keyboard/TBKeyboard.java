/*
 * Extends the platform Keyboard with a link between a plain layout and its shifted layout, plus a
 * map from plain key labels to shifted labels. Calling setShiftedKeyboard on the plain keyboard
 * links both directions and builds that map, which the view uses to draw and long-press secondary
 * characters.
 */
package com.jalroza.rawanyol.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBKeyboard extends Keyboard {
    private TBKeyboard mOriginalKeyboard;
    private TBKeyboard mShiftedKeyboard;
    private Map<CharSequence, CharSequence> mUpChars;
    public final int restId;

    public TBKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        restId = xmlLayoutResId;
    }

    public void setOriginal(TBKeyboard originalKeyboard) {
        mOriginalKeyboard = originalKeyboard;
    }

    public TBKeyboard getOriginalKeyboard() {
        return mOriginalKeyboard;
    }

    /**
     * Shifted means an original has been set; setShiftedKeyboard sets it on its argument.
     */
    public boolean isShiftedKeyboard() {
        return mOriginalKeyboard != null;
    }

    public void setShiftedKeyboard(TBKeyboard shiftedKeyboard) {
        mShiftedKeyboard = shiftedKeyboard;
        mShiftedKeyboard.setOriginal(this);
        setUpChars(mShiftedKeyboard);
    }

    private void setUpChars(TBKeyboard shiftedKeyboard) {
        Map<CharSequence, CharSequence> upChars = new HashMap<>();
        List<Key> keys = getKeys();
        List<Key> shiftedKeys = shiftedKeyboard.getKeys();
        // Keys are paired by position, so layouts with different key counts produce no map and any
        // earlier map is left in place.
        if (keys.size() != shiftedKeys.size()) {
            return;
        }
        for (int i = 0; i < keys.size(); i++) {
            Key key = keys.get(i);
            Key shiftedKey = shiftedKeys.get(i);
            // A pair is kept only when both keys are text without icons, both first codes are 32
            // or above or absent, and the shifted label is not the default-locale uppercase of the
            // plain one: "a" over "A" is skipped, while "1" over "!" is stored.
            if (key.icon == null && shiftedKey.icon == null && !TextUtils.isEmpty(key.label) && !TextUtils.isEmpty(shiftedKey.label) &&
                    !key.label.toString().toUpperCase().equals(shiftedKey.label) && (key.codes.length<=0 || key.codes[0]>=32) && (shiftedKey.codes.length<=0 || shiftedKey.codes[0]>=32)) {
                upChars.put(key.label, shiftedKey.label);
            }
        }
        setUpChars(upChars);
    }

    public TBKeyboard getShiftedKeyboard() {
        return mShiftedKeyboard;
    }

    public boolean hasShiftedKeyboard() {
        return mShiftedKeyboard != null;
    }

    public CharSequence getUpChar(CharSequence downChar) {
        if (mUpChars == null) {
            return null;
        }
        return mUpChars.get(downChar);
    }

    public void setUpChars(Map<CharSequence, CharSequence> upChars) {
        mUpChars = upChars;
    }
}
