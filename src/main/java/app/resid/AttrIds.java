/*
 * Holds fixed int identifiers as public compile-time constants, one per name, with no methods or
 * state. Names are sorted alphabetically, the values rise in the same order, and no two values are
 * equal. Because these are constant variables, classes that read them copy the value in at compile
 * time, so a changed value reaches only classes rebuilt against it.
 */
package app.resid;

public final class AttrIds {

    /**
     * Each value is larger than the one above it, so a new entry placed by name keeps both orders
     * only if its value falls inside that gap.
     */
    public static final int actionBarPopupTheme = 0x7f040006;
    public static final int actionBarSize = 0x7f040007;
    public static final int actionBarStyle = 0x7f040009;
    public static final int actionBarTabStyle = 0x7f04000b;
    public static final int actionBarTabTextStyle = 0x7f04000c;
    public static final int actionBarTheme = 0x7f04000d;
    public static final int actionBarWidgetTheme = 0x7f04000e;
    public static final int actionDropDownStyle = 0x7f040010;
    public static final int actionModePopupWindowStyle = 0x7f04001c;
    public static final int actionModeStyle = 0x7f040020;
    public static final int actionOverflowButtonStyle = 0x7f040023;
    public static final int actionOverflowMenuStyle = 0x7f040024;
    public static final int alertDialogCenterButtons = 0x7f04002c;
    public static final int alertDialogStyle = 0x7f04002d;
    public static final int alertDialogTheme = 0x7f04002e;
    public static final int autoCompleteTextViewStyle = 0x7f040041;
    /**
     * The values leave gaps, such as the one before buttonStyle, so no value can be worked out
     * from a name's position in the list.
     */
    public static final int buttonStyle = 0x7f0400a7;
    public static final int checkboxStyle = 0x7f0400c0;
    public static final int colorAccent = 0x7f0400fd;
    public static final int colorButtonNormal = 0x7f0400ff;
    public static final int colorControlActivated = 0x7f040100;
    public static final int colorControlHighlight = 0x7f040101;
    public static final int colorControlNormal = 0x7f040102;
    public static final int colorPrimary = 0x7f04010a;
    public static final int colorSwitchThumbNormal = 0x7f040111;
    public static final int dialogTheme = 0x7f040160;
    public static final int dropDownListViewStyle = 0x7f040185;
    public static final int editTextStyle = 0x7f04018b;
    public static final int imageButtonStyle = 0x7f04020c;
    public static final int listMenuViewStyle = 0x7f04029c;
    public static final int listPopupWindowStyle = 0x7f04029d;
    public static final int panelMenuListTheme = 0x7f04040e;
    public static final int radioButtonStyle = 0x7f04043e;
    public static final int ratingBarStyle = 0x7f040440;
    public static final int searchViewStyle = 0x7f04046b;
    public static final int seekBarStyle = 0x7f04046c;
    public static final int spinnerStyle = 0x7f0404a4;
    public static final int switchStyle = 0x7f0404d0;
    public static final int textColorSearchUrl = 0x7f04050f;
    public static final int toolbarNavigationButtonStyle = 0x7f040541;
    public static final int toolbarStyle = 0x7f040542;
}
