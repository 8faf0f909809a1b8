/*
 * Translates text with the first matching road template from static lists shared by all instances:
 * trs holds the raw templates and patternIndices the patterns built from them. Unlike
 * MultiPatternMatcher, matching stops at the first hit, and that pattern alone composes the
 * result.
 */
package app.translate;

import java.util.ArrayList;
import java.util.List;

public class TemplatePatternMatcher extends AbstractPatternMatcher {


    public static List<PatternTemplate> trs = new ArrayList<>();
    public static List<FlexibleRoadPattern> patternIndices = new ArrayList<>();
    public FlexibleRoadPattern matchedPattern;

    public static void addPattern(String pattern, List<Integer> inGroups, String tpl, List<Integer> outGroups) {
        patternIndices.add(new FlexibleRoadPattern(pattern, inGroups, tpl, outGroups));
    }

    public TemplatePatternMatcher(String text) {
        super(text);

        // Builds the patterns on first use; with no templates, the constructor leaves mIsMatch
        // false.
        if(patternIndices.size() == 0) fillPatterns();
        if (patternIndices.size() == 0) return;

        if (mIsMatch = match()) compose();
    }

    @Override
    public void compose() {
        // mUg stays null when composeUg throws, so isMatch() can be true while getUg() is null.
        mUg = null;

        if(matchedPattern == null) return;
        try {
            mUg = matchedPattern.composeUg();
        } catch (Exception e) {
            mUg = null;
        }
    }

    public static void fillPatterns() {
        // Replaces the list, which drops patterns added earlier through addPattern.
        patternIndices = new ArrayList<>();
        if(trs == null) {
            trs = new ArrayList<>();
            return;
        }
        for(PatternTemplate tr: trs) {
            addPattern(tr.pattern, tr.groups, tr.tpl, tr.roads);
        }
    }

    public static void clearPatterns() {
        fillPatterns(new ArrayList<>());
    }

    public static void fillPatterns(List<PatternTemplate> newTrs) {
        trs = newTrs == null ? new ArrayList<>() : newTrs;
        fillPatterns();
    }

    public static boolean isTrsEmpty() {
        return trs == null || trs.isEmpty();
    }

    @Override
    public boolean match() {

        matchedPattern = null;
        for (FlexibleRoadPattern ur : patternIndices) {
            if (ur.match(this.mCn)) {
                matchedPattern = ur;
                return true;
            }
        }
        return false;
    }
}
