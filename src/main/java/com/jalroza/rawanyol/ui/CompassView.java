/*
 * Draws a compass card that turns with a heading value. onDraw rotates the canvas by the negative
 * heading around the view centre and paints a gradient disc, two rings, tick marks, degree numbers
 * every 30 and the four direction letters. It then applies the same rotation again for a two-part
 * needle. A downward triangle at the top edge and the centre cap are drawn after the rotation is
 * undone, so they stay fixed. setHeading stores the angle and invalidates the view, so each new
 * heading leads to a fresh onDraw; all paints are set up once in the constructor and sized by
 * display density.
 */
package com.jalroza.rawanyol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CompassView extends View {

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint degreeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardinalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint northTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint northNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint southNeedlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerCapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Angle in degrees that onDraw subtracts as a canvas rotation. It is not normalised, so 370
     * draws the same as 10.
     */
    public float heading = 0f;
    public float density = 1f;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);

        // Read before any dpToPx or textSizeToPx call below, since every stroke width, text size
        // and shadow offset is multiplied by it.
        density = getResources().getDisplayMetrics().density;

        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(dpToPx(1.25f));
        outerRingPaint.setColor(0xFFD1D1D6);

        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(dpToPx(0.75f));
        innerRingPaint.setColor(0x66C7C7CC);

        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeCap(Paint.Cap.ROUND);
        majorTickPaint.setStrokeWidth(dpToPx(1.8f));
        majorTickPaint.setColor(0xFF636366);

        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeCap(Paint.Cap.ROUND);
        minorTickPaint.setStrokeWidth(dpToPx(1.0f));
        minorTickPaint.setColor(0xFFC7C7CC);

        degreeTextPaint.setColor(0xFF8E8E93);
        degreeTextPaint.setTextSize(textSizeToPx(11f));
        degreeTextPaint.setTextAlign(Paint.Align.CENTER);
        degreeTextPaint.setFakeBoldText(false);

        cardinalTextPaint.setColor(0xFF3C3C43);
        cardinalTextPaint.setTextSize(textSizeToPx(22f));
        cardinalTextPaint.setTextAlign(Paint.Align.CENTER);
        cardinalTextPaint.setFakeBoldText(true);

        northTextPaint.setColor(0xFFFF3B30);
        northTextPaint.setTextSize(textSizeToPx(26f));
        northTextPaint.setTextAlign(Paint.Align.CENTER);
        northTextPaint.setFakeBoldText(true);

        northNeedlePaint.setStyle(Paint.Style.FILL);
        northNeedlePaint.setColor(0xFFFF3B30);

        southNeedlePaint.setStyle(Paint.Style.FILL);
        southNeedlePaint.setColor(0xFFE5E5EA);

        centerCapPaint.setStyle(Paint.Style.FILL);
        centerCapPaint.setColor(Color.WHITE);
        // Soft shadow for the centre cap: 3dp blur, shifted 1dp down, translucent black. It relies
        // on the software layer set in onAttachedToWindow.
        centerCapPaint.setShadowLayer(dpToPx(3f), 0, dpToPx(1f), 0x33000000);

        centerDotPaint.setStyle(Paint.Style.FILL);
        centerDotPaint.setColor(0xFF636366);

        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(0xFFFF3B30);
    }

    public final float dpToPx(float value) {
        return value * density;
    }

    /**
     * Uses the same density factor as dpToPx, so 22 at density 2 gives 44px; the user's font scale
     * plays no part.
     */
    public final float textSizeToPx(float value) {
        return value * density;
    }

    public void setHeading(float newHeading) {
        this.heading = newHeading;
        invalidate();
    }

    public float getHeading() {
        return heading;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hardware-accelerated canvases on older platform versions do not render setShadowLayer on
        // shapes such as the cap circle, so this view draws in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        float cx = width / 2f;
        float cy = height / 2f;

        float outerPadding = dpToPx(14f);
        // Fits the dial to the shorter side, minus 14dp. For example, a 300x400px view at density
        // 2 gives 150 - 28 = 122px.
        float radius = Math.min(width, height) / 2f - outerPadding;

        canvas.save();
        // A negative angle turns the card counterclockwise on screen. With heading 90 the E label,
        // drawn at the right, ends up at the top under the fixed marker.
        canvas.rotate(-heading, cx, cy);

        // Built on every draw because it depends on the current centre and radius. It shades from
        // white at the top-left to light grey at the bottom-right and turns with the card.
        LinearGradient backgroundGradient = new LinearGradient(
                cx - radius,
                cy - radius,
                cx + radius,
                cy + radius,
                0xFFFFFFFF,
                0xFFF2F2F7,
                Shader.TileMode.CLAMP);
        backgroundPaint.setShader(backgroundGradient);
        backgroundPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        backgroundPaint.setShader(null);

        canvas.drawCircle(cx, cy, radius, outerRingPaint);
        canvas.drawCircle(cx, cy, radius - dpToPx(6f), innerRingPaint);

        // The outer end of each tick sits 4dp inside the rim, between the outer ring and the inner
        // ring 6dp in.
        float tickOuter = radius - dpToPx(4f);

        // Places 72 ticks with the angle measured counterclockwise from the right; y uses minus
        // sin because screen y grows downward. Mirroring multiples of 5 and of 30 about the 45
        // degree line gives multiples of 5 and 30 again. So the ticks land in the same places as
        // the clockwise-from-top numbers below.
        for (int deg = 0; deg < 360; deg += 5) {
            double radian = Math.toRadians(deg);

            float sin = (float) Math.sin(radian);
            float cos = (float) Math.cos(radian);

            // Twelve major ticks (0, 30, ... 330) are 14dp long; the other 60 are 8dp.
            boolean major = (deg % 30 == 0);
            float tickLength = major ? dpToPx(14f) : dpToPx(8f);

            float x1 = cx + cos * (tickOuter - tickLength);
            float y1 = cy - sin * (tickOuter - tickLength);

            float x2 = cx + cos * tickOuter;
            float y2 = cy - sin * tickOuter;

            canvas.drawLine(x1, y1, x2, y2, major ? majorTickPaint : minorTickPaint);
        }

        // Numbers sit 30dp in from the rim, clear of the longest tick, which reaches 18dp in.
        float degreeRadius = radius - dpToPx(30f);

        for (int deg = 0; deg < 360; deg += 30) {
            // 0 gets no number. That spot at the top carries only the N letter further in.
            if (deg == 0)
                continue;

            double radian = Math.toRadians(deg);

            float sin = (float) Math.sin(radian);
            float cos = (float) Math.cos(radian);

            // Here the angle runs clockwise from the top, so 90 lands at the right beside E. The
            // textSize/3 baseline shift roughly centres the glyphs on the point: 11sp at density 2
            // gives 22px and a 7.3px shift.
            float x = cx + sin * degreeRadius;
            float y = cy - cos * degreeRadius + degreeTextPaint.getTextSize() / 3f;

            canvas.drawText(String.valueOf(deg), x, y, degreeTextPaint);
        }

        // The letters sit 52dp inside the rim. N uses the larger red paint; E, S and W share the
        // grey bold one.
        float cardinalRadius = radius - dpToPx(52f);

        canvas.drawText(
                "N",
                cx,
                cy - cardinalRadius + northTextPaint.getTextSize() / 3f,
                northTextPaint);

        canvas.drawText(
                "E",
                cx + cardinalRadius,
                cy + cardinalTextPaint.getTextSize() / 3f,
                cardinalTextPaint);

        canvas.drawText(
                "S",
                cx,
                cy + cardinalRadius + cardinalTextPaint.getTextSize() / 3f,
                cardinalTextPaint);

        canvas.drawText(
                "W",
                cx - cardinalRadius,
                cy + cardinalTextPaint.getTextSize() / 3f,
                cardinalTextPaint);

        canvas.restore();

        // The needle uses a second save and the same rotation, so its red tip always points at the
        // N letter.
        canvas.save();
        canvas.rotate(-heading, cx, cy);

        // With radius 122 the north tip is 87.8px from the centre and the south tip 0.85 of that,
        // about 74.7px. The triangles' bases sit 4dp above and 6dp below the centre, under the
        // 11dp cap.
        float needleLength = radius * 0.72f;
        float needleWidth = dpToPx(13f);

        Path northNeedle = new Path();
        northNeedle.moveTo(cx, cy - needleLength);
        northNeedle.lineTo(cx - needleWidth * 0.45f, cy - dpToPx(4f));
        northNeedle.lineTo(cx + needleWidth * 0.45f, cy - dpToPx(4f));
        northNeedle.close();

        canvas.drawPath(northNeedle, northNeedlePaint);

        Path southNeedle = new Path();
        southNeedle.moveTo(cx, cy + needleLength * 0.85f);
        southNeedle.lineTo(cx - needleWidth * 0.38f, cy + dpToPx(6f));
        southNeedle.lineTo(cx + needleWidth * 0.38f, cy + dpToPx(6f));
        southNeedle.close();

        canvas.drawPath(southNeedle, southNeedlePaint);

        canvas.restore();

        float markerWidth = dpToPx(14f);
        float markerHeight = dpToPx(10f);
        // Drawn outside any rotation, so it stays at the top as the reading mark. Its flat top is
        // 2dp above the rim and its point 8dp inside it.
        float markerY = cy - radius - dpToPx(2f);

        Path marker = new Path();
        marker.moveTo(cx, markerY + markerHeight);
        marker.lineTo(cx - markerWidth / 2f, markerY);
        marker.lineTo(cx + markerWidth / 2f, markerY);
        marker.close();

        canvas.drawPath(marker, markerPaint);

        // Drawn last so the cap covers the needle bases: a white 11dp disc with shadow, then a 5dp
        // grey dot.
        canvas.drawCircle(cx, cy, dpToPx(11f), centerCapPaint);
        canvas.drawCircle(cx, cy, dpToPx(5f), centerDotPaint);
    }
}
