/*
 * Parses a Chinese distance phrase such as 一点五公里 or 三百米 into an integer lead and tail plus a unit,
 * all inside the constructor. The outer pattern captures the number before 点, the main number and
 * 米 or 公里. Each number is then converted through the thousands-hundreds-tens-units pattern.
 * getRound turns the parts into one rounded value and stores its unit in roundUnit.
 */
package app.core;

import android.text.TextUtils;

import app.translate.PatternIndex;

public class DistanceParser {
    public final String sourceCn;
    public String leadCn;
    public String tailCn;
    public String unitCn;

    public boolean isMatch;
    public boolean isKm;
    public int lead;
    public int tail;

    public String roundUnit;
    public PatternIndex distancePattern;
    public PatternIndex tailPattern;
    public ChineseIntConverter numberResult;

    public DistanceParser(String sourceCn) {
        this.distancePattern = new PatternIndex("(([一二三四五六七八九十两]+)点)?([一二三四五六七八九十百千两零]+)(米|公里)(内|处|后)?", new int[]{2, 3, 4});
        this.tailPattern = new PatternIndex("(([一二三四五六七八九])千)?(([一二三四五六七八九])百|零)?(([一二三四五六七八九])十|零)?([一二三四五六七八九])?",  new int[]{2, 4, 6, 7});
        this.numberResult = new ChineseIntConverter();
        this.sourceCn = sourceCn;
        this.isMatch = matchDistance();
        if (this.isMatch) {
            computeValues();
        }
    }

    private void captureGroups(String[] groups) {
        // 两 is turned into 二 because the digit pattern used by parseCn does not list 两.
        leadCn = ("" + groups[0]).replace('两', '二');
        tailCn = ("" + groups[1]).replace('两', '二');
        unitCn = groups[2];
    }

    public final int parseCn(String cn) {
        // 十 without a leading digit means 一十
        if (cn.startsWith("十")) {
            cn = "一" + cn;
        }
        // Groups 2, 4, 6 and 7 hold the thousands, hundreds, tens and units digits; a string that
        // does not match yields 0.
        if (tailPattern.match(cn,numberResult)) {
            return numberResult.getInt();
        }
        return 0;
    }

    public final boolean matchDistance() {
        return distancePattern.match(sourceCn,(groups) -> {captureGroups(groups);});
    }

    public final void computeValues() {
        if (!TextUtils.isEmpty(leadCn)) {
            this.lead = parseCn(leadCn);
        }
        this.tail = parseCn(tailCn);
        // Any unit other than 米 counts as kilometres.
        this.isKm = !"米".equals(unitCn);
    }

    public int getRound() {
        // 一点几公里：换算成米
        if ((lead == 1) && (tail > 0) && isKm) {
            roundUnit = "m";
            // Example: 一点五公里 gives lead 1 and tail 5, so this returns 1500 with unit m.
            return lead * 1000 + tail * 100;
        }

        // 两公里以上：按小数首位四舍五入到整公里
        if ((lead > 1) && isKm) {
            roundUnit = "km";
            // Example: 三点六公里 gives lead 3 and tail 6 and returns 4 km; a tail of 4 would return 3.
            return lead + (tail < 5 ? 0 : 1);
        }

        // 兜底：单独的“十”解析为 0 时按 10 处理
        if ((lead == 0) && (tail == 0) && "十".equals(tailCn)) {
            roundUnit = isKm ? "km" : "m";
            return 10;
        }

        // 其余情况：直接取尾数
        roundUnit = getUnit();
        return tail;
    }

    public String getRoundUnit() {
        return roundUnit;
    }

    public String getUnit() {
        return isKm ? "km" : "m";
    }

    @Override
    public String toString() {
        return "DistanceWithUnit{" +
                "mCn='" + sourceCn + '\'' +
                ", mLeadCn='" + leadCn + '\'' +
                ", mTailCn='" + tailCn + '\'' +
                ", mUnitCn='" + unitCn + '\'' +
                ", mIsMatch=" + isMatch +
                ", mIsKm=" + isKm +
                ", mLead=" + lead +
                ", mTail=" + tail +
                ", getUnit()=" + getUnit() +
                ", getRound()=" + getRound() +
                ", mRoundUnit='" + roundUnit + '\'' +
                '}';
    }
}
