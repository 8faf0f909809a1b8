/*
 * Parses a Chinese spoken distance such as "两点五公里" or "三百米" into an integer part, a decimal digit
 * and a unit, and rounds it for display. The constructor matches the whole phrase, then parse
 * turns each numeral group into an int through a second pattern and mCnIntConsumer. getRoundUnit
 * only reports the unit chosen by the most recent getRound call, so getRound must run first.
 */
package com.jalroza.rawanyol.util;

import android.text.TextUtils;

import com.jalroza.rawanyol.util.translator.PatternIndex;

public class DistanceWithUnit {
    public static final String MI = "米";
    public static final String KM = "km";
    public static final String M = "m";
    /**
     * Group 2 holds the digits before 点, group 3 the main digits, and group 4 the unit, 米 or 公里; a
     * trailing 内, 处 or 后 is allowed but not captured.
     */
    public static final String CN_DISTANCE_PATTERN = "(([一二三四五六七八九十两]+)点)?([一二三四五六七八九十百千两零]+)(米|公里)(内|处|后)?";

    private static final char _2_ = '两';
    private static final char _2 = '二';
    private final String mCn;

    private String mLeadCn;
    private String mTailCn;
    private String mUnitCn;

    private boolean mIsMatch;
    private boolean mIsKm;

    private int mLead;
    private int mTail;

    private PatternIndex mCnPatternIndex = new PatternIndex(CN_DISTANCE_PATTERN, new int[]{2, 3, 4});
    /**
     * Captures thousands, hundreds, tens and units digits as groups 2, 4, 6 and 7 and hands them
     * to mCnIntConsumer; 零 may stand in for an empty hundreds or tens place.
     */
    private PatternIndex mCnIntPatternIndex = new PatternIndex("(([一二三四五六七八九])千)?(([一二三四五六七八九])百|零)?(([一二三四五六七八九])十|零)?([一二三四五六七八九])?", new int[]{2, 4, 6, 7});
    private CnIntConsumer mCnIntConsumer = new CnIntConsumer();
    private String mRoundUnit;

    public DistanceWithUnit(String cn) {
        mCn = cn;
        if(mIsMatch = match()) {
            parse();
        }
    }

    private void parse() {
        if(!TextUtils.isEmpty(mLeadCn)) {
            mLead = cnToInt(mLeadCn);
        }
        mTail = cnToInt(mTailCn);
        // Only 米 or 公里 can match, so any unit other than 米 is kilometres.
        mIsKm = !MI.equals(mUnitCn);
    }

    private int cnToInt(String cn) {
        // 十 without a leading digit means 一十
        if(cn.startsWith("十")) {
            cn = "一" + cn;
        }
        if(mCnIntPatternIndex.match(cn, mCnIntConsumer)) {
            return mCnIntConsumer.getInt();
        }
        else return 0;
    }

    private boolean match() {
        return mCnPatternIndex.match(mCn, ss -> {
            // 两 becomes 二 because the digit classes of mCnIntPatternIndex contain 二 but not 两.
            mLeadCn = (ss[0] + "").replace(_2_, _2);
            mTailCn = (ss[1] + "").replace(_2_, _2);
            mUnitCn = ss[2];
        });
    }

    public boolean isMatch() {
        return mIsMatch;
    }

    /**
     * Sets mRoundUnit as a side effect. 两点五公里 gives lead 2 and tail 5, so 2 + 1 = 3 km. 一点五公里
     * gives 1*1000 + 5*100 = 1500 m, so only a single decimal digit counts.
     */
    public int getRound() {
        //2.5公里 -> 3公里
        if(mLead > 1 && mIsKm) {
            mRoundUnit = KM;
            return mLead + (mTail < 5 ? 0 : 1);
        }
        //1.5公里 -> 1500米
        else if(mLead == 1 && mTail > 0 && mIsKm) {
            mRoundUnit = M;
            return mLead * 1000 + mTail * 100;
        }
        // fallback for a bare 十 that parsed as 0
        else if(mLead == 0 && mTail == 0 && "十".equals(mTailCn)) {
            mRoundUnit = mIsKm ? KM : M;
            return 10;
        }
        else {
            mRoundUnit = getUnit();
            return mTail;
        }
    }

    public String getRoundUnit() {
        return mRoundUnit;
    }

    public String getUnit() {
        return !mIsKm ? M : KM;
    }

    public String getUnitCn() {
        return mUnitCn;
    }

    /**
     * This calls getRound, so printing the object also overwrites mRoundUnit.
     */
    @Override
    public String toString() {
        return "DistanceWithUnit{" +
                "mCn='" + mCn + '\'' +
                ", mLeadCn='" + mLeadCn + '\'' +
                ", mTailCn='" + mTailCn + '\'' +
                ", mUnitCn='" + mUnitCn + '\'' +
                ", mIsMatch=" + mIsMatch +
                ", mIsKm=" + mIsKm +
                ", mLead=" + mLead +
                ", mTail=" + mTail +
                ", getUnit()=" + getUnit() +
                ", getRound()=" + getRound() +
                ", mRoundUnit='" + mRoundUnit + '\'' +
                '}';
    }
}
