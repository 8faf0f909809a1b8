/*
 * Holds a single integer resource id constant, rippelColor.
 */
package app.ripple.resources;

public final class RippleColorRes {
    public static final int rippelColor = 2131100492;
}
