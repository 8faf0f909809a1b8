/*
 * Holds one int identifier as a public compile-time constant, with no behavior.
 */
package app.resid;

public final class BoolIds {

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
}
