/*
 * Parses a Chinese "distance travelled, optional hours, optional minutes" phrase with a regex
 * whose groups 1, 2, 4, 6 and 7 reach setFromGroups in that order, then compose builds mUg from
 * the parsed fields. match must succeed before compose, since only a match fills those fields.
 */
package app.translate;

import app.data.AppUtils;

public class DistanceTime extends AbstractPatternMatcher {

  public DistanceTime(String text) {
    super(new PatternIndex("已行驶\\s*([\\d\\.\\-]+)(米|公里)\\s*((\\d+)小时)?((<)?(\\d+)分钟?)?", new int[]{1, 2, 4, 6, 7}), text);
  }

  private void setFromGroups(String[] groups) {
    distance = AppUtils.parseDouble(groups[0]);
    unit = groups[1];
    hours = AppUtils.parseInt(groups[2]);
    hour = groups[3];
    minutes = AppUtils.parseInt(groups[4]);
  }

  public double distance;
  public String unit;
  public String hour;
  public int hours;
  public int minutes;

  @Override
  public void compose() {

    mUg = distance + ("米".equals(unit) ? "m" : "km") + " ";
    if (hours > 0) {
      mUg += hours + "saet";
    }
    if (minutes > 0) {
      // hour holds group 6, the optional "<" capture, so a less-than marker comes before the
      // minutes when present.
      mUg += (hour == null ? "" : hour) + minutes + "min";
    }
    mUg = mUg + " \u0645\u0627\u06ad\u062f\u0649\u06ad\u0649\u0632";
  }

  @Override
  public boolean match() {
    return mPatternIndex.match(mCn, (g) -> setFromGroups(g));
  }
}
