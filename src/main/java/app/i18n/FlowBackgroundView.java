/*
 * Draws an animated glowing frame: a border ring between the view's edges and a centred rectangle
 * holding 75% of its area, plus a faint glow inside that rectangle. startFlow drives progress from
 * 0 to 1 every 2.6 s; each update stores it and invalidates, and onDraw turns it into a phase
 * angle and a flickering intensity that the layers read. Layers are painted in a fixed order
 * through one shared Paint whose shader each helper replaces, so later layers sit on top. The
 * view's own alpha scales every colour, and detaching from the window stops the animation.
 */
package app.i18n;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

public final class FlowBackgroundView extends View {

    /**
     * Per-band speed factors for the four wave bands drawn on each side; drawWaves reads index i
     * for band i, so both arrays need at least four entries.
     */
    public static final float[] PHASE_SPEEDS = {0.65f, 1.15f, 1.85f, 2.9f};
    /**
     * Per-band amplitude factors for the same four bands: band 0 swings with the full base
     * amplitude (1.0) and band 3 with 0.18 of it.
     */
    public static final float[] ALPHA_LEVELS = {1.0f, 0.55f, 0.32f, 0.18f};

    /**
     * Shared by every layer; each helper sets its own shader, and onDraw clears it at the end of
     * the frame.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created lazily by startFlow and kept after stopFlow, so a later startFlow reuses it with its
     * single update listener.
     */
    public ValueAnimator animator;
    /**
     * Animated fraction of the current 2.6 s cycle, 0..1; onDraw maps it to a phase of 0 to 2π.
     */
    public float progress;

    public FlowBackgroundView(Context context) {
        super(context);
        setupView();
    }

    public final void setupView() {
        // A bare View may skip onDraw unless this is cleared; the view also takes no clicks or
        // focus itself.
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the animator before detaching so its listener stops invalidating a view that is
        // leaving the window.
        stopFlow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A zero-sized view has nothing to draw, and this keeps the later divisions by height from
        // seeing zero.
        if (width <= 0 || height <= 0) return;
        float alpha = getAlpha();
        // A fully faded view skips building any gradients; every colour's alpha is scaled by this
        // value anyway.
        if (alpha <= 0.001f) return;
        float density = getResources().getDisplayMetrics().density;
        // progress 0..1 becomes a phase angle 0..2π; each layer multiplies it by its own rate,
        // e.g. progress 0.25 gives phase ≈ 1.571.
        float phase = (float) (progress * Math.PI * 2.0);
        // Intensity stays between 0.68 and 1.0 and brightens every layer.
        float intensity = brightnessCurve(phase);
        float marginX = horizontalMargin(width);
        float marginY = verticalMargin(height);

        // 边框区域 = 整个视图减去中间矩形
        canvas.save();
        // The frame path is the whole view minus the centred inner rectangle; with width 1000 the
        // hole spans x ≈ 67 to 933. Clipping to it confines the next five layers to the border
        // ring.
        Path frame = new Path();
        frame.addRect(0f, 0f, width, height, Path.Direction.CW);
        Path hole = new Path();
        hole.addRect(marginX, marginY, width - marginX, height - marginY, Path.Direction.CW);
        frame.op(hole, Path.Op.DIFFERENCE);
        canvas.clipPath(frame);
        // Order matters: waves first, then side glows, ring glow, edge strips and blobs, each
        // painted over the previous ones.
        drawWaves(canvas, width, height, alpha, intensity, phase, density);
        drawSideGlows(canvas, width, height, alpha, intensity, phase, density);
        drawRadialGlow(canvas, width, height, alpha, intensity, phase);
        drawEdgeGlows(canvas, width, height, alpha, intensity, density);
        drawCornerBlobs(canvas, width, height, alpha, intensity, phase, density);
        canvas.restore();

        // Drawn after restore so the clip no longer excludes the centre; this glow fills only the
        // inner rectangle.
        drawInnerGlow(canvas, width, height, alpha, intensity, phase);
        // Leaves the shared Paint as a plain fill with no shader for the next frame.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Margin is (1 − √0.75)/2 ≈ 0.067 of the width, so the inner rectangle spans ≈ 86.6% of each
     * side and 75% of the area; width 1000 gives ≈ 67.
     */
    public static float horizontalMargin(int width) {
        return width * (1f - (float) Math.sqrt(0.75)) * 0.5f;
    }

    /**
     * Same factor applied to height; height 2000 gives a margin of ≈ 134.
     */
    public static float verticalMargin(int height) {
        return height * (1f - (float) Math.sqrt(0.75)) * 0.5f;
    }

    public final void drawInnerGlow(
            Canvas canvas,
            int width,
            int height,
            float alpha,
            float intensity,
            float phase
    ) {
        float marginX = horizontalMargin(width);
        float marginY = verticalMargin(height);
        float innerLeft = marginX;
        float innerTop = marginY;
        float innerRight = width - marginX;
        float innerBottom = height - marginY;
        // Skips drawing when the inner rectangle has no width or height.
        if (innerRight <= innerLeft || innerBottom <= innerTop) return;
        float innerWidth = innerRight - innerLeft;
        float innerHeight = innerBottom - innerTop;
        float cx = width * 0.5f;
        float cy = height * 0.5f;
        // Radius is 0.58 of the inner diagonal, so the rectangle's corners, at half the diagonal,
        // fall at about 0.86 of the gradient, near the last coloured stop.
        float innerRadius = (float) (Math.hypot(innerWidth, innerHeight) * 0.58f);
        // smoothstep of a sine mapped to 0..1 gives a factor of 0.74 to 1.0, so innerGlow is at
        // most 0.1 × intensity; with intensity 1 the strongest stop c3 gets alpha ≈ 0.056 × 255 ≈
        // 14.
        float innerGlow = intensity * 0.1f * (0.74f + smoothstep((float) (0.5 + 0.5 * Math.sin(phase * 1.12))) * 0.26f);
        // Stops run from a pale centre, peak at c3 around 36% of the radius, and fade to
        // transparent at the rim.
        int c0 = withAlpha(0xFFFF_FCFA, alpha, innerGlow * 0.20f);
        int c1 = withAlpha(0xFFFF_F8F5, alpha, innerGlow * 0.34f);
        int c2 = withAlpha(0xFFFF_F0ED, alpha, innerGlow * 0.48f);
        int c3 = withAlpha(0xFFFF_EBEE, alpha, innerGlow * 0.56f);
        int c4 = withAlpha(0xFFFF_E0E0, alpha, innerGlow * 0.42f);
        int c5 = withAlpha(0xFFFF_CDD2, alpha, innerGlow * 0.26f);
        int c6 = withAlpha(0xFFFF_CDD2, alpha, innerGlow * 0.10f);
        paint.setShader(new RadialGradient(
                cx,
                cy,
                innerRadius,
                new int[]{c0, c1, c2, c3, c4, c5, c6, 0},
                new float[]{0f, 0.10f, 0.22f, 0.36f, 0.52f, 0.68f, 0.85f, 1f},
                Shader.TileMode.CLAMP
        ));
        // The clip keeps the fill inside the inner rectangle; save and restore leave the canvas
        // state as it was.
        canvas.save();
        canvas.clipRect(innerLeft, innerTop, innerRight, innerBottom);
        canvas.drawRect(innerLeft, innerTop, innerRight, innerBottom, paint);
        canvas.restore();
    }

    public final void drawWaves(
            Canvas canvas,
            int width,
            int height,
            float alpha,
            float intensity,
            float phase,
            float density
    ) {
        // segs is a float, so s / segs below is float division; the loop visits 39 points from the
        // bottom (t = 0) to the top (t = 1).
        float segs = 38f;
        // Amplitude and band width are in dp scaled to pixels; at density 3 the base band width is
        // ≈ 220.8 px.
        float ampBase = 38f * density;
        float bandW = 73.6f * density;
        // Left side: four translucent bands, each filling from the left edge to a wavy line, drawn
        // over one another.
        for (int i = 0; i < 4; i++) {
            float speed = PHASE_SPEEDS[i];
            float amp = ALPHA_LEVELS[i];
            float ph0 = i * 0.7f;
            // Amplitude grows with intensity: band 0 at intensity 1 and density 3 swings up to 1.0
            // × 114 × 1.0 = 114 px per sine term.
            float A = amp * ampBase * (0.7f + 0.3f * intensity);
            // Band width shrinks with index: band 0 uses 1.0 × bandW, band 3 uses 0.8875 × bandW.
            float linePw = (0.85f + 0.15f * (4 - i) / 4f) * bandW;
            // Base opacity tapers slightly for later bands, from 1.0 × intensity for band 0 to
            // 0.9625 × intensity for band 3.
            float baseA = intensity * (0.95f + 0.05f * (4 - i) / 4f);
            // These colours carry a zero alpha byte; withAlpha replaces it, so only their RGB
            // matters.
            int c0 = withAlpha(0x008B_0000, alpha, baseA * (0.92f + 0.08f * i / 4f));
            int c1 = withAlpha(0x00B7_1C1C, alpha, baseA * 0.82f);
            int c2 = withAlpha(0x00E5_3935, alpha, baseA * 0.48f);
            Path path = new Path();
            // Starts at the bottom-left corner so the closed path includes the left edge.
            path.moveTo(0f, height);
            for (int s = 0; s <= segs; s++) {
                float t = s / segs;
                // w goes from 0.5 at the bottom to 1.0 at the top, so before the wave offset the
                // band is half as wide at the bottom as at the top.
                float w = t * 0.5f + 0.5f;
                double primary = Math.sin(phase * 1.35f * speed + ph0 + t * 5.8);
                double flow = Math.sin(phase * 1.35f * speed * 1.7 + ph0 * 2.3 + t * 9.2);
                // Two sines at different spatial rates (5.8 and 9.2 radians over the height) are
                // summed, then damped toward the top: the factor is 1.0 at t = 0 and 0.4 at t = 1.
                float dispersion = (float) (primary + 0.6 * flow) * A * (0.4f + 0.6f * (1f - t));
                float x = dispersion + w * linePw;
                float y = height - t * height;
                path.lineTo(x, y);
            }
            // Closes along the top edge back to the left edge, with the top corner pushed out to
            // 1.15 × linePw.
            path.lineTo(linePw * 1.15f, 0f);
            path.lineTo(0f, 0f);
            path.close();
            // Vertical gradient from the bottom (c0, darkest) to transparent at the top; the
            // second stop 0.28 × height / height × 0.65 works out to 0.182 since height is
            // positive here.
            paint.setShader(new LinearGradient(
                    0f,
                    height,
                    0f,
                    0f,
                    new int[]{c0, c1, c2, 0},
                    new float[]{0f, 0.28f * height / height * 0.65f, 0.82f, 1f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawPath(path, paint);
        }
        // Right side mirrors the left: x is measured from the right edge with the same per-band
        // values.
        for (int i = 0; i < 4; i++) {
            float speed = PHASE_SPEEDS[i];
            float amp = ALPHA_LEVELS[i];
            // The extra 1.3 rad offset keeps the right-hand waves out of step with the left ones.
            float ph0 = i * 0.7f + 1.3f;
            float A = amp * ampBase * (0.7f + 0.3f * intensity);
            float linePw = (0.85f + 0.15f * (4 - i) / 4f) * bandW;
            float baseA = intensity * (0.95f + 0.05f * (4 - i) / 4f);
            int c0 = withAlpha(0x008B_0000, alpha, baseA * (0.92f + 0.08f * i / 4f));
            int c1 = withAlpha(0x00B7_1C1C, alpha, baseA * 0.82f);
            int c2 = withAlpha(0x00E5_3935, alpha, baseA * 0.48f);
            Path path = new Path();
            // Starts at the bottom-right corner, so each filled band hugs the right edge.
            path.moveTo(width, height);
            for (int s = 0; s <= segs; s++) {
                float t = s / segs;
                float w = t * 0.5f + 0.5f;
                double primary = Math.sin(phase * 1.35f * speed + ph0 + t * 5.8);
                double flow = Math.sin(phase * 1.35f * speed * 1.7 + ph0 * 2.3 + t * 9.2);
                float dispersion = (float) (primary + 0.6 * flow) * A * (0.4f + 0.6f * (1f - t));
                // The band edge is mirrored by subtracting from width while dispersion is still
                // added, so a positive offset moves this edge toward the right screen edge.
                float x = width - w * linePw + dispersion;
                float y = height - t * height;
                path.lineTo(x, y);
            }
            path.lineTo(width - linePw * 1.15f, 0f);
            path.lineTo(width, 0f);
            path.close();
            // Same bottom-to-top gradient as on the left; the second stop again works out to
            // 0.182.
            paint.setShader(new LinearGradient(
                    0f,
                    height,
                    0f,
                    0f,
                    new int[]{c0, c1, c2, 0},
                    new float[]{0f, height * 0.28f / height * 0.65f, 0.82f, 1f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawPath(path, paint);
        }
        paint.setShader(null);
    }

    public final void drawSideGlows(
            Canvas canvas,
            int width,
            int height,
            float alpha,
            float intensity,
            float phase,
            float density
    ) {
        // Strip width is 0.35 × 73.6 dp = 25.76 dp; each side's rectangle is 1.1 times that.
        float edgeGlowWidth = 73.6f * density * 0.35f;
        // These alphas are small: 0.055 × intensity gives at most ≈ 14 of 255.
        int lc0 = withAlpha(0xFFFF_F8F0, alpha, 0.055f * intensity);
        int lc1 = withAlpha(0xFFFF_F0E0, alpha, 0.035f * intensity);
        int lc2 = withAlpha(0xFFFF_E8D0, alpha, 0.018f * intensity);
        // Gradient runs from 0.15 to 1.05 of the strip width; CLAMP fills the outer sliver with
        // lc0 and the remainder with transparent.
        paint.setShader(new LinearGradient(
                edgeGlowWidth * 0.15f,
                0f,
                edgeGlowWidth * 1.05f,
                0f,
                new int[]{lc0, lc1, lc2, 0},
                new float[]{0f, 0.35f, 0.68f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0f, 0f, edgeGlowWidth * 1.1f, height, paint);
        // Mirrored for the right edge, with colours reversed so lc0 sits at the outer side.
        paint.setShader(new LinearGradient(
                width - edgeGlowWidth * 1.05f,
                0f,
                width - edgeGlowWidth * 0.15f,
                0f,
                new int[]{0, lc2, lc1, lc0},
                new float[]{0f, 0.32f, 0.65f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(width - edgeGlowWidth * 1.1f, 0f, width, height, paint);
        paint.setShader(null);
    }

    public final void drawRadialGlow(
            Canvas canvas,
            int width,
            int height,
            float alpha,
            float intensity,
            float phase
    ) {
        float cx = width * 0.5f;
        float cy = height * 0.5f;
        // Radius breathes between 0.38 and 0.46 of the shorter side as the sine swings.
        float radius = Math.min(width, height) * (0.42f + (float) Math.sin(phase * 1.8f) * 0.04f);
        // Opacity pulses at phase × 4, between 0.3 and 1.0 of intensity × 0.48.
        int radialColor = withAlpha(
                0xFFFF_5252,
                alpha,
                intensity * 0.48f * (0.65f + 0.35f * (float) Math.sin(phase * 4f))
        );
        // Transparent at the centre and rim with colour peaking at 52% of the radius, giving a
        // ring; only the parts inside the border clip show.
        paint.setShader(new RadialGradient(
                cx,
                cy,
                radius,
                new int[]{0, radialColor, 0},
                new float[]{0f, 0.52f, 1f},
                Shader.TileMode.CLAMP
        ));
        // Fills the whole view; the clip set in onDraw limits what is painted.
        canvas.drawRect(0f, 0f, width, height, paint);
    }

    public final void drawEdgeGlows(
            Canvas canvas,
            int width,
            int height,
            float alpha,
            float intensity,
            float density
    ) {
        // Strip thickness is the larger of 12 dp and 4.2% of the shorter side: at density 3 on
        // 1080 × 1920, max(36, 45.36) = 45.36 px.
        float glowSize = Math.max(12f * density, Math.min(width, height) * 0.042f);
        float glowIntensity = intensity * 1.08f;
        // Capped at 1.18; withAlpha also caps the alpha byte at 255, so with full view alpha c0
        // saturates once glowIntensity passes 1.
        glowIntensity = Math.min(1.18f, glowIntensity);
        int c0 = withAlpha(0xFFFF_CDD2, alpha, glowIntensity);
        int c1 = withAlpha(0xFFFF_8A80, alpha, glowIntensity * 0.92f);
        int c2 = withAlpha(0xFFEF_5350, alpha, glowIntensity * 0.55f);
        int c3 = 0;
        // Top strip fades inward from the edge over glowSize; the bottom, left and right strips
        // repeat this with mirrored gradients, and corners get two overlapping strips.
        paint.setShader(new LinearGradient(
                0f,
                0f,
                0f,
                glowSize,
                new int[]{c0, c1, c2, c3},
                new float[]{0f, 0.35f, 0.70f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0f, 0f, width, glowSize, paint);
        int c0r = withAlpha(0xFFFF_CDD2, alpha, glowIntensity);
        int c1r = withAlpha(0xFFFF_8A80, alpha, glowIntensity * 0.92f);
        int c2r = withAlpha(0xFFEF_5350, alpha, glowIntensity * 0.55f);
        paint.setShader(new LinearGradient(
                0f,
                height,
                0f,
                height - glowSize,
                new int[]{c0r, c1r, c2r, 0},
                new float[]{0f, 0.35f, 0.70f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0f, height - glowSize, width, height, paint);
        int c0l = withAlpha(0xFFFF_CDD2, alpha, glowIntensity);
        int c1l = withAlpha(0xFFFF_8A80, alpha, glowIntensity * 0.92f);
        int c2l = withAlpha(0xFFEF_5350, alpha, glowIntensity * 0.55f);
        // Left and right strips put the third stop at 0.72 rather than 0.70.
        paint.setShader(new LinearGradient(
                0f,
                0f,
                glowSize,
                0f,
                new int[]{c0l, c1l, c2l, 0},
                new float[]{0f, 0.35f, 0.72f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(0f, 0f, glowSize, height, paint);
        int c0rgt = withAlpha(0xFFFF_CDD2, alpha, glowIntensity);
        int c1rgt = withAlpha(0xFFFF_8A80, alpha, glowIntensity * 0.92f);
        int c2rgt = withAlpha(0xFFEF_5350, alpha, glowIntensity * 0.55f);
        paint.setShader(new LinearGradient(
                width,
                0f,
                width - glowSize,
                0f,
                new int[]{c0rgt, c1rgt, c2rgt, 0},
                new float[]{0f, 0.35f, 0.72f, 1f},
                Shader.TileMode.CLAMP
        ));
        canvas.drawRect(width - glowSize, 0f, width, height, paint);
    }

    public final void drawCornerBlobs(
            Canvas canvas,
            int width,
            int height,
            float alpha,
            float intensity,
            float phase,
            float density
    ) {
        // Blob radius is 75 dp, used both as the maximum radius and as the inset of each centre
        // from its edge.
        float blobRadCorner = 150f * density * 0.5f;
        // Centres by index: top edge middle, bottom edge middle, left edge middle, right edge
        // middle, each inset by the radius.
        float[] corX = {width * 0.5f, width * 0.5f, blobRadCorner, width - blobRadCorner};
        float[] corY = {blobRadCorner, height - blobRadCorner, height * 0.5f, height * 0.5f};
        for (int i = 0; i < 4; i++) {
            // Each blob is offset by a quarter turn (π/2), so the four pulse in sequence rather
            // than together.
            float blobPhase = phase * 2.8f + i * (float) (Math.PI * 0.5);
            // Strength ranges from 0.16 to 1.0 times intensity.
            float msl = (0.58f + 0.42f * (float) Math.sin(blobPhase)) * intensity;
            // Size varies between 0.86 and 1.0 of the radius.
            float scale = 0.93f + 0.07f * (float) Math.sin(phase * 3.5f + i * 0.9f);
            float mr = blobRadCorner * scale;
            float a = Math.min(1.15f, msl);
            // c0 is 8% stronger than c1; withAlpha limits any result to 255.
            int c0 = withAlpha(0xFFFF_EBEE, alpha, a * 1.08f);
            int c1 = withAlpha(0xFFFF_8A80, alpha, a);
            int c2 = withAlpha(0xFFFF_5252, alpha, a * 0.88f);
            int c3 = 0;
            paint.setShader(new RadialGradient(
                    corX[i],
                    corY[i],
                    mr,
                    new int[]{c0, c1, c2, c3},
                    new float[]{0f, 0.20f, 0.48f, 1f},
                    Shader.TileMode.CLAMP
            ));
            // The circle's radius equals the gradient radius, so the transparent end of the
            // gradient meets the circle's edge.
            canvas.drawCircle(corX[i], corY[i], mr, paint);
        }
    }

    /**
     * Flicker is |sin·sin| × 0.5 times factors in 0.55..1.0 and 0.7..1.0, so it lies in 0..0.5.
     */
    public final float brightnessCurve(float phase) {
        double flicker = Math.abs(
                        Math.sin(phase * 11.0)
                        * Math.sin(phase * 18.7)
                ) * 0.5
                * (0.55 + Math.abs(Math.sin(phase * 6.8)) * 0.45)
                * (0.85 + 0.15 * Math.sin(phase * 3.1));
        // Doubling maps the flicker to 0..1 (the +0.5 − 0.5 cancels); the clamp guards the ends.
        float brightness = (float) ((flicker + 0.5 - 0.5) * 2.0);
        if (brightness < 0f) brightness = 0f;
        else if (brightness > 1f) brightness = 1f;
        // Final intensity lies in 0.68..1.0, e.g. flicker 0.25 gives brightness 0.5 and returns
        // 0.84.
        return 0.68f + brightness * 0.32f;
    }

    // 以 layerAlpha * intensity 作为 alpha 通道，保留 rgb 的低 24 位
    public static int withAlpha(int rgb, float layerAlpha, float intensity) {
        // Example: layerAlpha 1 and intensity 0.5 give 127.5, rounded to 128 (0x80); results above
        // 255 are capped.
        float a = layerAlpha * 255f * intensity;
        int ai = Math.min(255, Math.round(a));
        return ai << 24
                | ((rgb >> 16) & 0xff) << 16
                | ((rgb >> 8) & 0xff) << 8
                | (rgb & 0xff);
    }

    /**
     * Clamped Hermite ease 3t² − 2t³: 0 at or below 0, 1 at or above 1, and e.g. t = 0.25 gives
     * 0.15625.
     */
    public static float smoothstep(float t) {
        if (t <= 0f) return 0f;
        if (t >= 1f) return 1f;
        return t * t * (3f - 2f * t);
    }

    /**
     * Repeated calls neither create a second animator nor restart one already running.
     */
    public void startFlow() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(2600L);
            // Loops forever with linear timing, so progress climbs from 0 to 1 every 2600 ms.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                // Each frame stores the fraction and schedules a redraw that onDraw turns into the
                // phase.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    /**
     * cancel stops updates but keeps the animator for a later startFlow; nothing happens if
     * startFlow was never called.
     */
    public void stopFlow() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
