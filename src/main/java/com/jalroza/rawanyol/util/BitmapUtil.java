/*
 * Renders multi-line text into a bitmap and supplies small display helpers. textToBitmap splits
 * the text into lines, gives each a fill paint and a white stroke paint, and measures them through
 * PaintLine. It sizes the bitmap from the widest line and the summed heights plus padding and
 * shadow. It then draws an optional shadow, background and outline before the outlined text. The
 * static methods convert between dp and px, parse unsigned ints and read the screen size.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static BitmapUtil sThis = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return sThis;
    }

    /**
     * Transparent background, so no padding, shadow or frame is drawn.
     */
    public Bitmap textToBitmap(String multiLineText, int dp, int textColor, Context context) {
        return textToBitmap(multiLineText, dp, textColor, context, Color.TRANSPARENT);
    }

    /**
     * Zero padding, radius and shadow colour select the defaults inside the full overload.
     */
    public Bitmap textToBitmap(String multiLineText, int dp, int textColor, Context context, int backGroundColor) {
        return textToBitmap(multiLineText, dp, textColor, context, backGroundColor, 0, 0, 0, Color.TRANSPARENT);
    }

    /**
     * Returns null for null or empty text. dp is the text size in dp, while padding values and
     * radius are in pixels. A zero padding or radius picks a default.
     */
    public Bitmap textToBitmap(String multiLineText, int dp, int textColor, Context context, int backGroundColor,
                               int paddingBGLR, int paddingBGTB, int radius, int shadowColor) {
        if (TextUtils.isEmpty(multiLineText)) {
            return null;
        }
        // Split on newline; each line is measured and drawn separately, centred horizontally.
        String[] lines = multiLineText.split("\\n");
        List<PaintLine> paintLines = new ArrayList<PaintLine>(lines.length);
        int width = 0;
        int height = 0;
        for (String line : lines) {
            PaintLine paintLine = new PaintLine(line);
            paintLine.textPaint = getTextPaint(dp, textColor, context);
            // Stroke colour is fixed white, independent of textColor.
            paintLine.strokePaint = getStrokePaint(dp, Color.WHITE, context);
            paintLine.fillMetrics();
            width = Math.max(width, paintLine.width);
            height += paintLine.height;
            paintLines.add(paintLine);
        }

        int pl = paddingBGLR > 0 ? paddingBGLR : backGroundColor != 0 ? 19 : 0;
        int pt =  paddingBGTB > 0 ? paddingBGTB : backGroundColor != 0 ? 15 : 0;
        int pb = pt;
        // The 3px shadow offset is added to both dimensions only when a shadow colour is given.
        int shadowW = shadowColor != 0 ? 3 : 0;
        width += pl * 2 + shadowW;
        height += pb + pt + shadowW;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        if (backGroundColor != Color.TRANSPARENT) {
            // The shadow shape is drawn first, shifted by shadowW toward the bottom-right. The
            // background drawn next covers all of it except a 3px strip on the right and bottom.
            if (shadowColor != Color.TRANSPARENT) {
                Paint shadowPaint = new Paint();
                shadowPaint.setStyle(Paint.Style.FILL);
                shadowPaint.setColor(shadowColor);
                shadowPaint.setAntiAlias(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // This drawRoundRect overload needs API 21, so older versions fall back to
                    // square corners. The radius defaults to 21px.
                    int r = radius > 0 ? radius : 21;
                    canvas.drawRoundRect(shadowW, shadowW, width, height, r, r, shadowPaint);
                } else {
                    canvas.drawRect(shadowW, shadowW, width, height, shadowPaint);
                }
            }

            Paint backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setColor(backGroundColor);
            backgroundPaint.setAntiAlias(true);
            // This second paint draws a 4px black outline along the background's edge.
            Paint shadowPaint = new Paint();
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeWidth(4);
            shadowPaint.setColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int r = radius > 0 ? radius : 21;
                canvas.drawRoundRect(0, 0, width - shadowW, height - shadowW, r, r, backgroundPaint);
                canvas.drawRoundRect(0, 0, width - shadowW, height - shadowW, r, r, shadowPaint);
            } else {
                canvas.drawRect(0, 0, width - shadowW, height- shadowW, backgroundPaint);
                canvas.drawRect(0, 0, width - shadowW, height- shadowW, shadowPaint);
            }
        }

        // A negative value pulls lines closer together. Example at density 3: -13 / 3 + 0.5 =
        // -3.83, truncated toward zero to -3.
        int lineSpace = px2dp(context, -13);
        for (int i = 0; i < paintLines.size(); i++) {
            PaintLine line = paintLines.get(i);
            // Centre of the area left of the shadow strip. The paints use CENTER alignment, so x
            // is the line's midpoint.
            float x = (width - shadowW)/ 2;
            // pt moves down as lines are drawn, turning the per-line baseline into an absolute y.
            float y = line.baseline + pt;
            // Stroke first, then fill on top, giving text with a white outline.
            canvas.drawText(line.text, x, y, line.strokePaint);
            canvas.drawText(line.text, x, y, line.textPaint);
            // The offset grows by line.height plus lineSpace times the line's 1-based position.
            // With two lines and lineSpace -3, the second line starts 3px above the first line's
            // bottom.
            pt += line.height + lineSpace * (i + 1);
        }
        return bitmap;

    }

    /**
     * Same font and size as the text paint, drawn as a 7px stroke.
     */
    private Paint getStrokePaint(int dp, int textColor, Context context) {
        Paint paint = getTextPaint(dp, textColor, context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7);
        return paint;
    }

    /**
     * Size is dp converted to px, then divided by 1.2; for example, 18dp at density 2 gives 36 /
     * 1.2 = 30px.
     */
    private Paint getTextPaint(int dp1, int textColor, Context context) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        app.core.FontManager font = app.core.FontManager.get(context);
        Typeface typeface = font.typeface();
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(dp2px(context, dp1) / 1.2f);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }


    /**
     * Returns 0 for null or empty input and rejects a leading minus. Short strings (up to 5 chars,
     * or 9 in base 10) cannot exceed int range and use Integer.parseInt. Longer ones go through
     * Long and must fit in 32 bits, so "4294967295" in base 10 returns -1, the same bit pattern.
     */
    public static int parseUnsignedInt(String str, int radix) {
        if (str == null) {
            return 0;
        }
        int length = str.length();
        if (length == 0) {
            return 0;
        }
        if (str.charAt(0) == '-') {
            throw new NumberFormatException(String.format("Illegal leading minus sign on unsigned string %s.", str));
        }
        if (length <= 5 || (radix == 10 && length <= 9)) {
            return Integer.parseInt(str, radix);
        } else {
            long ret = Long.parseLong(str, radix);
            if ((ret & 0xffffffff00000000L) == 0) {
                return (int) ret;
            } else {
                throw new NumberFormatException(String.format("String value %s exceeds range of unsigned int.", str));
            }
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncation, so 18dp at density 2.0 gives 36. If
     * resources cannot be read, the dp value is returned unchanged.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            return (int)(dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int)dpValue;
        }
    }

    /**
     * Inverse of dp2px with the same rounding and fallback. Truncation goes toward zero, so
     * negative results round up in magnitude less than positive ones.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
            return (int)(pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int)pxValue;
        }
    }

    /**
     * Returns 0 when no WindowManager is available, since a new DisplayMetrics starts with zero
     * fields.
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * Same as getPhoneWidthPixels but for height, including the 0 result without a WindowManager.
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * Per-line drawing state; both paints must be set before fillMetrics, which reads textPaint.
     */
    static class PaintLine {
        public final String text;

        PaintLine(String text) {
            this.text = text;
        }

        Paint textPaint;
        Paint strokePaint;
        float baseline;  // 从顶部到基线的距离
        int width;
        int height;

        /**
         * Height is baseline plus descent, truncated. A line with ascent -28 and descent 7.5 gets
         * baseline 28 and height 35.
         */
        public void fillMetrics() {
            baseline = -textPaint.ascent();  //ascent 是负数
            width = (int)(textPaint.measureText(text) + 0.5f);
            height = (int)(baseline + textPaint.descent());
        }
    }
}
