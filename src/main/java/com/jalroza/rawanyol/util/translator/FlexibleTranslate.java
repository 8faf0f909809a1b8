/*
 * Translates the input string by trying flexible patterns, and the first pattern that matches
 * supplies the translation template. The static trs list holds the templates and patternIndices
 * holds the entries built from them; all instances share both. Each constructor rebuilds the
 * entries from trs if they are empty, then runs match and, only on success, compose.
 */
package com.jalroza.rawanyol.util.translator;

import app.translate.PatternTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Flexible pattern with translation template
 */

public class FlexibleTranslate extends SpecialTranslate {

    private static final String TAG = "FlexibleTranslate";

    /**
     * patternIndices is derived from trs and is only refreshed by fillPatterns, so assigning trs
     * directly has no effect until that runs.
     */
    public static List<PatternTemplate> trs = new ArrayList<>();
    public static List<FlexiblePatternIndex> patternIndices = new ArrayList<>();

    public FlexibleTranslate(String cn) {
        super(cn);
        // The first instance after a clear or a fresh start rebuilds the entries; if trs is also
        // empty, the constructor returns with the match state left as the superclass set it.
        if (patternIndices.isEmpty()) {
            fillPatterns();
        }
        if (patternIndices.isEmpty()) {
            return;
        }
        mIsMatch = match();
        if (mIsMatch)
            compose();
    }

    public static void fillPatterns() {
        patternIndices = new ArrayList<>();
        for (PatternTemplate tr : trs) {
            add(tr.pattern, tr.groups, tr.tpl, tr.roads);
        }
    }

    public static void fillPatterns(List<PatternTemplate> singlePatterns) {
        FlexibleTranslate.trs = singlePatterns;
        fillPatterns();
    }

    /**
     * Stores an empty trs, so later constructors find no patterns and return early.
     */
    public static void clearPatterns() {
        fillPatterns(new ArrayList<>());
    }

    private static void add(String pattern, List<Integer> groupIndex, String templateUg, List<Integer> roadNameIndices) {
        patternIndices.add(new FlexiblePatternIndex(pattern, groupIndex, templateUg, roadNameIndices));
    }

    public static boolean isTrsEmpty() {
        return trs == null || trs.isEmpty();
    }


    private FlexiblePatternIndex mMatchedPattern;

    /**
     * Patterns are tried in list order, so an earlier template takes priority over any later
     * template that would also match.
     */
    @Override
    boolean match() {
        mMatchedPattern = null;
        for (FlexiblePatternIndex patternIndex : patternIndices) {
            if (patternIndex.match(mCn)) {
                mMatchedPattern = patternIndex;
                return true;
            }
        }
        return false;
    }

    @Override
    void compose() {
        // mUg ends up null when nothing matched or when composeUg throws.
        mUg = null;
        if (mMatchedPattern == null) return;
        try {
            mUg = mMatchedPattern.composeUg();
        } catch (Exception ex) {
            // a failing template leaves the translation empty
        }
    }

}
