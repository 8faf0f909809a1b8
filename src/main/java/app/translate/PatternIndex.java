package app.translate;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.Consumer2;

import app.data.AppUtils;

/**
 * A {@link Pattern} with the indexes of the groups to extract.
 */
public class PatternIndex {
    Pattern mPattern;
    int[] mGroupIndexes;

    /**
     * Ctor
     *
     * @param regexPattern regular expression
     * @param list         group numbers to extract; negative to skip
     */
    public PatternIndex(String regexPattern, List<Integer> list) {
        this(regexPattern, AppUtils.listToInts(list));
    }

    /**
     * try to match the string
     * @param hanzi input
     * @param consumer0 do something with matched result
     * @return true if success
     */
    public boolean match(String hanzi, Consumer2<String[]> consumer0) {
        // Null or empty input returns false without calling the consumer.
        if (TextUtils.isEmpty(hanzi)) return false;
        Matcher matcher = mPattern.matcher(hanzi);
        // Uses find(), not matches(), so an unanchored pattern may match a substring. Only the
        // first match is used.
        if (matcher.find()) {
            // One slot per configured index, in configured order. A negative index, or a group
            // that took no part in the match, leaves null.
            String[] out = new String[mGroupIndexes.length];
            for (int i = 0; i < mGroupIndexes.length; i++) {
                int index = mGroupIndexes[i];//group number
                if (index > -1) {
                    out[i] = matcher.group(index);
                }
            }
            consumer0.accept(out);
            return true;
        }
        return false;
    }

    /**
     * Ctor
     *
     * @param regexPattern regular expression
     * @param groupIndices   group numbers to extract; negative to skip
     */
    public PatternIndex(String regexPattern, int[] groupIndices) {
        mPattern = Pattern.compile(regexPattern);
        // The array is kept as passed, not copied.
        mGroupIndexes = groupIndices;
    }

    @Override
    public String toString() {
        return "PatternIndex{" +
            "mPattern=" + mPattern.pattern() +
            ", mGroupIndexes=" + Arrays.toString(mGroupIndexes) +
            '}';
    }
}
