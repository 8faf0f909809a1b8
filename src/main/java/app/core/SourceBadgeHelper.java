/*
 * Builds a round text badge that shows a short navigation-source code and an icon name, places it
 * below an anchor view, and looks up a digits-only phone number for a debug log upload. Both
 * attach methods create the view through createBadgeView, which leaves it GONE, so callers must
 * make it visible after filling it through applyToTextView. The FrameLayout path computes margins
 * from window coordinates once the anchor is laid out, while the ConstraintLayout path relies on
 * constraints. maybeUploadLog runs only when the app's debug flag is on, and it combines
 * sourceCode, resolveIconNames and resolvePolicyTelDigits into one RemoteApi call. The phone
 * digits come from the user record or from the "compact_cruise_policy" preferences, which
 * saveLastLoginTelDigits and ensureUserTelDigits write.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.User;

/** Shared source-badge text/layout helpers for cruise alert surfaces. */
public final class SourceBadgeHelper {

    /**
     * Any of the three names may be null, and buildBadgeLabel then writes no icon text for that
     * slot.
     */
    public static final class IconNames {
        public final String radar;
        public final String left;
        public final String right;

        public IconNames(String radar, String left, String right) {
            this.radar = radar;
            this.left = left;
            this.right = right;
        }
    }

    /**
     * A null badge is ignored, but icons must be non-null because buildBadgeLabel reads its
     * fields.
     */
    public static void applyToTextView(TextView badge, String sourceCode, IconNames icons, int speedKmh) {
        if (badge == null) return;
        badge.setText(buildBadgeLabel(sourceCode, icons, speedKmh));
    }

    /**
     * The badge is 63 dp square and is first added at the parent's top-start with zero margins. It
     * then moves under the anchor with a 6 dp gap, and that move may only happen after the
     * anchor's next layout.
     */
    public static TextView attachSourceBadgeBelowAnchor(FrameLayout parent, View anchor) {
        Context ctx = parent.getContext();
        int size = DensityUtils.dp2px(ctx, 63f);
        TextView badge = createBadgeView(ctx, size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.START;
        badge.setLayoutParams(params);
        parent.addView(badge);
        badge.bringToFront();
        repositionSourceBadgeBelowAnchor(parent, anchor, badge, 6);
        return badge;
    }

    /**
     * The badge's start edge is tied to the anchor's start and its top to the anchor's bottom plus
     * 6 dp, so no layout listener is needed. anchorId must name a view in the same
     * ConstraintLayout for the constraints to take effect.
     */
    public static TextView attachSourceBadgeBelowCruise(ConstraintLayout parent, int anchorId) {
        Context ctx = parent.getContext();
        int size = DensityUtils.dp2px(ctx, 63f);
        int margin = DensityUtils.dp2px(ctx, 6f);
        TextView badge = createBadgeView(ctx, size);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(size, size);
        lp.startToStart = anchorId;
        lp.topToBottom = anchorId;
        lp.setMargins(0, margin, 0, 0);
        badge.setLayoutParams(lp);
        parent.addView(badge);
        badge.bringToFront();
        return badge;
    }

    /**
     * A corner radius of half the size turns the square background into a circle. The badge starts
     * GONE, so it shows nothing until a caller changes its visibility.
     */
    public static TextView createBadgeView(Context ctx, int size) {
        TextView badge = new TextView(ctx);
        badge.setId(View.generateViewId());
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(11f);
        badge.setTypeface(Typeface.DEFAULT_BOLD);
        badge.setLineSpacing(0, 0.85f);
        int pad = DensityUtils.dp2px(ctx, 4f);
        badge.setPadding(pad, pad, pad, pad);
        int strokeW = DensityUtils.dp2px(ctx, 2f);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(size / 2f);
        bg.setColor(0xCC1A237E);
        bg.setStroke(strokeW, 0xFF90CAF9);
        badge.setBackground(bg);
        badge.setVisibility(View.GONE);
        badge.setElevation(DensityUtils.dp2px(ctx, 6f));
        // Any failure while setting the custom font is swallowed, so the badge is still returned
        // with the bold default typeface.
        try {
            FontManager.get(ctx).setFont(badge);
        } catch (Throwable ignored) {}
        return badge;
    }

    /**
     * The label has two lines: the source code, then one letter followed by an icon name without
     * its extension. speedKmh chooses the icon: 2 gives 'D' plus radar, 1 gives 'R' plus right,
     * and any other value gives 'L' plus left. For example, "BCM" with speedKmh 0 and left
     * "warn.png" gives "BCM\nLwarn". If the chosen icon is null, the second line stays empty.
     */
    public static String buildBadgeLabel(String sourceCode, IconNames icons, int speedKmh) {
        StringBuilder sb = new StringBuilder();
        sb.append(sourceCode).append('\n');
        if (speedKmh == 2) {
            if (icons.radar != null) {
                sb.append('D').append(stripFileExtension(icons.radar));
            }
        } else if (speedKmh == 1) {
            if (icons.right != null) {
                sb.append('R').append(stripFileExtension(icons.right));
            }
        } else {
            if (icons.left != null) {
                sb.append('L').append(stripFileExtension(icons.left));
            }
        }
        return sb.toString();
    }

    /** Places the badge below the anchor, taking the anchor's vertical scale into account. */
    public static void positionBadgeBelowAnchor(View anchor, ViewGroup parent, int gapDp, TextView badge) {
        // An anchor that has not been measured yet gives no position, so the badge stays where it
        // is.
        if (anchor.getWidth() <= 0 || anchor.getHeight() <= 0) return;
        int[] anchorLoc = new int[2];
        int[] parentLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        parent.getLocationInWindow(parentLoc);
        int gap = DensityUtils.dp2px(parent.getContext(), gapDp);
        ViewGroup.LayoutParams bp = badge.getLayoutParams();
        // Margins are set only through FrameLayout params, and a badge with any other params is
        // left untouched.
        if (!(bp instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bp;
        lp.gravity = Gravity.TOP | Gravity.START;
        // Both margins are the anchor's offset from the parent in window coordinates.
        lp.leftMargin = anchorLoc[0] - parentLoc[0];
        float sy = anchor.getScaleY();
        // A scale of zero, a negative scale or NaN counts as 1. For example, height 100 px with
        // scale 0.8 and a gap of g px gives a topMargin of the anchor's offset plus 80 plus g.
        if (sy <= 0f || Float.isNaN(sy)) sy = 1f;
        int anchorScaledH = Math.round(anchor.getHeight() * sy);
        lp.topMargin = anchorLoc[1] - parentLoc[1] + anchorScaledH + gap;
        badge.setLayoutParams(lp);
        badge.bringToFront();
    }

    /** Aligns the badge below an anchor view once the anchor is laid out. */
    public static void repositionSourceBadgeBelowAnchor(
            ViewGroup parent, View anchor, TextView badge, int gapDp) {
        // The badge must already be a child of this parent, and otherwise nothing happens.
        if (badge.getParent() != parent) return;
        Runnable doPos = () -> positionBadgeBelowAnchor(anchor, parent, gapDp, badge);
        // A measured anchor is positioned in a posted run after the current pass. An unmeasured
        // anchor waits for the next global layout, and the listener removes itself before running,
        // so it fires only once.
        if (anchor.getWidth() > 0) {
            anchor.post(doPos);
        } else {
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(
                    new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            doPos.run();
                        }
                    });
        }
    }

    /**
     * Only the last extension is removed, and a name that starts with a dot is kept whole:
     * "a.b.png" becomes "a.b", ".png" stays ".png", and null becomes "".
     */
    public static String stripFileExtension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void maybeUploadLog(
            String radarType, int speedKmh, String iconKey,
            NavigationMode mode, int logicVariant) {
        MapApplication app = MapApplication.getStatic();
        // Nothing is uploaded when there is no app instance or its compact-source debug flag is
        // off.
        if (app == null || !app.isServerCompactSourceDebugVisible()) return;
        IconNames icons = resolveIconNames(iconKey, speedKmh, radarType, logicVariant);
        String source = sourceCode(mode);
        // A fallback of 0 skips the fallback step, so the phone digits come from the user record
        // or the saved login value, and otherwise are empty.
        String tel = resolvePolicyTelDigits(0L);
        User user = app.user;
        RemoteApi.postCompactSourceDebugLog(
                tel,
                user != null ? user.deviceId : 0L,
                source,
                mode != null ? mode.name() : "UNKNOWN",
                radarType,
                speedKmh,
                iconKey,
                icons.left,
                icons.right,
                icons.radar,
                logicVariant);
    }

    /** Resolves the icon file names for the debug upload. */
    public static IconNames resolveIconNames(String iconKey, int logicVariant, String radarType, int speedKmh) {
        String radar = SpeedBadgeRenderer.radarAssetFileForType(radarType);
        if (iconKey == null || iconKey.trim().isEmpty()) {
            return new IconNames(radar, null, null);
        }
        boolean leftPreferred = speedKmh != 1;
        String left;
        String right;
        if (leftPreferred) {
            left = IconResolver.resolveLeftIconBase(iconKey);
            right = IconResolver.resolveRightIconBase(iconKey, logicVariant);
        } else {
            left = IconResolver.resolveRightIconBase(iconKey, logicVariant);
            right = IconResolver.resolveLeftIconBase(iconKey);
        }
        return new IconNames(radar, left, right);
    }

    /** Tel digits used for compact cruise policy: user tel, then fallback, then last saved login tel. */
    public static String resolvePolicyTelDigits(long fallbackId) {
        MapApplication app = MapApplication.getStatic();
        if (app == null) return "";
        User user = app.user;
        if (user != null && user.tel != null) {
            String digits = user.tel.replaceAll("\\D+", "");
            if (!digits.isEmpty()) return digits;
        }
        if (fallbackId > 0) {
            String digits = String.valueOf(fallbackId).replaceAll("\\D+", "");
            if (!digits.isEmpty()) return digits;
        }
        try {
            android.content.SharedPreferences sp =
                    app.getSharedPreferences("compact_cruise_policy", Context.MODE_PRIVATE);
            String saved = sp.getString("last_login_tel_digits", "");
            if (saved != null && !saved.isEmpty()) {
                return saved.replaceAll("\\D+", "");
            }
        } catch (Throwable ignored) {}
        return "";
    }

    /** Saves the digits of the last login phone for policy lookups. */
    public static void saveLastLoginTelDigits(Context ctx, String telDigits) {
        // A null context or phone, or a phone with no digits, writes nothing. Otherwise the digits
        // are stored through the application context with apply, which writes asynchronously.
        if (ctx == null || telDigits == null) return;
        String digits = telDigits.replaceAll("\\D+", "");
        if (digits.isEmpty()) return;
        ctx.getApplicationContext()
                .getSharedPreferences("compact_cruise_policy", Context.MODE_PRIVATE)
                .edit()
                .putString("last_login_tel_digits", digits)
                .apply();
    }

    public static void ensureUserTelDigits(long phone) {
        // A phone of zero or less is ignored. With an app present, the digits are saved to
        // preferences, but the user's tel is filled and written to the database only when it is
        // null or blank, so an existing tel is never overwritten. Database errors are swallowed.
        if (phone <= 0) return;
        String digits = String.valueOf(phone).replaceAll("\\D+", "");
        if (digits.isEmpty()) return;
        MapApplication app = MapApplication.getStatic();
        if (app == null) return;
        saveLastLoginTelDigits(app, digits);
        User user = app.user;
        if (user != null && (user.tel == null || user.tel.trim().isEmpty())) {
            user.tel = digits;
            try {
                if (MapApplication.database() != null) {
                    MapApplication.database().userDao().update(user);
                }
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Gives the code shown on the badge's first line. Both CRUISE_RECORD_REPLAY and its server
     * variant map to "SER", and null or any unlisted mode gives "?".
     */
    public static String sourceCode(NavigationMode mode) {
        if (mode == null) return "?";
        switch (mode) {
            case BAIDU_ROUTE_NAVIGATION_TTS:
                return "BRN";
            case BAIDU_CRUISE_MAP_TTS:
                return "BCM";
            case CRUISE_RECORD_REPLAY:
                return "SER";
            case CRUISE_RECORD_REPLAY_SERVER:
                return "SER";
            case CRUISE_RECORD_REPLAY_LOCAL:
                return "LOC";
            default:
                return "?";
        }
    }
}
