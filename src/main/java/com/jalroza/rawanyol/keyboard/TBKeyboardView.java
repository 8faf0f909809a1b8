/*
 * Draws every key itself instead of calling the platform drawing: each key gets the shared normal
 * or pressed background, then an icon or a label, and when the current TBKeyboard maps the label
 * to a shifted character, that character appears in a smaller grey font above the label. A long
 * press on such a key sends the shifted character to the listener's onText instead of the default
 * popup. All drawing is pushed down by an 8 dp gap.
 */
package com.jalroza.rawanyol.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.jalroza.rawanyol.R;
import app.core.FontManager;

import java.util.List;

public class TBKeyboardView extends KeyboardView {
    private final Paint mPaint;
    private final Paint mPaintUp;
    private final Rect mPadding;
    private final Drawable mKeyBackground;
    private final Drawable mKeyBackgroundPressed;
    private int vGap;


    public TBKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
        mPaint.setTypeface(FontManager.get(context).typeface());
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(dpToPixel(21, context));
        mPaint.setTextAlign(Paint.Align.CENTER);

        mPaintUp = new Paint();
        mPaintUp.setTypeface(FontManager.get(context).typeface());
        mPaintUp.setAntiAlias(true);
        mPaintUp.setTextSize(dpToPixel(15, context));
        mPaintUp.setTextAlign(Paint.Align.CENTER);
        mPaintUp.setColor(Color.parseColor("#aaaaaa"));


        mPadding = new Rect(0, 0, 0, 0);

        mKeyBackground = getContext().getResources().getDrawable(R.drawable.key_bg);
        mKeyBackgroundPressed = getContext().getResources().getDrawable(R.drawable.key_bg_gray);

        // Each getPadding call writes into the same Rect, so the padding left after these lines is
        // the pressed background's.
        mKeyBackground.getPadding(mPadding);
        mKeyBackgroundPressed.getPadding(mPadding);

        vGap = (int) dpToPixel(8, getContext());
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        TBKeyboard curKeyboard = (TBKeyboard)getKeyboard();
        // The lookup key is the key's text, or when that is empty the character of its first code.
        String text = (String) popupKey.text;
        CharSequence upChar = curKeyboard.getUpChar(TextUtils.isEmpty(text) && popupKey.codes != null && popupKey.codes.length > 0
                ? Character.toString((char) popupKey.codes[0]) : text);
        // Only a shifted character that differs from the key's own text is sent; otherwise the
        // default long press runs.
        if (!TextUtils.isEmpty(upChar) &&  !upChar.equals(popupKey.text)) {
            getOnKeyboardActionListener().onText(upChar);
            return true;
        }
        return super.onLongPress(popupKey);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Paint paint = mPaint;
        final Rect padding = mPadding;

        TBKeyboard curKeyboard = (TBKeyboard)getKeyboard();
        List<Keyboard.Key> keys = curKeyboard.getKeys();

        for (final Keyboard.Key key : keys) {
            Drawable keyBackground;
            if (key.pressed) {
                keyBackground = mKeyBackgroundPressed;
            } else {
                keyBackground = mKeyBackground;
            }

            Rect rect = keyBackground.getBounds();
            if (key.width != rect.right ||
                    key.height != rect.bottom) {
                // The background spans the key's width and height, moved down by the top padding
                // plus vGap.
                keyBackground.setBounds(key.x, key.y + padding.top + vGap, key.x + key.width, key.y + padding.top + vGap + key.height);
            }
            keyBackground.draw(canvas);

            if (key.icon != null) {
                // Offsets center the icon within the key minus padding and are applied through a
                // canvas translation that is undone after drawing.
                int drawableX = ((key.width - padding.left - padding.right) - key.icon.getIntrinsicWidth()) / 2 + padding.left;
                int drawableY = ((key.height - padding.top - padding.bottom) - key.icon.getIntrinsicHeight()) / 2 + padding.top;
                canvas.translate(drawableX, drawableY);
                key.icon.setBounds(key.x, key.y + vGap, key.x + key.icon.getIntrinsicWidth(), key.y + vGap + key.icon.getIntrinsicHeight());
                key.icon.draw(canvas);
                canvas.translate(-drawableX, -drawableY);
            } else if (key.label != null) {
                CharSequence upChar = curKeyboard.getUpChar(key.label);
                if (!TextUtils.isEmpty(upChar)) {
                    // With a shifted character the pair is stacked: key.y 0, height 120 and vGap
                    // 24 put the small character's baseline at 64 and the label's at 114, versus
                    // 84 for a lone centered label.
                    canvas.drawText(String.valueOf(upChar), key.x + key.width / 2, key.y + key.height / 3 + vGap, mPaintUp);
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height * 3 / 4 + vGap, paint);
                } else {
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + vGap, paint);
                }
            }

        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 21 dp at 480 dpi is 63 px; pixelToDp
     * divides by the same factor.
     */
    public static float dpToPixel(float dp, Context context){
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float pixelToDp(float pixel, Context context){
        return pixel / ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
