/*
 * Drives an in-app keyboard view for one EditText in place of the system soft keyboard. The
 * constructor builds three layouts, a plain one, its shifted pair and an independent third, and
 * registers for the field's touch and focus events. Touches and focus gains show the keyboard view
 * and hide the system one; key events from the view edit the field's text at its selection. Shift
 * toggles the paired layouts, two codes switch layouts, and enter fires a search action and hides
 * the view.
 */
package com.jalroza.rawanyol.keyboard;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TBKeyboardManager implements View.OnTouchListener, KeyboardView.OnKeyboardActionListener,
        View.OnFocusChangeListener {

    /**
     * Negative codes mark control keys; any code 32 or above is inserted as that character, while
     * other negative values only vibrate.
     */
    public static final int KEY_CODE_DELETE = -5;
    public static final int KEY_CODE_EN = -11;
    public static final int KEY_CODE_UG = -8;
    public static final int KEY_CODE_ENTER = -3;
    public static final int KEY_CODE_SHIFT = -1;

    private final EditText mEditText;
    private final Activity mActivity;
    private final TBKeyboardView mKeyboardView;
    private TBKeyboard mUgKeyboard;
    private TBKeyboard mShiftedUgKeyboard;
    private TBKeyboard mEnKeyboard;

    public TBKeyboardManager(Activity activity, EditText editText,
                             TBKeyboardView keyboardView,
                             int xml_ug, int xml_ug_shift, int xml_en) {
        mActivity = activity;
        mEditText = editText;
        mKeyboardView = keyboardView;

        mUgKeyboard = new TBKeyboard(activity, xml_ug);
        mShiftedUgKeyboard = new TBKeyboard(activity, xml_ug_shift);
        mEnKeyboard = new TBKeyboard(activity, xml_en);

        // Link the plain and shifted keyboards to each other.
        mUgKeyboard.setShiftedKeyboard(mShiftedUgKeyboard);
        mShiftedUgKeyboard.setOriginal(mUgKeyboard);

        setListeners();

        // The plain layout is shown first, and attach also registers this object for key events.
        attach(mUgKeyboard);
    }

    public void setListeners() {
        mEditText.setOnTouchListener(this);
        mEditText.setOnFocusChangeListener(this);
    }

    public void clearListener() {
        mEditText.setOnTouchListener(null);
        mEditText.setOnFocusChangeListener(null);
    }

    private void attach(TBKeyboard keyboard) {
        mKeyboardView.setKeyboard(keyboard);
        mKeyboardView.setOnKeyboardActionListener(this);
    }

    public boolean showKeyboardView(View view) {
        boolean showed = false;

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
            // Dismisses any system keyboard for the touched view's window before this view is
            // shown.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        mKeyboardView. setEnabled(true);
        // Returns true only when visibility actually changed, so repeated calls report false.
        if(!isKeyboardViewVisible()) {
            mKeyboardView.setVisibility(View.VISIBLE);
            showed = true;
        }
        return showed;
    }

    public boolean isKeyboardViewVisible() {
        return mKeyboardView.getVisibility()==View.VISIBLE;
    }

    public boolean hideKeyboardView() {
        boolean hidden = false;
        if (isKeyboardViewVisible()) {
            mKeyboardView.setVisibility(View.GONE);
            mKeyboardView.setEnabled(false);
            hidden = true;
        }
        return hidden;
    }

    /**
     * Lets the activity consume back only when the keyboard was open and is now closed.
     */
    public boolean onBackPressed() {
        return hideKeyboardView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        EditText edittext = (EditText) v;
        int inType = edittext.getInputType();       // Backup the input type
        edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
        edittext.onTouchEvent(event);               // Call default handler
        edittext.setInputType(inType);         // Restore input type
        mEditText.setCursorVisible(true);
        mEditText.setTextIsSelectable(true);

        showKeyboardView(v);

        // On release the cursor moves to the touched character; offsets outside 0..length fall
        // back to 0. Returning true consumes every touch event.
        if (event.getAction()== MotionEvent.ACTION_UP) {
            int offset = edittext.getOffsetForPosition(event.getX(), event.getY());
            edittext.setSelection((offset > -1 && offset <= edittext.length()) ? offset : 0);
        }
        return true;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        TBKeyboard curKeyboard = (TBKeyboard)mKeyboardView.getKeyboard();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        Editable editable = mEditText.getText();
        if (editable == null) {
            return;
        }
        // With a selection the whole range is removed; otherwise the character before the cursor,
        // e.g. cursor at 3 removes index 2 to 3, and nothing happens at 0.
        if (primaryCode == KEY_CODE_DELETE) {
            if (end > start) {
                editable.delete(start, end);
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (primaryCode == KEY_CODE_SHIFT) {
            // A shifted keyboard goes back to its original and a plain one to its shifted pair; a
            // layout with neither, such as the third, ignores shift.
            if (curKeyboard.isShiftedKeyboard()) {
                attach(curKeyboard.getOriginalKeyboard());
            } else if (curKeyboard.hasShiftedKeyboard()) {
                attach(curKeyboard.getShiftedKeyboard());
            }
        } else if (primaryCode == KEY_CODE_UG) {
            mKeyboardView.setKeyboard(mUgKeyboard);
        } else if (primaryCode == KEY_CODE_EN) {
            mKeyboardView.setKeyboard(mEnKeyboard);
        } else if (primaryCode == KEY_CODE_ENTER) {
            mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            hideKeyboardView();
        } else if (primaryCode >= 32) {
            commit(mEditText,String.valueOf((char)primaryCode));
        }
        // Every key, including ignored codes, vibrates for 30 ms.
        vibrate();
    }

    private void vibrate() {
        Vibrator vb = (Vibrator)mActivity.getSystemService(mActivity.VIBRATOR_SERVICE);
        vb.vibrate(30);
    }

    private void commit(EditText editor, String text) {
        int start = editor.getSelectionStart();
        int end = editor.getSelectionEnd();
        // Start may exceed end after a backward selection, so min and max order the range; with no
        // selection this is a plain insert at the cursor.
        editor.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {
        // Reached from the view's long press with a shifted character; after inserting it, a
        // shifted layout reverts to its original so the long press leaves no shift on.
        vibrate();
        commit(mEditText,text.toString());
        TBKeyboard curKeyboard = (TBKeyboard)mKeyboardView.getKeyboard();
        if (curKeyboard.isShiftedKeyboard()) {
            mKeyboardView.setKeyboard(curKeyboard.getOriginalKeyboard());
        }
    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showKeyboardView(v);
        } else {
            hideKeyboardView();
        }
    }
}
