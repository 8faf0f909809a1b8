package app.translate;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of {@link PatternIndex}, with a template composing the final string.
 * {@link #template} contains format. e.g. ‘%1$s’
 */
public class FlexiblePattern {

    PatternIndex mPatternIndex;
    public final String template;
    public List<String> groups;

    /**
     * Ctor
     *
     * @param regexPattern regular expression
     * @param list         group numbers to extract
     * @param ugTpl        template not filled
     */
    public FlexiblePattern(String regexPattern, List<Integer> list, String ugTpl) {
        this(new PatternIndex(regexPattern, list), ugTpl);
    }

    public FlexiblePattern(PatternIndex mPatternIndex, String ugTpl) {
        this.mPatternIndex = mPatternIndex;
        this.template = ugTpl;
    }

    private void collectGroups(String in, String[] all) {
        for (int i = 0; i < all.length; i++) {
            String group = all[i];
            // Groups are stored raw, untranslated and possibly null.
            groups.add(group);
        }
    }

    public String compose() {
        String[] ugParts = groups.toArray(new String[groups.size()]);
        // match() must succeed first, because groups is null before it. Positional specifiers such
        // as %1$s pick groups by extracted order, and a null group prints as "null".
        return String.format(template, ugParts);
    }

    /**
     * try to match the string
     *
     * @param original input
     * @return true if success
     */
    public boolean match(String original) {
        // A fresh list, never cleared in place, so a list obtained from an earlier match is not
        // altered.
        if (groups == null || groups.size() > 0) {// always clear groups
            groups = new ArrayList<>();
        }
        return mPatternIndex.match(original, (all) -> collectGroups(original, all));
    }

    @Override
    public String toString() {
        return "FlexiblePatternIndex{" +
            "mPatternIndex=" + mPatternIndex +
            ", mUgTpl='" + template + '\'' +
            ", mGroups=" + groups +
            '}';
    }
}
