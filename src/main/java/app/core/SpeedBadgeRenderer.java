/*
 * Builds the content and look of a round compact badge shown in a TextView. bindBadgeText picks
 * one of three contents from the state flags: a speed number with its unit, an icon, or blank
 * text. applyBadgeContent then sets that content straight away, or runs a shrink-and-fade-out
 * followed by a pop-in when the content key stored on the view has changed. Icons come from
 * resources, the "radar/" assets folder or an in-memory image cache. Each icon is redrawn into a
 * square centred on its visible pixels and falls back to an emoji when it can't be loaded. View
 * tags keyed by R.id values keep the last content key, the last voice state and the overlay's
 * layout listener between calls.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOverlay;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalroza.rawanyol.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Unified compact speed-limit / cruise badge: text, icons, ring style and mute overlay.
 */
public final class SpeedBadgeRenderer {

    /**
     * Draws a translucent red X over the badge, clipped to the circle inscribed in its bounds. The
     * badge uses it to mark voice as muted.
     */
    public static final class MutedOverlayDrawable extends Drawable {
        public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final float minStrokeWidth;
        public final float maxStrokeWidth;

        public MutedOverlayDrawable(Context context) {
            // The 0xA8 alpha byte in this colour is replaced whenever setAlpha is called on the
            // drawable.
            strokePaint.setColor(0xA8E53935);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            // These widths are converted to pixels once, here, and later bound the stroke width
            // that draw derives from the badge size.
            minStrokeWidth = DensityUtils.dp2px(context, 1.05f);
            maxStrokeWidth = DensityUtils.dp2px(context, 1.85f);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Nothing is drawn when the bounds are empty or smaller than 2 px, because the clip
            // circle and the padding would collapse.
            if (bounds.isEmpty()) return;
            float size = Math.min(bounds.width(), bounds.height());
            if (size < 2f) return;
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // The circular clip keeps the rounded stroke caps inside the round badge even when the
            // bounds are not square.
            Path clipPath = new Path();
            clipPath.addCircle(cx, cy, size / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            // The stroke is 2.4% of the shorter side, clamped to the dp range set in the
            // constructor. For example, with a 100 px badge and a range of 2.1 to 3.7 px, the
            // stroke is 2.4 px.
            float strokeW = Math.max(minStrokeWidth, Math.min(size * 0.024f, maxStrokeWidth));
            strokePaint.setStrokeWidth(strokeW);
            // The inset is 36% of the size plus half the stroke. For the 100 px example it is 37.2
            // px, so each diagonal runs from 37.2 to 62.8 and the X fills roughly the middle
            // quarter.
            float pad = size * 0.36f + strokeW * 0.5f;
            float x0 = bounds.left + pad;
            float y0 = bounds.top + pad;
            float x1 = bounds.right - pad;
            float y1 = bounds.bottom - pad;
            canvas.drawLine(x0, y0, x1, y1, strokePaint);
            canvas.drawLine(x1, y0, x0, y1, strokePaint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            strokePaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter cf) {
            strokePaint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Draws its drawable centred vertically in the line box rather than sitting on the text
     * baseline. It also sizes the line to the drawable's height.
     */
    public static final class VerticalCenterImageSpan extends ImageSpan {
        public VerticalCenterImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            int height = b.getBounds().height();
            // The drawable is offset so its middle matches the line's middle. For example, top 0,
            // bottom 60 and a 40 px icon give a 10 px shift down.
            int transY = (top + bottom - height) / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect bounds = drawable.getBounds();
            // Line metrics are replaced only when a height is known. Ascent becomes the full icon
            // height and descent becomes zero, so the line is exactly as tall as the icon. With
            // zero height the paint's own metrics stay as they are.
            if (fm != null && bounds.height() > 0) {
                fm.ascent = -bounds.height();
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            // The width is bounds.right, which equals the icon width because
            // createSquareIconDrawable places its bounds at 0,0.
            return bounds.right;
        }
    }

    /**
     * Three cubic-bezier curves. The standard curve animates voice-state changes, the accelerate
     * curve the fade-out of old content, and the decelerate curve the pop-in of new content.
     */
    public static final PathInterpolator interpolatorStandard = new PathInterpolator(0.33f, 0f, 0.2f, 1f);
    public static final PathInterpolator interpolatorAccelerate = new PathInterpolator(0.45f, 0f, 0.85f, 0.35f);
    public static final PathInterpolator interpolatorDecelerate = new PathInterpolator(0.2f, 0.85f, 0.2f, 1f);

    /**
     * Can be called repeatedly. Each call first removes the listener and overlay left by the
     * previous call, so drawables and listeners never pile up. Note that clearing the ViewOverlay
     * removes every drawable in it, not only the X.
     */
    public static void applyVoiceMutedOverlay(@Nullable TextView badge, boolean voiceMuted) {
        if (badge == null) return;

        // The listener is kept in a view tag only so that the next call can find it and detach it.
        Object prevListener = badge.getTag(R.id.tag_voice_muted_overlay);
        if (prevListener instanceof View.OnLayoutChangeListener) {
            badge.removeOnLayoutChangeListener((View.OnLayoutChangeListener) prevListener);
        }
        badge.setTag(R.id.tag_voice_muted_overlay, null);

        badge.getOverlay().clear();

        if (!voiceMuted) {
            badge.invalidate();
            return;
        }

        Context ctx = badge.getContext();
        final MutedOverlayDrawable overlay = new MutedOverlayDrawable(ctx);
        ViewOverlay vo = badge.getOverlay();
        vo.add(overlay);

        // ViewOverlay drawables are not resized with their view, so the X's bounds are reset in
        // view-local coordinates after every layout pass.
        View.OnLayoutChangeListener listener = (v, left, top, right, bottom,
                                                oldLeft, oldTop, oldRight, oldBottom) -> {
            int w = right - left;
            int h = bottom - top;
            overlay.setBounds(0, 0, w, h);
            overlay.invalidateSelf();
        };
        badge.addOnLayoutChangeListener(listener);
        badge.setTag(R.id.tag_voice_muted_overlay, listener);

        // The post covers a view that is already laid out and may not see another layout change.
        // If its size is still zero, the layout listener sets the bounds later.
        badge.post(() -> {
            if (badge.getWidth() > 0 && badge.getHeight() > 0) {
                overlay.setBounds(0, 0, badge.getWidth(), badge.getHeight());
                overlay.invalidateSelf();
            }
            badge.invalidate();
        });
    }

    /** Centroid of the pixels that are neither near-transparent nor near-white. */
    public static float[] computeOpaqueCentroid(@Nullable Bitmap bmp) {
        // Returns {x, y} in the bitmap's pixel coordinates. Null, recycled or zero-sized bitmaps
        // give {0, 0}. A pixel counts when its alpha is at least 20 and not all of red, green and
        // blue are above 240. For example, if only (1,0) and (3,1) count, the result is (2, 0.5).
        // Each pixel is read through getPixel, so the cost grows with width times height.
        if (bmp == null || bmp.isRecycled()) return new float[]{0f, 0f};
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        if (w <= 0 || h <= 0) return new float[]{0f, 0f};

        // Long sums avoid overflow when coordinates are added up over large bitmaps.
        long sumX = 0;
        long sumY = 0;
        long count = 0;
        int alphaMin = 20;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bmp.getPixel(x, y);
                int a = Color.alpha(c);
                if (a < alphaMin) continue;
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                if (r > 240 && g > 240 && b > 240) continue;
                sumX += x;
                sumY += y;
                count++;
            }
        }

        // When no pixel counts, for example a fully transparent or all-white icon, the geometric
        // centre is used instead.
        if (count == 0) {
            return new float[]{w / 2f, h / 2f};
        }
        return new float[]{sumX / (float) count, sumY / (float) count};
    }

    @Nullable
    public static BitmapDrawable createSquareIconDrawable(@NonNull Context ctx,
                                                         @Nullable Bitmap src,
                                                         int iconSizePx) {
        // Returns null for a null or recycled source or a non-positive size. The source bitmap is
        // never recycled here; the caller decides that.
        if (src == null || src.isRecycled() || iconSizePx <= 0) return null;

        int size = Math.max(1, iconSizePx);
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.TRANSPARENT);

        float srcW = src.getWidth();
        float srcH = src.getHeight();
        // The scale fits the whole source inside the square. A 200×100 source in a 120 px square
        // gives min(0.6, 1.2) = 0.6.
        float scale = Math.min(size / srcW, size / srcH);

        float[] centroid = computeOpaqueCentroid(src);
        float cx = centroid[0];
        float cy = centroid[1];
        float targetCx = size / 2f;
        float targetCy = size / 2f;

        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // Scaling comes first and the translation then moves the scaled centroid to the square's
        // centre. For the 200×100 example with a centroid of (100, 50), the translation is (0,
        // 30). A centroid of (120, 50) shifts the icon 12 px left and crops its right edge.
        m.postTranslate(targetCx - cx * scale, targetCy - cy * scale);
        canvas.drawBitmap(src, m, null);

        BitmapDrawable drawable = new BitmapDrawable(ctx.getResources(), square);
        // Bounds starting at 0,0 are required because VerticalCenterImageSpan reads them for both
        // its width and its vertical offset.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    public static int computeIconSize(@NonNull Context ctx) {
        // The size is the 63 dp ring minus a 1 dp inset on each side, at least 28 dp, then scaled
        // to 94%. If dp2px gives 126, 2 and 56, the result is round(122 × 0.94) = 115 px.
        int ringInsetPx = DensityUtils.dp2px(ctx, 1f);
        int base = DensityUtils.dp2px(ctx, 63f) - ringInsetPx * 2;
        int minIcon = DensityUtils.dp2px(ctx, 28f);
        return Math.round(Math.max(base, minIcon) * 0.94f);
    }

    public static float computeRingScale(@Nullable TextView mapCompactBadge, @Nullable View ringTarget) {
        // The text shrinks to 82% only when a separate ring view exists behind it; otherwise it
        // keeps full scale.
        return hasSeparateRingTarget(mapCompactBadge, ringTarget) ? 0.82f : 1f;
    }

    public static float computeBadgeScale(@Nullable TextView badge) {
        if (badge == null) return 1f;
        // Same rule as computeRingScale, but the ring view is looked up from the badge itself.
        return hasSeparateRingTarget(badge, ForegroundTextLayout.ringTargetForForeground(badge)) ? 0.82f : 1f;
    }

    public static boolean hasSeparateRingTarget(@Nullable TextView badge, @Nullable View ringTarget) {
        return badge != null && ringTarget != null && ringTarget != badge;
    }

    /**
     * Copies any custom position into the unified preferences at most once per install. The saved
     * position of the first store, car_guide_speed_badge_pos, wins over the second,
     * map_compact_cruise_badge_pos, which is read only when the first has no custom position. When
     * neither has one, only the done flag is written.
     */
    public static void migrateUnifiedCompactBadgePrefsIfNeeded(@Nullable Context ctx) {
        if (ctx == null) return;
        SharedPreferences unified = ctx.getSharedPreferences("unified_compact_speed_badge", Context.MODE_PRIVATE);
        if (unified.getBoolean("unified_badge_prefs_migrated_v1", false)) return;

        // The done flag goes into the same editor as the copied values, so the flag and the
        // position are committed together.
        SharedPreferences.Editor ed = unified.edit().putBoolean("unified_badge_prefs_migrated_v1", true);

        SharedPreferences legacyCar = ctx.getSharedPreferences("car_guide_speed_badge_pos", Context.MODE_PRIVATE);
        if (legacyCar.getBoolean("use_custom", false)) {
            // The default norm_y differs per legacy store: 0.52 here and 0.65 for the map store.
            ed.putBoolean("use_custom", true)
                    .putFloat("norm_x", legacyCar.getFloat("norm_x", 0f))
                    .putFloat("norm_y", legacyCar.getFloat("norm_y", 0.52f));
        } else {
            SharedPreferences legacyMap = ctx.getSharedPreferences("map_compact_cruise_badge_pos", Context.MODE_PRIVATE);
            if (legacyMap.getBoolean("use_custom", false)) {
                ed.putBoolean("use_custom", true)
                        .putFloat("norm_x", legacyMap.getFloat("norm_x", 0f))
                        .putFloat("norm_y", legacyMap.getFloat("norm_y", 0.65f));
            }
        }
        // apply writes asynchronously. The in-memory preferences show the change at once, so a
        // second call in the same process sees the flag and returns.
        ed.apply();
    }

    public static void applyCompactBadgeRingStyle(@Nullable View ringTarget, boolean active) {
        if (ringTarget == null) return;
        Context ctx = ringTarget.getContext();
        Drawable existing = ringTarget.getBackground();

        // When active, an existing DialDrawable is only restarted, not replaced. When inactive,
        // any running dial animation is stopped before the background is swapped out.
        if (active) {
            if (existing instanceof DialDrawable) {
                ((DialDrawable) existing).startAnimation();
                return;
            }
        } else if (existing instanceof DialDrawable) {
            ((DialDrawable) existing).stopAnimation();
        }

        // The size is used only for the corner radius. Half of 63 dp makes the background a circle
        // on a 63 dp square view; for example, 126 px gives a radius of 63.
        int size = DensityUtils.dp2px(ctx, 63f);
        if (active) {
            DialDrawable dial = DialDrawable.createForVoiceOn(ctx);
            ringTarget.setBackground(dial);
            dial.startAnimation();
        } else {
            float r = size / 2f;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(r);
            // Translucent black fill inside a 3 dp stroke in the app's red colour.
            bg.setColor(0x52000000);
            bg.setStroke(DensityUtils.dp2px(ctx, 3f), ContextCompat.getColor(ctx, R.color.red));
            ringTarget.setBackground(bg);
        }
    }

    /**
     * Stores the voice state that applyBadgeVoiceVisualStateAnimated compares against. It runs as
     * the end action of the pop-in animation.
     */
    public static void setVoiceStateTag(@NonNull TextView tv, boolean state) {
        tv.setTag(R.id.tag_badge_voice_anim_state, state);
    }

    public static void cancelKeywordIconSequence(@Nullable Handler h,
                                                 @Nullable Runnable showAlternate,
                                                 @Nullable Runnable showPrimary) {
        // Runnables that are null are skipped, so either one can be cancelled on its own.
        if (h == null) return;
        if (showAlternate != null) h.removeCallbacks(showAlternate);
        if (showPrimary != null) h.removeCallbacks(showPrimary);
    }

    public static void scheduleKeywordIconSequence(@Nullable Handler h,
                                                   @Nullable Runnable showAlternate,
                                                   @Nullable Runnable showPrimary) {
        // Does nothing unless all three arguments are present. Pending posts are cancelled first,
        // so repeated calls do not queue duplicates. After each call the alternate runnable runs
        // once after 7 s and the primary after 14 s; nothing repeats.
        if (h == null || showAlternate == null || showPrimary == null) return;
        cancelKeywordIconSequence(h, showAlternate, showPrimary);
        h.postDelayed(showAlternate, 7000L);
        h.postDelayed(showPrimary, 14000L);
    }

    public static void applyToTextView(@Nullable TextView tv,
                                       @Nullable String type,
                                       int kmh,
                                       boolean active,
                                       boolean voiceOn,
                                       @Nullable String keyword,
                                       int keywordToggleCount,
                                       @Nullable ForceIcons urls) {
        if (tv == null) return;
        // The finally block applies the positioning view's scale even if binding throws. The
        // exception still propagates afterwards.
        try {
            bindBadgeText(tv, type, kmh, active, voiceOn, keyword, keywordToggleCount, urls);
        } finally {
            applyWholeBadgeLayoutScale(tv, voiceOn);
        }
    }

    public static void bindBadgeText(@NonNull TextView tv,
                                     @Nullable String type,
                                     int kmh,
                                     boolean active,
                                     boolean voiceOn,
                                     @Nullable String keyword,
                                     int keywordToggleCount,
                                     @Nullable ForceIcons urls) {
        // The state key is built before any branch, so the early blank path and the normal path
        // are compared against the same stored key.
        final View ringTarget = ForegroundTextLayout.ringTargetForForeground(tv);
        final Context ctx = tv.getContext();
        final int contentPadPx = DensityUtils.dp2px(ctx, 8f);
        final int contentPadMinPx = DensityUtils.dp2px(ctx, 1f);
        final String contentKey = buildBadgeStateKey(type, kmh, active, voiceOn, keyword, keywordToggleCount);

        // An active badge with voice off shows blank content with 8 dp padding; the muted X drawn
        // by applyBadgeFrame shows the state instead.
        if (!voiceOn && active) {
            SpannableStringBuilder emptySsb = new SpannableStringBuilder();
            emptySsb.append("\n ");
            applyBadgeContent(tv, ringTarget, emptySsb,
                    contentPadPx, contentPadPx, contentPadPx, contentPadPx,
                    0.7f, true, voiceOn, contentKey);
            return;
        }

        final boolean speedMode = active && "speed_limit".equals(type) && kmh > 0;
        final boolean iconMode = !active;
        final boolean showRadarIcon = active && !speedMode;
        float lh = 1f;
        boolean fontPad = false;
        int finalPadPx = contentPadMinPx;
        // The speed number and the inactive placeholder get 8 dp padding, 0.7 line spacing and
        // font padding. Icon-only content keeps the 1 dp padding and normal spacing.
        if (speedMode || iconMode) {
            finalPadPx = contentPadPx;
            lh = 0.7f;
            fontPad = true;
        }

        final boolean hasKw = keyword != null && !keyword.trim().isEmpty();
        // Past the early return, an active badge always has voice on. So for active badges
        // keywordPhase simply means a keyword is present and no speed number is shown.
        final boolean keywordPhase = hasKw && voiceOn && showRadarIcon;
        final boolean useAlternatePrimary = voiceOn && keywordToggleCount != 0;
        int baseIconSizePx = (showRadarIcon || speedMode) ? computeIconSize(ctx) : 0;
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (active) {
            // When any ForceIcons entry exists, these icons take the place of the speed number,
            // keyword icons and type icons.
            if (urls != null && urls.hasAny()) {
                if (baseIconSizePx <= 0) {
                    baseIconSizePx = computeIconSize(ctx);
                }
                if (keywordPhase) {
                    applyBadgeTextStyle(tv, contentPadMinPx);
                    // The toggle count picks the icon. A count of 2 or more uses radarBase,
                    // exactly 1 uses rightBase, and 0 or any negative value uses leftBase, which
                    // may come from the cache for uploadUrl.
                    if (keywordToggleCount >= 2) {
                        appendCachedOrLoadedIcon(ctx, ssb, urls.radarBase, null, baseIconSizePx, 1.75f, emojiForType(null));
                    } else if (keywordToggleCount == 1) {
                        appendCachedOrLoadedIcon(ctx, ssb, urls.rightBase, null, baseIconSizePx, 1.75f, emojiForType(null));
                    } else {
                        appendCachedOrLoadedIcon(ctx, ssb, urls.leftBase, urls.uploadUrl, baseIconSizePx, 1.75f, emojiForType(null));
                    }
                } else {
                    appendCachedOrLoadedIcon(ctx, ssb, urls.leftBase, urls.uploadUrl, baseIconSizePx, 1.75f, emojiForType(null));
                }
            } else if (speedMode) {
                // In speed mode an optional keyword icon comes first on its own line, followed by
                // the number and then "km/h" on the next line.
                if (hasKw) appendIconBase(ctx, ssb, keyword, kmh, !useAlternatePrimary, baseIconSizePx, true);
                String num = String.valueOf(kmh);
                int numStart = ssb.length();
                ssb.append(num).append("\nkm/h");
                // For 60 km/h with no icon the text is "60\nkm/h". The number gets 1.75× size over
                // [0,2) and the unit 0.65× over [3,7).
                ssb.setSpan(new RelativeSizeSpan(1.75f), numStart, numStart + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String full = ssb.toString();
                // The search starts at numStart so text placed before the number cannot be
                // matched.
                int unitStart = full.indexOf("km/h", numStart);
                if (unitStart >= 0) {
                    ssb.setSpan(new RelativeSizeSpan(0.65f), unitStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (keywordPhase) {
                applyBadgeTextStyle(tv, contentPadMinPx);
                // Without ForceIcons, a count of 2 or more shows the type's radar asset. A count
                // of 0 shows the primary keyword icon; any other count, including negatives, shows
                // the alternate one.
                if (keywordToggleCount >= 2) {
                    appendRadarAssetIcon(ctx, ssb, type, true, 1.75f, baseIconSizePx);
                } else {
                    appendIconBase(ctx, ssb, keyword, kmh, keywordToggleCount == 0, baseIconSizePx, false);
                }
            } else if (hasKw) {
                applyBadgeTextStyle(tv, contentPadMinPx);
                appendIconBase(ctx, ssb, keyword, kmh, !useAlternatePrimary, baseIconSizePx, false);
            } else {
                applyBadgeTextStyle(tv, contentPadMinPx);
                appendRadarAssetIcon(ctx, ssb, type, true, 1.75f, baseIconSizePx);
            }
        } else {
            // An inactive badge gets a newline and a space as placeholder text, which keeps two
            // lines of height.
            ssb.append("\n ");
        }

        // All four sides use the same padding chosen above.
        applyBadgeContent(tv, ringTarget, ssb, finalPadPx, finalPadPx, finalPadPx, finalPadPx,
                lh, fontPad, voiceOn, contentKey);
    }

    /**
     * applyBadgeContent later sets padding, line spacing and font padding again. On the
     * bindBadgeText paths, what lasts from this method is the centred gravity and the cancelled
     * animation.
     */
    public static void applyBadgeTextStyle(@NonNull TextView tv, int padMinPx) {
        tv.setGravity(Gravity.CENTER);
        tv.setIncludeFontPadding(false);
        tv.setLineSpacing(0f, 1f);
        tv.setPadding(padMinPx, padMinPx, padMinPx, padMinPx);
        tv.animate().cancel();
    }

    /** Key describing the badge content; a change triggers the swap animation. */
    public static String buildBadgeStateKey(@Nullable String type,
                                            int kmh,
                                            boolean active,
                                            boolean voiceOn,
                                            @Nullable String keyword,
                                            int keywordToggleCount) {
        // For example, active with voice on, "speed_limit", 60 km/h, toggle count 0 and no keyword
        // gives "1|1|speed_limit|60|0|0". The keyword appears only through its hashCode, so two
        // keywords with equal hashes give the same key.
        return (active ? 1 : 0) + "|"
                + (voiceOn ? 1 : 0) + "|"
                + (type == null ? "" : type) + "|"
                + kmh + "|"
                + keywordToggleCount + "|"
                + (keyword == null ? 0 : keyword.hashCode());
    }

    public static void applyBadgeContent(@NonNull TextView tv,
                                         @Nullable View ringTarget,
                                         @NonNull SpannableStringBuilder ssb,
                                         int padLeft,
                                         int padTop,
                                         int safePadRight,
                                         int safePadBottom,
                                         float lineSpacingMult,
                                         boolean includeFontPadding,
                                         boolean voiceOn,
                                         @NonNull String contentKey) {
        // Padding, spacing and font padding take effect at once, but the text itself changes only
        // when applyBadgeFrame runs, which may be after the fade-out.
        tv.setPadding(padLeft, padTop, safePadRight, safePadBottom);
        tv.setLineSpacing(0f, lineSpacingMult);
        tv.setIncludeFontPadding(includeFontPadding);

        Object prevTag = tv.getTag(R.id.tag_compact_badge_content_key);
        String prevContentKey = prevTag instanceof String ? (String) prevTag : null;
        // The animation runs only when a previous key exists, differs from the new one, and the
        // view has a size. The first bind and views that are not yet laid out update immediately.
        boolean contentChanged = prevContentKey != null
                && !prevContentKey.equals(contentKey)
                && tv.getWidth() > 0
                && tv.getHeight() > 0;
        tv.setTag(R.id.tag_compact_badge_content_key, contentKey);

        // The pivot is the centre of a 63 dp badge, not of the view's current size.
        float pivot = DensityUtils.dp2px(tv.getContext(), 63f) / 2f;
        tv.setPivotX(pivot);
        tv.setPivotY(pivot);
        // With voice on the text is full size at 0.7 alpha. With voice off it is 0.82 or 1
        // depending on the ring view, at 0.48 alpha.
        final float ringScaleX = voiceOn ? 1f : computeRingScale(tv, ringTarget);
        final float ringAlpha = voiceOn ? 0.7f : 0.48f;
        // The builder is copied so that later edits by the caller cannot change content that is
        // applied after the fade-out.
        final SpannableStringBuilder finalSsb = new SpannableStringBuilder(ssb);
        final Runnable applyFrame = () -> applyBadgeFrame(
                tv, finalSsb, ringScaleX, ringAlpha, voiceOn, ringTarget);
        // applyBadgeFrame has already stored voiceOn in the voice-state tag. The next call
        // therefore finds a matching state and returns without animating.
        if (!contentChanged) {
            applyFrame.run();
            applyBadgeVoiceVisualStateAnimated(tv, voiceOn);
            return;
        }
        // Shrink and fade out the old content, then pop the new content in.
        tv.animate().cancel();
        float curX = tv.getScaleX();
        float curY = tv.getScaleY();
        // The target scale is 58% of the smaller of the current scale and the ring scale, never
        // below 0.42. With a current scale of 1 and a ring scale of 0.82, the target is 0.4756;
        // with a current scale of 0.5 it stays at 0.42.
        float baseCurrent = Math.min(Math.max(curX, 0.01f), Math.max(curY, 0.01f));
        float targetSx = Math.max(0.42f, Math.min(baseCurrent, ringScaleX) * 0.58f);
        float targetSy = targetSx;
        tv.animate().scaleX(targetSx).scaleY(targetSy).alpha(0f)
                .setDuration(220)
                .setInterpolator(interpolatorAccelerate)
                .withEndAction(() -> animateBadgeIn(applyFrame, ringScaleX, tv, ringAlpha, voiceOn))
                .start();
    }

    public static void applyBadgeFrame(@NonNull TextView tv,
                                       @NonNull SpannableStringBuilder ssb,
                                       float ringScale,
                                       float ringAlpha,
                                       boolean voiceOn,
                                       @Nullable View ringTarget) {
        // The running animation is cancelled first so it cannot overwrite the final scale and
        // alpha set below.
        tv.animate().cancel();
        tv.setText(ssb);
        tv.setScaleX(ringScale);
        tv.setScaleY(ringScale);
        tv.setAlpha(ringAlpha);
        tv.setTag(R.id.tag_badge_voice_anim_state, voiceOn);
        // The ring style and the muted overlay both follow voiceOn; the X is shown exactly when
        // voice is off.
        applyCompactBadgeRingStyle(ringTarget, voiceOn);
        applyVoiceMutedOverlay(tv, !voiceOn);
        tv.invalidate();
    }

    public static void scaleWhenLaidOut(@NonNull View v, float scale, int attempt) {
        // Each check is posted to the view's message queue, so it runs after any pending layout
        // pass.
        v.post(() -> applyScaleWhenLaidOut(v, attempt, scale));
    }

    public static void applyScaleWhenLaidOut(@NonNull View v, int attempt, float scale) {
        int w = v.getWidth();
        int h = v.getHeight();
        // Starting from attempt 0, the size is checked at most 11 times. If the view still has no
        // size, the scale is never set.
        if ((w <= 0 || h <= 0) && attempt < 10) {
            scaleWhenLaidOut(v, scale, attempt + 1);
            return;
        }
        if (w <= 0 || h <= 0) return;
        v.animate().cancel();
        v.setPivotX(w / 2f);
        v.setPivotY(h / 2f);
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    public static void animateBadgeIn(Runnable applyContent, float textScale, @NonNull TextView tv,
                                      float ringAlpha, boolean voiceOn) {
        applyContent.run();
        // For a positive textScale the smaller factor is 0.42, so the pop starts at 42% of the
        // final scale, with a floor of 0.06. For a textScale of 0.82 this gives 0.3444.
        float popScale = Math.max(0.06f, Math.min(textScale * 0.42f, textScale * 0.48f));
        tv.setScaleX(popScale);
        tv.setScaleY(popScale);
        tv.setAlpha(0f);
        // While the pop-in runs the voice-state tag is null, so a voice-state call made meanwhile
        // snaps the values instead of animating. The end action restores the tag.
        tv.setTag(R.id.tag_badge_voice_anim_state, null);
        tv.animate().cancel();
        tv.animate()
                .scaleX(textScale)
                .scaleY(textScale)
                .alpha(ringAlpha)
                .setDuration(340)
                .setInterpolator(interpolatorDecelerate)
                .withEndAction(() -> setVoiceStateTag(tv, voiceOn))
                .start();
    }

    public static void applyBadgeVoiceVisualStateAnimated(@Nullable TextView tv, boolean voiceOn) {
        if (tv == null) return;
        float pivot = DensityUtils.dp2px(tv.getContext(), 63f) / 2f;
        tv.setPivotX(pivot);
        tv.setPivotY(pivot);
        final float ringScaleX = voiceOn ? 1f : computeBadgeScale(tv);
        final float ringScaleY = ringScaleX;
        final float ringAlpha = voiceOn ? 0.7f : 0.48f;
        // The tag must be a Boolean or null, otherwise the cast throws.
        Boolean prevState = (Boolean) tv.getTag(R.id.tag_badge_voice_anim_state);
        // With no recorded state the values snap into place. An unchanged state does nothing, and
        // a change animates over 380 ms.
        if (prevState == null) {
            tv.setScaleX(ringScaleX);
            tv.setScaleY(ringScaleY);
            tv.setAlpha(ringAlpha);
            tv.setTag(R.id.tag_badge_voice_anim_state, voiceOn);
            return;
        }

        if (Boolean.valueOf(voiceOn).equals(prevState)) return;
        tv.setTag(R.id.tag_badge_voice_anim_state, voiceOn);
        tv.animate().cancel();
        tv.animate().scaleX(ringScaleX).scaleY(ringScaleY).alpha(ringAlpha).setDuration(380)
                .setInterpolator(interpolatorStandard).start();
    }

    public static void applyWholeBadgeLayoutScale(@NonNull TextView tv, boolean voiceOn) {
        View target = ForegroundTextLayout.positioningView(tv);
        if (target == null) return;
        // The positioning view is shown at full size with voice on and at 78% with voice off, once
        // it has been laid out.
        float sc = voiceOn ? 1f : 0.78f;
        scaleWhenLaidOut(target, sc, 0);
    }

    public static void appendLoadedIcon(@NonNull Context ctx,
                                        @NonNull SpannableStringBuilder ssb,
                                        @Nullable String assetName,
                                        int iconSizePx,
                                        float relativeSizeForSquare,
                                        String fallbackEmoji) {
        // The bitmap decoded here is always recycled by appendIconSpan after it has been copied
        // into the square icon.
        Bitmap loaded = loadIconBitmap(ctx, assetName);
        appendIconSpan(ctx, ssb, loaded, iconSizePx, relativeSizeForSquare, fallbackEmoji, true);
    }

    public static void appendIconBase(@NonNull Context ctx,
                                      @NonNull SpannableStringBuilder ssb,
                                      @Nullable String baseUrl,
                                      int kmh,
                                      boolean isPrimary,
                                      int iconSizePx,
                                      boolean addNewline) {
        // Nothing is appended for a null or empty base name. The newline is added only when the
        // caller asks, which speed mode does to put the number on its own line.
        if (baseUrl == null || baseUrl.isEmpty()) return;
        String resolved = isPrimary
                ? IconResolver.resolveLeftIconBase(baseUrl)
                : IconResolver.resolveRightIconBase(baseUrl, kmh);
        appendLoadedIcon(ctx, ssb, resolved, iconSizePx, 1.75f, emojiForType(null));
        if (addNewline) ssb.append("\n");
    }

    public static void appendCachedOrLoadedIcon(@NonNull Context ctx,
                                                @NonNull SpannableStringBuilder ssb,
                                                @Nullable String assetName,
                                                @Nullable String remoteUrl,
                                                int iconSizePx,
                                                float relativeSizeForSquare,
                                                String fallbackEmoji) {
        Bitmap icon = null;
        boolean fromMemoryCache = false;
        // The cache is tried first. A bitmap from the cache is not recycled afterwards, because
        // the cache still refers to it; a bitmap loaded from resources or assets is.
        if (remoteUrl != null) {
            icon = ImageLoader2.getCached(remoteUrl);
            fromMemoryCache = icon != null;
        }
        if (icon == null && assetName != null && !assetName.isEmpty()) {
            icon = loadIconBitmap(ctx, assetName);
        }
        appendIconSpan(ctx, ssb, icon, iconSizePx, relativeSizeForSquare, fallbackEmoji, !fromMemoryCache);
    }

    public static void appendRadarAssetIcon(@NonNull Context ctx,
                                            @NonNull SpannableStringBuilder ssb,
                                            @Nullable String type,
                                            boolean preferType,
                                            float relativeSizeForSquare,
                                            int iconSizePx) {
        // With preferType set, the type is mapped to an asset file and a matching emoji. Otherwise
        // the type string is used directly as the file name and the generic emoji is the fallback.
        String file = preferType ? radarAssetFileForType(type) : type;
        Bitmap loaded = loadRadarAssetBitmap(ctx, file);
        appendIconSpan(ctx, ssb, loaded, iconSizePx, relativeSizeForSquare, preferType ? emojiForType(type) : emojiForType(null), true);
    }

    public static void appendIconSpan(@NonNull Context ctx,
                                      @NonNull SpannableStringBuilder ssb,
                                      @Nullable Bitmap bitmap,
                                      int iconSizePx,
                                      float fallbackRelativeSize,
                                      String fallbackEmoji,
                                      boolean recycleSourceBitmap) {
        // U+FFFC is a one-character placeholder. It is then either covered by an image span or
        // replaced with the fallback text.
        int start = ssb.length();
        ssb.append("\uFFFC");
        boolean iconAdded = false;
        if (bitmap != null) {
            BitmapDrawable sq = createSquareIconDrawable(ctx, bitmap, Math.max(1, iconSizePx));
            // The source bitmap is recycled right after being copied into the square, so callers
            // must not use it after passing true.
            if (recycleSourceBitmap) bitmap.recycle();
            if (sq != null) {
                ssb.setSpan(new VerticalCenterImageSpan(sq), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                iconAdded = true;
            }
        }
        if (!iconAdded) {
            // A null fallback becomes the same default mark that emojiForType returns for null.
            String mark = fallbackEmoji != null ? fallbackEmoji : "\u26A0";
            ssb.replace(start, start + 1, mark);
            // The span covers mark.length() characters, because an emoji outside the Basic
            // Multilingual Plane takes two UTF-16 chars.
            ssb.setSpan(new RelativeSizeSpan(fallbackRelativeSize), start, start + mark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Nullable
    public static Bitmap loadIconBitmap(Context ctx, @Nullable String assetName) {
        if (ctx == null || assetName == null) return null;
        // The lookup order is a mipmap resource, then a drawable resource, then the file
        // "<name>.png" in the radar assets folder.
        int resId = ctx.getResources().getIdentifier(assetName, "mipmap", ctx.getPackageName());
        if (resId == 0) {
            resId = ctx.getResources().getIdentifier(assetName, "drawable", ctx.getPackageName());
        }
        if (resId != 0) {
            try {
                Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), resId);
                if (bmp != null) return bmp;
            } catch (Throwable ignored) {}
        }
        return loadRadarAssetBitmap(ctx, assetName + ".png");
    }

    @Nullable
    public static Bitmap loadRadarAssetBitmap(Context ctx, @Nullable String fileName) {
        if (ctx == null || fileName == null) return null;
        // Files are read from the "radar/" assets subfolder and the stream is closed by
        // try-with-resources. A missing file gives null, and so does data that BitmapFactory
        // cannot decode.
        try (InputStream input = ctx.getAssets().open("radar/" + fileName)) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException ignored) {
            return null;
        }
    }

    public static String emojiForType(@Nullable String type) {
        // Null and unknown types share the default mark. Six type strings have their own emoji.
        if (type == null) return "\u26A0";
        switch (type) {
            case "speed_limit": return "\u23F1";
            case "red_light": return "\uD83D\uDD34";
            case "camera": return "\uD83D\uDCF7";
            case "dangerous_road": return "\u26A1";
            case "school_zone": return "\uD83C\uDFEB";
            case "pedestrian_crossing": return "\uD83D\uDEB8";
            default: return "\u26A0";
        }
    }

    public static String radarAssetFileForType(@Nullable String type) {
        // Null, unknown types and "speed_limit", which has no case here, all map to the default
        // file.
        if (type == null) return "i_sizikka_dassax.png";
        switch (type) {
            case "red_light": return "i_qirakbosux.png";
            case "camera": return "i_hilap_surat.png";
            case "dangerous_road": return "i_waka.png";
            case "school_zone": return "i_maktap.png";
            case "pedestrian_crossing": return "i_piyada.png";
            default: return "i_sizikka_dassax.png";
        }
    }
}
