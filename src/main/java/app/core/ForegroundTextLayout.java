/*
 * Stacks a plain background view under a full-size text view in one frame, so the background can
 * be styled apart from the text. The two static helpers let code that only holds the text view
 * find either the whole frame or its background layer. Each helper falls back to the text view
 * itself when the text view is not inside this layout.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 两层容器：index 0 为背景层 {@link #getBackgroundLayer()}；
 * index 1 为前景文字 {@link #getForegroundTextView()}。
 */
public final class ForegroundTextLayout extends FrameLayout {

    public final View backgroundLayer;
    public final TextView foregroundTextView;

    public ForegroundTextLayout(Context context) {
        this(context, null);
    }

    public ForegroundTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundLayer = new View(context);
        backgroundLayer.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // FrameLayout draws its children in index order, so the background at 0 is drawn first and
        // the text at 1 on top of it.
        addView(backgroundLayer, 0);

        foregroundTextView = new TextView(context);
        foregroundTextView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The transparent background lets the layer underneath show through. With clicking and
        // focus off, the text view does not take touches, so they reach the container.
        foregroundTextView.setBackgroundColor(0);
        foregroundTextView.setClickable(false);
        foregroundTextView.setFocusable(false);
        addView(foregroundTextView, 1);
    }

    @NonNull
    public View getBackgroundLayer() {
        return backgroundLayer;
    }

    @NonNull
    public TextView getForegroundTextView() {
        return foregroundTextView;
    }

    /** 若文字位于本容器内则返回容器，否则返回文字本身。 */
    @Nullable
    public static View positioningView(@Nullable TextView textView) {
        if (textView == null) {
            return null;
        }
        ViewParent parent = textView.getParent();
        if (parent instanceof ForegroundTextLayout) {
            return (ForegroundTextLayout) parent;
        }
        return textView;
    }

    /** 若文字位于本容器内则返回背景层，否则返回文字本身。 */
    @Nullable
    public static View ringTargetForForeground(@Nullable TextView textView) {
        if (textView == null) {
            return null;
        }
        ViewParent parent = textView.getParent();
        if (parent instanceof ForegroundTextLayout) {
            return ((ForegroundTextLayout) parent).getBackgroundLayer();
        }
        return textView;
    }
}
