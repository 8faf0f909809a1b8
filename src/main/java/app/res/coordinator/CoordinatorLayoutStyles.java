/*
 * Holds one generated integer style resource constant.
 */
package app.res.coordinator;

public final class CoordinatorLayoutStyles {
    public static final int Widget_Support_CoordinatorLayout = 2131952486;
}
