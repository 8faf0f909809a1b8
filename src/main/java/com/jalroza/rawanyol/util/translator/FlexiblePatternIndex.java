/*
 * Pairs a regex, applied through PatternIndex, with a format template. match captures the selected
 * groups and marks as road names those whose position is listed in mRoadNameInnerIndices.
 * composeUg translates road groups with translateRoadName and the others with translateNavi, then
 * fills them into the template in group order. match must succeed before composeUg. Each match
 * resets the groups and the cached translations.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FlexiblePatternIndex {
    private static final String TAG = "FlexiblePatternIndex";

    PatternIndex mPatternIndex;
    private final String mUgTpl;
    List<Integer> mRoadNameInnerIndices;
    private List<FlexibleGroup> mGroups;
    private List<String> mGroupUg;

    /**
     * A null index list becomes an empty one, so no group is treated as a road name.
     */
    FlexiblePatternIndex(PatternIndex patternIndex, String ugTpl, List<Integer> mRoadNameInnerIndices) {
        this.mPatternIndex = patternIndex;
        this.mUgTpl = ugTpl;
        this.mRoadNameInnerIndices = mRoadNameInnerIndices;
        if (mRoadNameInnerIndices == null) {
            this.mRoadNameInnerIndices = new ArrayList<>();
        }
    }

    FlexiblePatternIndex(String pattern, List<Integer> groupRefs, String ugTpl, List<Integer> mRoadNameInnerIndices) {
        this(new PatternIndex(pattern, groupRefs), ugTpl, mRoadNameInnerIndices);
    }

    FlexiblePatternIndex(String pattern, List<Integer> groupRefs, String ugTpl) {
        this(pattern, groupRefs, ugTpl, null);
    }

    public boolean match(String str) {
        // Keeps an empty list and otherwise starts a new one, so groups from an earlier match
        // never carry over.
        if (this.mGroups == null || this.mGroups.size() > 0) {
            this.mGroups = new ArrayList<>();
        }
        this.mGroupUg = null;
        // isRoadName gets positions in the callback array, not regex group numbers.
        return this.mPatternIndex.match(str, (m) -> {
            for (int i=0; i<m.length; i++) {
                FlexibleGroup group = new FlexibleGroup(m[i], isRoadName(i));
                this.mGroups.add(group);
            }
        });
    }

    private boolean isRoadName(int index) {
        return mRoadNameInnerIndices.contains(index);
    }

    public String composeUg() {
        // The translations are cached in mGroupUg until the next match. If the template has more
        // %s than there are groups, String.format throws.
        String[] args = getGroupUg().toArray(new String[mGroups.size()]);
        return String.format(mUgTpl, (Object[])args);
    }

    private List<String> getGroupUg() {
        if (this.mGroupUg == null) {
            this.mGroupUg = new ArrayList<>();
            for (FlexibleGroup g : this.mGroups) {
                String ug = g.getUg();
                this.mGroupUg.add(ug);
            }
        }
        return this.mGroupUg;
    }

    @Override
    public String toString() {
        return "FlexiblePatternIndex{" +
                "mPatternIndex=" + mPatternIndex +
                ", mUgTpl='" + mUgTpl + '\'' +
                ", mRoadNameInnerIndices=" + mRoadNameInnerIndices +
                ", mGroups=" + mGroups +
                ", mGroupUg=" + mGroupUg +
                '}';
    }

    static class FlexibleGroup {
        final String string;
        final boolean isRoadName;

        FlexibleGroup(String string, boolean isRoadName) {
            // Null, empty or the literal text "null" all become empty, so an absent group adds
            // nothing to the output.
            this.string = TextUtils.isEmpty(string) || "null".equals(string) ? "" : string;
            this.isRoadName = isRoadName;
        }

        public String getUg() {
            return isRoadName ? Translator.getInstance().translateRoadName(string)
                    : Translator.getInstance().translateNavi(string, true);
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
