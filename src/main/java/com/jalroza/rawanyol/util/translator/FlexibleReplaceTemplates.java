/*
 * Keeps two shared lists of ReplacePatternIndex, one for ASR and one for search, built from
 * PatternTemplate lists that ServerAPI fetches. fillAsr and fillSearch request the templates,
 * treat a null reply as an empty list, rebuild the matching static list, and then pass the raw
 * templates to an optional consumer. Each rebuild assigns a new list object instead of clearing
 * the old one, so code still holding the previous reference keeps the old entries. makeTemporary
 * builds the same kind of list without touching either static field.
 */
package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.util.ServerAPI;

import app.translate.PatternTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Server sourced patterns with translation templates
 */

public class FlexibleReplaceTemplates {

    private static final String TAG = "FlexibleReplaceTemplates";

    /**
     * Replaced as a whole by fillAsrPatterns, with one entry per template in input order;
     * searchPIs below follows the same rule through fillSearchPatterns.
     */
    public static List<ReplacePatternIndex> asrPIs = new ArrayList<>();
    public static List<ReplacePatternIndex> searchPIs = new ArrayList<>();


    public static void fillAsrPatterns(List<PatternTemplate> singleAsrPatterns) {
        asrPIs = new ArrayList<>();
        for (PatternTemplate tr : singleAsrPatterns) {
            add(asrPIs, tr.pattern, tr.groups, tr.tpl);
        }
    }

    public static void fillSearchPatterns(List<PatternTemplate> singleSearchPatterns) {
        searchPIs = new ArrayList<>();
        for (PatternTemplate tr : singleSearchPatterns) {
            add(searchPIs, tr.pattern, tr.groups, tr.tpl);
        }
    }

    /**
     * The local list shadows the static asrPIs field, so the result is private to the caller and
     * shared state is left as it was.
     */
    public static List<ReplacePatternIndex> makeTemporary(List<PatternTemplate> singleAsrPatterns) {
        List<ReplacePatternIndex> asrPIs = new ArrayList<>();
        for (PatternTemplate tr : singleAsrPatterns) {
            add(asrPIs, tr.pattern, tr.groups, tr.tpl);
        }
        return asrPIs;
    }

    /**
     * Returns the same list it was given; the callers in this class ignore the return value.
     */
    private static List<ReplacePatternIndex> add(List<ReplacePatternIndex> patternIndices, String pattern,
                                                 List<Integer> groupIndex, String templateUg) {
        patternIndices.add(new ReplacePatternIndex(pattern, groupIndex, templateUg));
        return patternIndices;
    }

    /**
     * The static list is rebuilt only when ServerAPI invokes the callback, so when that happens
     * depends on ServerAPI; isDev is passed through unchanged.
     */
    public static void fillAsr(boolean isDev, Consumer<List<PatternTemplate>> consumer) {
        ServerAPI.getAsrtpls(new Consumer<List<PatternTemplate>>() {
            @Override
            public void accept(List<PatternTemplate> trs) {
                // A null reply becomes an empty list, so a failed fetch still clears the old
                // patterns instead of keeping them.
                if (trs == null) {
                    trs = new ArrayList<>();
                }
                FlexibleReplaceTemplates.fillAsrPatterns(trs);
                // The consumer receives the templates, not the built ReplacePatternIndex entries,
                // and only after the static list has been replaced.
                if (consumer != null) {
                    consumer.accept(trs);
                }
            }
        }, isDev);
    }

    public static void fillSearch(boolean isDev, Consumer<List<PatternTemplate>> consumer) {
        ServerAPI.getSearchtpls(new Consumer<List<PatternTemplate>>() {
            @Override
            public void accept(List<PatternTemplate> trs) {
                if (trs == null) {
                    trs = new ArrayList<>();
                }
                FlexibleReplaceTemplates.fillSearchPatterns(trs);
                if (consumer != null) {
                    consumer.accept(trs);
                }
            }
        }, isDev);
    }


}
