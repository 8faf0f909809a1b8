/*
 * Parses a Chinese distance such as 2公里 or 3411米1小时10分 and builds a short string with Latin units
 * from it. match fills the fields through its callback, so it must succeed before compose is
 * called.
 */
package app.translate;

import app.data.AppUtils;

/**
 * 距离
 */
public class DistanceGuide extends AbstractPatternMatcher {
    // 9.0米
    // 258米
    // 2公里
    // 3411米1小时10分
    // 7.5米
    public double distance;
    public String unit;
    public int hours;
    public int minutes;


    /**
     * ctor
     *
     * @param original instruction, in hanzi
     */
    public DistanceGuide(String original) {
        super(new PatternIndex("([\\d\\.]+)(米|公里)\\s*((\\d+)小时)?((\\d+)分钟?)?", new int[]{1, 2, 4, 6}), original);
    }

    private void parseDistance(String[] groups) {
        distance = AppUtils.parseDouble(groups[0]);
        unit = groups[1];
        hours = AppUtils.parseInt(groups[2]);
        minutes = AppUtils.parseInt(groups[3]);
    }

    @Override
    public void compose() {
        // For 3411米1小时10分 this yields 3411.0m 1saet10min: the double keeps its decimal, and any
        // unit other than 米 becomes km.
        mUg = distance + ("米".equals(unit) ? "m" : "km") + " ";
        if (hours > 0) mUg += hours + "saet";
        if (minutes > 0) mUg += minutes + "min";
    }

    @Override
    public boolean match() {
        return mPatternIndex.match(mCn, this::parseDistance);
    }
}
