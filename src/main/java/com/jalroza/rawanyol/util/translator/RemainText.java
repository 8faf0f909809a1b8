/*
 * Reads a Chinese distance-and-time text such as "3.5公里1小时20分钟" into number, unit, hours and
 * minutes, then writes "3.5km 1saet20min"; the time part is optional.
 */
package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.data.Util;

public class RemainText extends SpecialTranslate{
    public static final String KM="km";
    public static final String M="m";
    public static final String MI="米";
    public static final String CN_DISTANCE_PATTERN= "([\\d\\.]+)(米|公里)";
    public static final String CN_TIME_PATTERN= "((\\d+)小时)?((\\d+)分钟?)?";
    public static final int I_DISTANCE=1,I_DISTANCE_UNIT=2,I_HOUR=4,I_MINUTE=6;


    /**
     * Keep these without initializers: match() fills them from inside the superclass constructor,
     * and an initializer would run afterwards and overwrite them.
     */
    private double mDistance;
    private String mCnDistanceUnit;
    private int mHour,mMin;

    public RemainText(String cn) {
        super(new PatternIndex(CN_DISTANCE_PATTERN + "\\s*"+CN_TIME_PATTERN,
                        new int[]{I_DISTANCE, I_DISTANCE_UNIT, I_HOUR, I_MINUTE}),
                cn);
    }

    @Override
    boolean match() {
        return mPatternIndex.match(mCn,groups->{
            mDistance = Util.parseDouble(groups[0]);
            mCnDistanceUnit = groups[1];
            mHour = Util.parseInt(groups[2]);
            mMin = Util.parseInt(groups[3]);
        });
    }

    @Override
    void compose() {
        // mDistance is a double, so "200米" gives "200.0m ". Any unit other than 米 becomes km, and
        // the pattern allows only 公里 besides it. Hours and minutes are appended only when
        // positive.
        mUg = mDistance + (MI.equals(mCnDistanceUnit) ? M : KM) + " ";
        if(mHour>0){ mUg += mHour + "saet"; }
        if(mMin>0){ mUg += mMin + "min"; }
    }

}
