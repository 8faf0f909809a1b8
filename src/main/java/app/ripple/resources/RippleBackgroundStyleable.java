/*
 * Index constants for the RippleBackground attribute id array, one per position, 0 through 6.
 */
package app.ripple.resources;

public final class RippleBackgroundStyleable {
    public static final int RippleBackground_rb_color = 0;
    public static final int RippleBackground_rb_duration = 1;
    public static final int RippleBackground_rb_radius = 2;
    public static final int RippleBackground_rb_rippleAmount = 3;
    public static final int RippleBackground_rb_scale = 4;
    public static final int RippleBackground_rb_strokeWidth = 5;
    public static final int RippleBackground_rb_type = 6;
    /**
     * Each index constant selects its position here, e.g. RippleBackground_rb_scale, 4, picks the
     * fifth id.
     */
    public static final int[] RippleBackground = { 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673 };
}
