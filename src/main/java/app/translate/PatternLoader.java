/*
 * Builds FlexiblePattern lists from PatternTemplate records, either into the shared static asrPIs
 * and searchPIs lists or into a separate list. fillAsr and fillSearch request templates through
 * RemoteApi, rebuild the matching list inside the callback, then hand the templates to the
 * caller's consumer.
 */
package app.translate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.core.RemoteApi;

public class PatternLoader {
    public static List<FlexiblePattern> addPattern(
            List<FlexiblePattern> list,
            String pattern,
            List<Integer> groups,
            String template) {
        list.add(new FlexiblePattern(pattern, groups, template));
        return list;
    }

    /**
     * Refills assign a new list rather than clearing the old one, so a holder of the old
     * reference, such as a MultiPatternMatcher already built, keeps the old patterns.
     */
    public static List<FlexiblePattern> asrPIs = new ArrayList<>();
    public static List<FlexiblePattern> searchPIs = new ArrayList<>();



    public static void fillAsr(boolean clearCache, Consumer<List<PatternTemplate>> consumer) {
        RemoteApi.getAsrtpls(new Consumer<List<PatternTemplate>>() {
            @Override
            public void accept(List<PatternTemplate> trs) {
                // A null response is treated as empty, which leaves asrPIs empty, and the consumer
                // then receives that empty list.
                if(trs == null) trs = new ArrayList<>();
                fillAsrPatterns(trs);

                if(consumer != null) consumer.accept(trs);
            }
        }, clearCache);
    }

    public static void fillAsrPatterns(List<PatternTemplate> trs ) {
        asrPIs = new ArrayList<>();
        for(PatternTemplate tr : trs) {
            addPattern(asrPIs, tr.pattern, tr.groups, tr.tpl);
        }
    }


    public static void fillSearch(boolean clearCache, Consumer<List<PatternTemplate>> consumer) {
        RemoteApi.getSearchtpls(new Consumer<List<PatternTemplate>>() {
            @Override
            public void accept(List<PatternTemplate> trs) {
                if(trs == null) trs = new ArrayList<>();
                fillSearchPatterns(trs);

                if(consumer != null) consumer.accept(trs);
            }
        }, clearCache);
    }

    public static void fillSearchPatterns(List<PatternTemplate> trs ) {
        searchPIs = new ArrayList<>();
        for(PatternTemplate tr : trs) {
            addPattern(searchPIs, tr.pattern, tr.groups, tr.tpl);
        }
    }

    /**
     * Leaves asrPIs and searchPIs untouched.
     */
    public static List<FlexiblePattern> makeTemporary(List<PatternTemplate> trs) {
        List<FlexiblePattern> list = new ArrayList<>();

        for(PatternTemplate tr : trs) {
            addPattern(list, tr.pattern, tr.groups, tr.tpl);
        }

        return list;
    }
}
