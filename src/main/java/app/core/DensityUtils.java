package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DensityUtils {
    /**
     * The instance is needed only for the instance methods; the unit conversions are static.
     */
    public static DensityUtils instance = new DensityUtils();

    public static DensityUtils getInstance() {
        return instance;
    }

    /**
     * Adding 0.5 rounds to nearest for non-negative values: 10 dp at density 2.75 is 27.5 + 0.5,
     * giving 28 px. Without resources the value is returned unscaled.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * Example: 28 px at 2.75 is about 10.18 + 0.5, giving 10. The int cast truncates toward
     * zero, so -13 at density 3 gives -3.
     */
    public static int px2dp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        return (int) (pxValue / scale + 0.5F);
    }

    /**
     * Null or empty input gives 0, and a leading minus throws. Inputs of at most 5 characters, or
     * at most 9 decimal digits, fit a signed int directly.
     */
    public static int parseUnsignedInt(String string, int radix) {
        if (string == null) {
            return 0;
        }
        int length = string.length();
        if (length == 0) {
            return 0;
        }
        if (string.charAt(0) == '-') {
            throw new NumberFormatException(String.format("Illegal leading minus sign on unsigned string %s.", string));
        }
        if (length <= 5 || (radix == 10 && length <= 9)) {
            return Integer.parseInt(string, radix);
        }
        // Longer input goes through long, and values above 0xFFFFFFFF throw. Values of 2^31 and up
        // wrap to negative: "ffffffff" in radix 16 gives -1.
        long rgb = Long.parseLong(string, radix);
        if ((0xffffffff00000000L & rgb) == 0) {
            return (int) rgb;
        }
        throw new NumberFormatException(String.format("String value %s exceeds range of unsigned int.", string));
    }

    public final Paint createTextPaint(int textSize, int color, Context context) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(FontManager.get(context).typeface());
        // Example: size 12 at density 3 gives 36 px, divided by 1.2 to 30 px.
        textPaint.setTextSize(dp2px(context, textSize) / 1.2F);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        return textPaint;
    }

    public final Paint createStrokePaint(int textSize, int color, Context context) {
        Paint strokePaint = createTextPaint(textSize, color, context);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A fixed 7 px width that is not scaled by density.
        strokePaint.setStrokeWidth(7);

        return strokePaint;
    }

    public Bitmap textToBitmap(String text, int textSize, int textColor, Context resources, int bgColor) {
        return textToBitmap(text, textSize, textColor, resources, bgColor, 0, 0, 0, 0);
    }

    public Bitmap textToBitmap(String text, int textSize, int textColor, Context resources, int bgColor, int horizontalPadding, int verticalPadding, int cornerRadius, int borderColor) {
        // Callers must handle a null bitmap for null or empty text.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // String.split drops trailing empty lines.
        String[] texts = text.split("\\n");

        List<TextLine> lines = new ArrayList<>(texts.length);
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        for (String t : texts) {
            TextLine line = new TextLine(t);

            line.textPaint = createTextPaint(textSize, textColor, resources);
            line.strokePaint = createStrokePaint(textSize, Color.WHITE, resources);
            line.fillMetrics();

            bitmapWidth = Math.max(bitmapWidth, line.width);
            bitmapHeight += line.height;
            lines.add(line);
        }

        // padding defaults only apply when a background is drawn
        horizontalPadding = (horizontalPadding > 0) ? horizontalPadding : (bgColor != 0 ? 19 : 0);
        verticalPadding = (verticalPadding > 0) ? verticalPadding : (bgColor != 0 ? 15 : 0);
        // The border adds 3 px once to each dimension, not per side.
        int borderWidth = (borderColor != 0) ? 3 : 0;

        bitmapWidth += (horizontalPadding * 2) + (borderWidth);
        bitmapHeight += (verticalPadding * 2) + (borderWidth);

        Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);

        if (bgColor != 0) {
            if (borderColor != 0) {
                Paint borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setColor(borderColor);
                borderPaint.setAntiAlias(true);

                float borderRadius = (cornerRadius > 0) ? cornerRadius : 21;
                c.drawRoundRect(
                    borderWidth,
                    borderWidth,
                    bitmapWidth,
                    bitmapHeight,
                    borderRadius,
                    borderRadius,
                    borderPaint);
            }

            // background
            Paint bgPaint = new Paint();
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(bgColor);
            bgPaint.setAntiAlias(true);

            // Drawn after the fill so the 4 px black outline sits on top.
            Paint bgBorderPaint = new Paint();
            bgBorderPaint.setStyle(Paint.Style.STROKE);
            bgBorderPaint.setStrokeWidth(4);
            bgBorderPaint.setColor(Color.BLACK);

            float bgRadius = (cornerRadius > 0) ? cornerRadius : 21;
            c.drawRoundRect(
                    0,
                    0,
                    bitmapWidth - borderWidth,
                    bitmapHeight - borderWidth,
                    bgRadius,
                    bgRadius,
                    bgPaint);

            c.drawRoundRect(
                    0,
                    0,
                    bitmapWidth - borderWidth,
                    bitmapHeight - borderWidth,
                    bgRadius,
                    bgRadius,
                    bgBorderPaint);
        }

        int y = verticalPadding;
        // Negative, so every following line is pulled upward. Example: at density 3 this is -3,
        // making the gaps -3, -6, and so on.
        float lineHeight = px2dp(resources, -13.0f);
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);

            // Centres on the width minus the border; the integer division happens before the float
            // conversion.
            float xPos = (bitmapWidth - borderWidth) / 2;
            float yPos = y + line.baseline;
            // The stroke is drawn before the fill so the white outline sits behind the glyphs.
            c.drawText(line.text, xPos, yPos, line.strokePaint);
            c.drawText(line.text, xPos, yPos, line.textPaint);

            y += line.height + ((i + 1) * lineHeight);
        }

        return b;
    }

    public static class TextLine {

        public final String text;
        Paint textPaint;
        Paint strokePaint;

        int width;
        int height;
        float baseline;

        public TextLine(String text) {
            this.text = text;
        }

        /**
         * textPaint must be set first. Height is ascent plus descent truncated to int; width is
         * rounded to nearest.
         */
        public void fillMetrics() {
            baseline = -textPaint.ascent();
            width = (int) (textPaint.measureText(text) + 0.5f);
            height = (int) (baseline + textPaint.descent());
        }
    }
}
