/*
 * Translates a whole string made of a road name, optionally followed by the EXIT text, by
 * translating the road name and appending a fixed suffix.
 */
package com.jalroza.rawanyol.util.translator;

public class HighwayExit extends SpecialTranslate {

    public static final String ROAD_PATTERN = ".+(路|道|桥|高架)";
    public static final String EXIT = "出口";

    private String mRoadName;

    public HighwayExit(String cn) {
        // The pattern is anchored at both ends, group 1 captures the road name together with its
        // ending, and the EXIT group is optional, so a bare road name also matches.
        super(new PatternIndex("^(" + ROAD_PATTERN + ")(" + EXIT + ")?$", new int[]{1}), cn);
    }

    @Override
    boolean match() {
        return mPatternIndex.match(mCn, ss -> mRoadName = ss[0]);
    }

    @Override
    void compose() {
        mUg = Translator.getInstance().translateRoadName(mRoadName);
        mUg += " چىقىش ئىغىزى";
    }
}
