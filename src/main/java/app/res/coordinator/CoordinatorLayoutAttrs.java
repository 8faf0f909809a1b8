/*
 * Holds one generated integer attribute resource constant.
 */
package app.res.coordinator;

public final class CoordinatorLayoutAttrs {
    public static final int coordinatorLayoutStyle = 2130968877;
}
