/*
 * Draws a circular radar-style dial: a radial-gradient disc clipped to the circle, a square grid
 * of alternating major and minor lines, a hub ring, a mid ring and a crosshair, then a layered
 * sector rotated by angle, and finally halo, border, inner and outer rings outside the clip.
 * onBoundsChange precomputes the gradient and the sector's arc square from the bounds, and draw
 * reads them. startAnimation drives angle through a repeating ValueAnimator, whose callback stores
 * the value and invalidates so the next draw shows the new rotation.
 */
package app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/** 自绘圆形雷达表盘背景，带旋转扇区动画。 */
public final class DialDrawable extends Drawable {

    /**
     * Border width in px, at least 1; it sets the radius inset, the grid inset and the halo and
     * border stroke widths.
     */
    public final float baseWidth;
    public final int borderColor;
    /**
     * 1.5 dp in px: the halo circle sits this far inside the border ring.
     */
    public final float haloOffset;
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 网格刻度（主/次）、中心环与十字
    public final Paint majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint hubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 旋转扇区各层与前沿描边
    public final Paint sectorOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sectorMid = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sectorInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sectorCore = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint sectorEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint innerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 以下依赖 bounds 的状态在 onBoundsChange 时更新
    public final Path clipPath = new Path();
    public final RectF arcBounds = new RectF();

    /**
     * Created lazily by startAnimation and kept after cancel, so a restart reuses it.
     */
    public ValueAnimator animator;
    /**
     * Sector rotation in degrees, 0–360, written on each animation frame.
     */
    public float angle;

    public DialDrawable(Context context, int borderWidth, int borderColor) {
        baseWidth = Math.max(1, borderWidth);
        this.borderColor = borderColor;
        haloOffset = DensityUtils.dp2px(context, 1.5f);
        // g is 1 dp in px; the thin strokes below scale from it with a px floor, e.g. at g = 3 the
        // major tick is max(0.38, 1.02) = 1.02 px.
        float g = DensityUtils.dp2px(context, 1f);

        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeWidth(Math.max(0.38f, g * 0.34f));
        majorTickPaint.setColor(0xD200FFC6);
        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeWidth(Math.max(0.22f, g * 0.18f));
        minorTickPaint.setColor(0x5A64B8FF);
        hubPaint.setStyle(Paint.Style.STROKE);
        hubPaint.setStrokeWidth(Math.max(0.38f, g * 0.30f));
        hubPaint.setColor(0x6000FFD4);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(Math.max(0.35f, g * 0.26f));
        ringPaint.setColor(0x55C798FF);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(Math.max(0.32f, g * 0.26f));
        crosshairPaint.setColor(0x4500FFE8);

        sectorOuter.setStyle(Paint.Style.FILL);
        sectorOuter.setAntiAlias(true);
        sectorOuter.setColor(0x3248A8FF);
        sectorMid.setStyle(Paint.Style.FILL);
        sectorMid.setAntiAlias(true);
        sectorMid.setColor(0x38FFFFFF);
        sectorInner.setStyle(Paint.Style.FILL);
        sectorInner.setAntiAlias(true);
        sectorInner.setColor(0x4A00FFE8);
        sectorCore.setStyle(Paint.Style.FILL);
        sectorCore.setAntiAlias(true);
        sectorCore.setColor(0x55FF6EEC);

        sectorEdgePaint.setStyle(Paint.Style.STROKE);
        sectorEdgePaint.setAntiAlias(true);
        sectorEdgePaint.setColor(0x85FFF5DD);
        sectorEdgePaint.setStrokeWidth(Math.max(0.65f, g * 0.48f));

        haloPaint.setStyle(Paint.Style.STROKE);
        // Halo stroke is baseWidth plus 1.4 dp, never below 2.8 px.
        haloPaint.setStrokeWidth(Math.max(2.8f, baseWidth + DensityUtils.dp2px(context, 1.4f)));
        haloPaint.setColor(0x3000F5FF);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Math.max(1.5f, baseWidth * 0.88f));
        borderPaint.setColor(borderColor);

        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setStrokeWidth(Math.max(0.55f, g * 0.42f));
        innerRingPaint.setColor(0x7734FFF0);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(Math.max(0.42f, g * 0.42f));
        outerRingPaint.setColor(0x569886FF);

        // bgPaint gets its radial gradient shader only in onBoundsChange, so before the first
        // bounds it has none.
        bgPaint.setAntiAlias(true);
    }

    /**
     * Animator update callback; invalidateSelf asks the host to redraw with the new angle.
     */
    private void updateAngle(ValueAnimator valueAnimator) {
        angle = (float) valueAnimator.getAnimatedValue();
        invalidateSelf();
    }

    /**
     * Factory for a dial with a 3 dp border and a fixed border colour.
     */
    public static DialDrawable createForVoiceOn(Context context) {
        int w = DensityUtils.dp2px(context, 3f);
        return new DialDrawable(context, w, 0xFFF0C860);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;

        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // Outer radius is inset by half the border width: 100×100 bounds with baseWidth 6 give 50
        // − 3 = 47; below 2 px nothing is drawn.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - baseWidth * 0.5f;
        if (radius < 2f) return;

        // This save scopes the circular clip so grid and sector stay inside the dial; it is
        // restored before the rings, which draw unclipped.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawCircle(cx, cy, radius, bgPaint);

        // Grid spacing for radius 47, baseWidth 6: usable = 47 − 2.28 = 44.72, majorStep = max(3,
        // 5.59) = 5.59, minorStep = 2.795, so lines alternate major and minor every 2.795 px.
        float usable = radius - baseWidth * 0.38f;
        float majorStep = Math.max(3f, usable / 8f);
        float minorStep = majorStep * 0.5f;
        float left = cx - usable;
        float top = cy - usable;
        float right = cx + usable;
        float bottom = cy + usable;
        int idx;
        for (float x = left; x <= right; x += minorStep) {
            // The index is recovered by rounding the offset, so float drift in x cannot change
            // which lines are major; even indexes, including the first edge line, use the major
            // paint.
            int ti = Math.round((x - left) / minorStep);
            idx = ti % 2 == 0 ? 1 : 0;
            canvas.drawLine(x, top, x, bottom, idx != 0 ? majorTickPaint : minorTickPaint);
        }
        for (float y = top; y <= bottom; y += minorStep) {
            int ti = Math.round((y - top) / minorStep);
            idx = ti % 2 == 0 ? 1 : 0;
            canvas.drawLine(left, y, right, y, idx != 0 ? majorTickPaint : minorTickPaint);
        }
        canvas.drawCircle(cx, cy, usable * 0.30f, hubPaint);
        canvas.drawCircle(cx, cy, usable * 0.62f, ringPaint);
        float cr = usable * 0.16f;
        canvas.drawLine(cx - cr, cy, cx + cr, cy, crosshairPaint);
        canvas.drawLine(cx, cy - cr, cx, cy + cr, crosshairPaint);

        // The inner save isolates the rotation so the grid already drawn and the later rings are
        // unaffected.
        canvas.save();
        canvas.rotate(angle, cx, cy);
        // 方位扇：四层（外宽淡 → 内窄亮）+ 细前沿
        canvas.drawArc(arcBounds, -40f, 80f, true, sectorOuter);
        canvas.drawArc(arcBounds, -22f, 44f, true, sectorMid);
        canvas.drawArc(arcBounds, -12f, 24f, true, sectorInner);
        canvas.drawArc(arcBounds, -6f, 12f, true, sectorCore);
        canvas.drawArc(arcBounds, -6f, 12f, false, sectorEdgePaint);
        canvas.restore();
        canvas.restore();

        // The border stroke is centred half its width inside radius so its outer edge meets
        // radius; the halo sits haloOffset further in, the inner ring about one stroke inside
        // (floored at 2 px), and the outer ring hugs radius.
        float bw = borderPaint.getStrokeWidth();
        float ring = radius - bw * 0.5f;
        canvas.drawCircle(cx, cy, ring - haloOffset, haloPaint);

        canvas.drawCircle(cx, cy, ring, borderPaint);
        canvas.drawCircle(cx, cy, Math.max(2f, radius - bw * 0.92f), innerRingPaint);
        canvas.drawCircle(cx, cy, radius - outerRingPaint.getStrokeWidth() * 0.5f, outerRingPaint);
    }

    /**
     * Translucent, because the paints use partial alpha and the corners outside the circle stay
     * empty.
     */
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Uses the same radius formula as draw and skips the same small-radius case; otherwise it
        // builds a gradient that fills the circle and sets arcBounds to the square of side 2 ×
        // usable that the sectors sweep within.
        super.onBoundsChange(bounds);
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - baseWidth * 0.5f;
        if (radius < 2f) return;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        Shader s = new RadialGradient(cx, cy, radius,
                new int[]{0xFF0F2840, 0xFF152238, 0xFF0C1626, 0xFF040814},
                new float[]{0f, 0.38f, 0.68f, 1f}, Shader.TileMode.CLAMP);
        bgPaint.setShader(s);
        float usable = radius - baseWidth * 0.38f;
        arcBounds.set(cx - usable, cy - usable, cx + usable, cy + usable);
    }

    /**
     * Paint.setAlpha replaces the alpha byte of each paint's colour, so this one value takes the
     * place of the per-layer alphas set in the constructor.
     */
    @Override public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
        majorTickPaint.setAlpha(alpha);
        minorTickPaint.setAlpha(alpha);
        hubPaint.setAlpha(alpha);
        ringPaint.setAlpha(alpha);
        crosshairPaint.setAlpha(alpha);
        sectorOuter.setAlpha(alpha);
        sectorMid.setAlpha(alpha);
        sectorInner.setAlpha(alpha);
        sectorCore.setAlpha(alpha);
        sectorEdgePaint.setAlpha(alpha);
        haloPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        innerRingPaint.setAlpha(alpha);
        outerRingPaint.setAlpha(alpha);
    }

    /**
     * The same filter goes on every paint, including bgPaint with its gradient shader.
     */
    @Override public void setColorFilter(ColorFilter cf) {
        bgPaint.setColorFilter(cf);
        majorTickPaint.setColorFilter(cf);
        minorTickPaint.setColorFilter(cf);
        hubPaint.setColorFilter(cf);
        ringPaint.setColorFilter(cf);
        crosshairPaint.setColorFilter(cf);
        sectorOuter.setColorFilter(cf);
        sectorMid.setColorFilter(cf);
        sectorInner.setColorFilter(cf);
        sectorCore.setColorFilter(cf);
        sectorEdgePaint.setColorFilter(cf);
        haloPaint.setColorFilter(cf);
        borderPaint.setColorFilter(cf);
        innerRingPaint.setColorFilter(cf);
        outerRingPaint.setColorFilter(cf);
    }

    /**
     * Does nothing while already running; otherwise builds, once, a linear 0→360 animator of 3.5 s
     * that repeats forever, about 103° per second.
     */
    public void startAnimation() {
        if (animator != null && animator.isRunning()) return;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(3500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(this::updateAngle);
        }
        animator.start();
    }

    /**
     * cancel stops updates but leaves angle at its last value, so the sector freezes where it was.
     */
    public void stopAnimation() {
        if (animator != null) animator.cancel();
    }
}
