package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 图片按钮旁边的文字：android:labelFor 指向的按钮显示时才显示。
 * The button is looked up in the label's parent; each layout pass copies its visibility.
 */
public class ButtonLabel extends TextView implements ViewTreeObserver.OnGlobalLayoutListener {

    public ButtonLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        onGlobalLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        View button = ((View) getParent()).findViewById(getLabelFor());
        int visibility = button == null ? GONE : button.getVisibility();
        if (getVisibility() != visibility) setVisibility(visibility);
    }
}
