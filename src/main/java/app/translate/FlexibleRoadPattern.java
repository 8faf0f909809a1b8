/*
 * Matches text with a PatternIndex, wraps each extracted group as a FlexibleGroup flagged as a
 * road name or not, and fills a format template with the groups' translations. match resets both
 * the group list and the cached translations, so composeUg reflects only the latest match.
 * Road-name groups go to the road-name translator and all other groups to the navigation
 * translator.
 */
package app.translate;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of {@link PatternIndex}, with a template composing the final string.
 * {@link #template} contains format. e.g. ‘%1$s’
 * 指定序号的分组按路名翻译。
 */
public class FlexibleRoadPattern {
    PatternIndex mPatternIndex;
    public final String template;
    /**
     * These are positions in the extracted-group array, counted from 0, not regex group numbers.
     */
    List<Integer> mRoadNameInnerIndices;
    public List<FlexibleGroup> groupsList;
    public List<String> groupUgs;

    /**
     * Ctor
     *
     * @param regexPattern regular expression
     * @param list         group numbers to extract
     * @param template     template not filled
     */
    public FlexibleRoadPattern(String regexPattern, List<Integer> list, String template, List<Integer> roadNameInnerIndices) {
        this(new PatternIndex(regexPattern, list), template, roadNameInnerIndices);
    }

    public FlexibleRoadPattern(PatternIndex mPatternIndex, String ugTpl, List<Integer> roadNameInnerIndices) {
        this.mPatternIndex = mPatternIndex;
        this.template = ugTpl;
        // A null list means no group is treated as a road name.
        mRoadNameInnerIndices = roadNameInnerIndices == null ? new ArrayList<>() : roadNameInnerIndices;
    }

    private void collectGroupsWithRoads(String in, String[] all) {
        for (int i = 0; i < all.length; i++) {
            // i is the position in the extracted array, which is what isRoadNameGroup compares
            // against.
            FlexibleGroup group = new FlexibleGroup(all[i], isRoadNameGroup(i));
            groupsList.add(group);
        }
    }
    public final List<String> getGroupUgs() {
        // Translations are computed once and cached; match clears the cache so that a new match is
        // translated afresh.
        if (groupUgs == null) {
            groupUgs = new ArrayList<>();
            for (FlexibleGroup group : groupsList) {
                String ug = group.getUg();
                groupUgs.add(ug);
            }
        }
        return groupUgs;
    }

    /**
     * @param innerIndex 0-based index of the extracted groups
     */
    public final boolean isRoadNameGroup(int innerIndex) {
        return mRoadNameInnerIndices.contains(innerIndex);
    }

    public String composeUg() {
        // The translations fill the template in extraction order, so %1$s takes the first
        // extracted group.
        String[] ugParts = getGroupUgs().toArray(new String[groupsList.size()]);
        return String.format(template, ugParts);
    }

    /**
     * try to match the string
     *
     * @param original input
     * @return true if success
     */
    public boolean match(String original) {
        if (groupsList == null || groupsList.size() > 0) {// always clear groups
            groupsList = new ArrayList<>();
        }
        groupUgs = null;
        return mPatternIndex.match(original, (all) -> collectGroupsWithRoads(original, all));
    }

    @Override
    public String toString() {
        return "FlexiblePatternIndex{" +
            "mPatternIndex=" + mPatternIndex +
            ", mUgTpl='" + template + '\'' +
            ", mRoadNameInnerIndices=" + mRoadNameInnerIndices +
            ", mGroups=" + groupsList +
            ", mGroupUg=" + groupUgs +
            '}';
    }

    public static class FlexibleGroup {
        final String string;
        final boolean isRoadName;//是否为路名，路名另行翻译

        public FlexibleGroup(String string, boolean isRoadName) {
            // A missing group and the literal text null both become an empty string, so
            // translation and formatting never see them.
            this.string = TextUtils.isEmpty(string) || "null".equals(string) ? "" : string;
            this.isRoadName = isRoadName;
        }
        public String getUg() {
            return isRoadName ? Translator3.getInstance().translateRoadName(string)
                : Translator3.getInstance().translateNavi(string, true);
        }

        @Override
        public String toString() {
            return "FlexibleGroup{" +
                "string='" + string + '\'' +
                ", isRoadName=" + isRoadName +
                '}';
        }
    }
}
