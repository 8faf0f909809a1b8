/*
 * Splits a spoken prompt with one regular expression into lead text, a distance phrase in Chinese
 * numerals ending in 米 or 公里, and the trailing text.
 */
package com.jalroza.rawanyol.tts;

import com.jalroza.rawanyol.util.DistanceWithUnit;
import com.jalroza.rawanyol.util.translator.PatternIndex;

public class TtsTextWithDistance {
    public static final String IGNORED_LEAD = "前方";

    private String mLead;
    private String mTail;
    private boolean mIsMatch;

    PatternIndex mPatternIndex;
    DistanceWithUnit mDistanceWithUnit;

    public TtsTextWithDistance(String ttsText) {
        // Keeps groups 1, 2 and 8: the lead, the whole distance phrase (optional 点 part, number,
        // unit, optional suffix) and the tail. For example, "前方五百米处右转" gives the lead "前方", the
        // distance "五百米处" and the tail "右转".
        mPatternIndex = new PatternIndex(
                "^(.*?)?((([一二三四五六七八九十两]+)点)?([一二三四五六七八九十百千两零]+)(米|公里)(内|处|后)?)(.*)?$",
                new int[]{ 1, 2, 8 }
        );
        // On no match, the lead, tail and distance stay null and `isMatch` stays false.
        if (mPatternIndex.match(ttsText, (groups) -> {
            mLead = groups[0];
            // The lead is compared whole, so a longer lead that contains `IGNORED_LEAD` is kept
            // unchanged.
            if (IGNORED_LEAD.equals(mLead)) {
                mLead = "";
            }
            mDistanceWithUnit = new DistanceWithUnit(groups[1]);
            mTail = groups[2];
        })) {
            mIsMatch = true;
        }
    }

    public boolean isMatch() {
        return mIsMatch;
    }

    /**
     * Gets lead text. Reduced to empty when lead is '前方'.
     *
     * @return The lead text.
     */
    public String getLead() {
        return mLead;
    }

    public DistanceWithUnit getDistanceWithUnit() {
        return mDistanceWithUnit;
    }

    public String getTail() {
        return mTail;
    }

    @Override
    public String toString() {
        return "TtsTextWithDistance{" +
                "mLead='" + mLead + '\'' +
                ", mTail='" + mTail + '\'' +
                ", mIsMatch=" + mIsMatch + ",\n" +
                "mDistanceWithUnit=" + ((mDistanceWithUnit == null) ? "null" : mDistanceWithUnit.toString()) +
                "}";
    }
}
