/*
 * Draws the current-location dot and its pill-shaped text label on a Canvas and wraps each bitmap
 * as a map icon descriptor cached in a static field. The dot is built once and then reused. The
 * label is rebuilt whenever the localized text no longer matches labelText. labelYOffsetPx repeats
 * the dot's size math so the label can be placed relative to the dot.
 */
package app.map2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import app.core.LocaleManager;

/**
 * "我的位置"圆点与胶囊标签图标，纯 Canvas 绘制并静态缓存，标签文字随界面语言变化时重建。
 */
public final class MapMarkerIcons {

    /** 约 14dp 的蓝色圆点，白色描边。 */
    public static BitmapDescriptor dotIcon;

    /** "我的位置" / "ئورنۇم" 胶囊标签，随语言变化时重建。 */
    public static BitmapDescriptor labelIcon;

    /**
     * The text the cached label was drawn with; it is compared with the current UI text to decide
     * whether labelIcon must be redrawn.
     */
    public static String labelText;

    public static BitmapDescriptor dotDescriptor(Context context) {
        if (context == null) return null;
        BitmapDescriptor existing = dotIcon;
        // Once built, the dot is returned as is, even for a later context with a different
        // density.
        if (existing != null) return existing;
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        int diameter = Math.max(1, Math.round(14f * density));
        float r = diameter / 2f;
        float cr = r - Math.max(1f, density);
        Bitmap bmp = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(0xFFFFFFFF);
        white.setStyle(Paint.Style.FILL);
        // The white disc's radius exceeds half the bitmap, so it fills out to the edges and the
        // smaller circle drawn on top leaves a rim. At density 3 the bitmap is 42px, r is 21, cr
        // is 18 and the white radius is 22.5.
        canvas.drawCircle(r, r, Math.max(1.5f, density * 1.5f) + cr, white);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(0xFF2E89FF);
        fill.setStyle(Paint.Style.FILL);
        canvas.drawCircle(r, r, cr, fill);
        dotIcon = BitmapDescriptorFactory.fromBitmap(bmp);
        return dotIcon;
    }

    public static BitmapDescriptor labelDescriptor(Context context) {
        if (context == null) return null;
        String text = LocaleManager.uiText(context, "我的位置", "ئورنۇم", "ئورنۇم");
        BitmapDescriptor current = labelIcon;
        if (current != null && text.equals(labelText)) return current;
        float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        float textSize = 9.299999f * density;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF616161);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float padX = textSize * 0.22f;
        float padY = textSize * 0.1f;
        float rectWidth = textWidth + padX * 2f;
        float rectHeight = textHeight + padY * 2f;
        // Leaves 5px on each side and 2px above and below the pill, so its anti-aliased edge and
        // border stroke fit inside the bitmap.
        int bmpW = (int) Math.ceil(10f + rectWidth);
        int bmpH = (int) Math.ceil(4f + rectHeight);
        Bitmap bmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        float centerX = bmpW / 2f;
        float halfWidth = rectWidth / 2f;
        float top = 2f;
        RectF rect = new RectF(centerX - halfWidth, top, halfWidth + centerX, rectHeight + top);
        // A corner radius of half the height makes both ends fully round.
        float radius = rectHeight / 2f;
        Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadow.setColor(0xF0EEEEEE);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setColor(0xFFCFCFCF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Math.max(1f, density));
        // The fill goes down first and the stroke over it, so the border stays visible.
        canvas.drawRoundRect(rect, radius, radius, shadow);
        canvas.drawRoundRect(rect, radius, radius, border);
        // ascent is negative, so subtracting it places the baseline one ascent below the top
        // padding, and the glyph tops touch that padding.
        float baseline = rect.top + padY - fm.ascent;
        canvas.drawText(text, centerX, baseline, textPaint);
        labelText = text;
        labelIcon = BitmapDescriptorFactory.fromBitmap(bmp);
        return labelIcon;
    }

    /**
     * 标签相对圆点中心的 y 偏移（像素）。
     */
    public static int labelYOffsetPx(Context context) {
        if (context == null) return 0;
        float density = context.getResources().getDisplayMetrics().density;
        float dotDiameterPx = Math.max(1, Math.round(14f * density));
        float dotBottomGapPx = 0.045f * dotDiameterPx;
        // At density 3 the dot is 42px, giving 21 - 3 + 1.89 = 19.89, rounded to 20: the inner
        // fill radius plus 4.5% of the diameter.
        return Math.round(dotDiameterPx / 2f - Math.max(1f, density) + dotBottomGapPx);
    }
}
