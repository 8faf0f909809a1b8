/*
 * Holds four int identifier constants, sorted by name, with values rising in the same order.
 */
package app.resid;

public final class StyleIds {

    public static final int Animation_AppCompat_Tooltip = 0x7f130006;
    public static final int Theme_AppCompat_CompactMenu = 0x7f130216;
    public static final int Theme_AppCompat_Empty = 0x7f130222;
    public static final int Theme_AppCompat_Light = 0x7f130223;
}
