/*
 * Pairs a compiled regex with a list of group numbers. On a match it hands the chosen groups to a
 * callback as an array in list order, so callers read results by position rather than by group
 * number.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.util.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternIndex {
    Pattern mPattern;
    int[] mGroupIndexes;
    public PatternIndex(String pattern, List<Integer> groupIndexList){
        this(pattern,Util.listToInts(groupIndexList));
    }
    public PatternIndex(String pattern, int[] groupIndexList){
        mPattern = Pattern.compile(pattern);
        mGroupIndexes = groupIndexList;
    }
    public Pattern getPattern(){ return mPattern; }
    public int[] getGroupIndexes(){ return  mGroupIndexes; }
    public int getGroupIndex(int i) { return mGroupIndexes[i]; }

    /**
     * Null or empty input returns false without calling the consumer. find() is used, so the
     * pattern may match anywhere unless it anchors itself. Groups that took no part in the match
     * arrive as null. The consumer runs before match returns.
     */
    public boolean match(String cn, Consumer<String[]> groupConsumer){
        if(TextUtils.isEmpty(cn)){ return false; }
        Matcher matcher = mPattern.matcher(cn);
        if (matcher.find()) {
            String[] groups = new String[mGroupIndexes.length];
            // a negative index leaves its slot null
            for (int i = 0; i < mGroupIndexes.length; i++) {
                if (mGroupIndexes[i] > -1)
                    groups[i] = matcher.group(mGroupIndexes[i]);
            }
            groupConsumer.accept(groups);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "PatternIndex{" +
                "mPattern=" + mPattern.pattern() +
                ", mGroupIndexes=" + Arrays.toString(mGroupIndexes) +
                '}';
    }

}
