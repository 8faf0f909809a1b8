/*
 * Recognises road names built around the 国, 省, 县, 乡 or 村 with 道 class endings, or 高速, and builds a
 * RoadName from them. Two PatternIndex entries are tried in order on the shared instance. On a
 * match, PatternIndex hands its groups to mConsumer, which creates a new instance, stores it in
 * the shared matcherResult, and builds its name; withPattern then returns that stored instance.
 * Callers therefore depend on matcherResult being read right after match.
 */
package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.util.Consumer;

import app.translate.RoadName;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class PathLineNameGSXYQ extends RoadName {

    private static PathLineNameGSXYQ sThis = new PathLineNameGSXYQ();

    String base;
    String highway;
    String road;

    StringBuilder ug;

    ArrayList<PatternIndex> mPatternIndices;

    /**
     * Every instance builds its own pattern list, including those made in mConsumer. The index
     * arrays order the groups as base, highway and road. Pattern 0 takes the text before the
     * ending as base. Pattern 1 takes the text after a leading class ending as base and puts that
     * class ending in road, with -1 meaning there is no highway group.
     */
    public PathLineNameGSXYQ() {
        setType(RoadName.RoadType.ROAD);

        mPatternIndices = new ArrayList<>();
        mPatternIndices.add(new PatternIndex("(..+)?(((国|省|县|乡|村)道)|高速)",
                new int[]{1, 2, 3}));
        mPatternIndices.add(new PatternIndex("((国|省|县|乡|村)道)(..+)",
                new int[]{3, -1, 1}));
    }

    public static PathLineNameGSXYQ getInstance() {
        return sThis;
    }

    /**
     * When road is set, the translated class ending comes first and base follows untranslated with
     * no separator, so XY国道 gives translate(国道) followed by XY. Otherwise, as for XY高速, the
     * translated base comes first, then a space and the translated 高速.
     */
    public RoadName constructName() {
        if (isEmpty(base)) return null;
        ug = new StringBuilder();

        if (!isEmpty(road)) {
            appendTranslation(road, "");
            ug.append(base);
        } else {
            ug.append(PathLinePatterns.getInstance().translateBaseName(base));
            appendTranslation(highway);
        }
        return setName(ug.toString());
    }

    /**
     * Runs for each successful PatternIndex match and records the new instance in matcherResult
     * before building its name, so matcherResult is set even when constructName returns null.
     */
    Consumer<String[]> mConsumer = new Consumer<String[]>() {
        @Override
        public void accept(String[] ss) {
            PathLineNameGSXYQ name = new PathLineNameGSXYQ();
            matcherResult = name;
            name.base = ss[0];
            name.highway = ss[1];
            name.road = ss[2];
            name.constructName();
        }
    };

    PathLineNameGSXYQ matcherResult;

    /**
     * Pattern 1 is tried only when pattern 0 gives null.
     */
    public static PathLineNameGSXYQ match(String n) {
        PathLineNameGSXYQ result = getInstance().withPattern(n, 0);
        if (result == null) result = getInstance().withPattern(n, 1);
        return result;
    }

    private PathLineNameGSXYQ withPattern(String n, int index) {
        if (mPatternIndices.get(index).match(n, mConsumer)) {
            return matcherResult;
        }
        return null;
    }

    /**
     * Looks up the configured group number and returns null for -1 instead of calling the matcher.
     */
    private String group(Matcher matcher, int patternIndex, int index) {
        int grp = mPatternIndices.get(patternIndex).getGroupIndexes()[index];
        return grp == -1 ? null : matcher.group(grp);
    }

    private RoadName appendTranslation(String cn) {
        return appendTranslation(cn, " ");
    }

    private RoadName appendTranslation(String cn, String separator) {
        if (!isEmpty(cn)) {
            ug.append(separator).append(translate(cn));
        }
        return this;
    }

    private String translate(String cn) {
        return PathLinePatterns.getInstance().translateWithDictionary(cn);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
