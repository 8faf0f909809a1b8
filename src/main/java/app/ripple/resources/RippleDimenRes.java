/*
 * Holds two integer resource id constants, rippleRadius and rippleStrokeWidth.
 */
package app.ripple.resources;

public final class RippleDimenRes {
    public static final int rippleRadius = 2131167194;
    public static final int rippleStrokeWidth = 2131167195;
}
