/*
 * Matches text with a PatternIndex and keeps the chosen groups in order. compose then fills a
 * String.format template with them, so the template's %s slots must follow the group order.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.ArrayList;
import java.util.List;

public class ReplacePatternIndex {
    private static final String TAG = "ReplacePatternIndex";
    PatternIndex mPatternIndex;
    private final String mTpl;
    private List<String> mGroups;

    ReplacePatternIndex(PatternIndex patternIndex, String ugTpl){
        mPatternIndex =  patternIndex;
        mTpl = ugTpl;
    }
    ReplacePatternIndex(String pattern, List<Integer> groupIndexes, String ugTpl){
        this(new PatternIndex(pattern,groupIndexes),ugTpl);
    }

    public boolean match(String cn) {
        // A fresh list is made before each match unless the current one is already empty, so a
        // failed match leaves mGroups empty rather than holding the last result.
        if (mGroups == null || mGroups.size() > 0) {
            mGroups = new ArrayList<>();
        }
        return mPatternIndex.match(cn, groups -> {
            for (int i = 0; i < groups.length; i++) {
                mGroups.add(groups[i]);
            }
        });
    }

    /**
     * Call only after match. Null groups print as "null" with %s, and fewer groups than
     * placeholders throw MissingFormatArgumentException.
     */
    public String compose(){
        String[] strings = mGroups.toArray(new String[mGroups.size()]);
        return String.format(mTpl,strings);
    }

    @Override
    public String toString() {
        return "FlexiblePatternIndex{" +
                "mPatternIndex=" + mPatternIndex +
                ", mUgTpl='" + mTpl + '\'' +
                ", mGroups=" + mGroups +
                '}';
    }
}
