/*
 * Recognizes a 已行驶 prompt carrying a distance and optional hours and minutes, and rebuilds it as a
 * Latin-unit string followed by a fixed Arabic-script suffix. The constructor hands the combined
 * pattern and its group numbers to SpecialTranslate, match stores the captured groups in fields,
 * and compose builds mUg from those fields.
 */
package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.data.Util;

//已行驶多少
public class TraveledText extends SpecialTranslate {
    //cn:已行驶10公里13分钟
    public static final String CN_DISTANCE_PATTERN = "([\\d\\.\\-]+)(米|公里)";
    public static final String KM = "km";
    public static final String M = "m";
    public static final String MI = "米";
    /**
     * The trailing 钟 is optional and a < may come before the minutes; in the full pattern, groups
     * 4, 6 and 7 are the hour digits, the < sign and the minute digits.
     */
    public static final String CN_TIME_PATTERN = "((\\d+)小时)?((<)?(\\d+)分钟?)?";

    public static final int I_DISTANCE = 1;
    public static final int I_DISTANCE_UNIT = 2;
    public static final int I_HOUR = 4;
    public static final int I_LESS_MINUTE = 6;
    public static final int I_MINUTE = 7;

    private double mDistance;
    private String mCnDistanceUnit;
    private int mHour;
    private int mMin;
    private String mLessMinute;

    public TraveledText(String str) {
        super(new PatternIndex("已行驶" + "\\s*" + CN_DISTANCE_PATTERN + "\\s*" + CN_TIME_PATTERN,
                new int[] {I_DISTANCE, I_DISTANCE_UNIT, I_HOUR, I_LESS_MINUTE, I_MINUTE}), str);
    }

    @Override
    boolean match() {
        // Entries in match follow the order of the index array given in the constructor, so
        // match[2] holds the hour digits and match[3] the optional <.
        return mPatternIndex.match(mCn, match -> {
            mDistance = Util.parseDouble(match[0]);
            mCnDistanceUnit = match[1];
            mHour = Util.parseInt(match[2]);
            mLessMinute = match[3];
            mMin = Util.parseInt(match[4]);
        });
    }

    @Override
    void compose() {
        // For 已行驶10公里13分钟 the distance parses as the double 10.0, giving 10.0km, then 13min and
        // the fixed suffix. A zero hour or minute count is left out.
        mUg = mDistance + (MI.equals(mCnDistanceUnit) ? M : KM) + " ";

        if (mHour > 0) {
            mUg += mHour + "saet";
        }

        if (mMin > 0) {
            mUg += (mLessMinute == null ? "" : mLessMinute) + mMin + "min";
        }

        mUg += " \u0645\u0627\u06ad\u062f\u0649\u06ad\u0649\u0632";
    }

}
