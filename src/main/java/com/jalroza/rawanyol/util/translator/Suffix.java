package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/** Matches a known place-name suffix at the end of a name */
public class Suffix {
    private static List<Dict> suffixes;
    private final String base;
    public Dict dict;
    public boolean isMatched;
    public String lead;

    public static Suffix translate(String base) {
        initSuffixes();
        return new Suffix(base).translateSuffix();
    }

    /**
     * Loads the suffix dictionary into memory, keyed by the reversed
     * Chinese text and sorted in descending order, so that a longer
     * suffix comes before any shorter suffix it ends with.
     */
    private static void initSuffixes() {
        // Loaded once, then reused by every later call.
        if (suffixes != null) return;

        List<Dict> suffixList = MapApplication.database().dictDao().findByCategoryAndType(
                Util.DictCategory.POI.ordinal(), Util.DictType.SUFFIX.ordinal());
        TreeMap<String, Dict> tm = new TreeMap<>(Collections.<String>reverseOrder());
        for (Dict dict : suffixList) {
            // Rows sharing the same Chinese text share a key, so the later row replaces the
            // earlier.
            tm.put(new StringBuilder(dict.zh).reverse().toString(), dict);
        }

        suffixes = new ArrayList<>();
        suffixes.addAll(tm.values());
    }

    public Suffix(String base) {
        this.base = base;
    }

    private Suffix translateSuffix() {
        if (base == null) return this;

        int len = base.length();
        // First match wins; the descending order makes this the longest matching suffix.
        for (Dict dict : suffixes) { // iterate over sorted suffixes
            if (base.endsWith(dict.zh)) {
                this.isMatched = true;
                this.dict = dict;
                // A 5-character base with a 2-character suffix leaves a 3-character lead.
                this.lead = base.substring(0, len - dict.zh.length());
                break;
            }
        }

        return this;
    }

    /** Transliterates the leading part and appends the translated suffix, if one matched */
    public String transliterate() {
        if (!isMatched) return Translator.transliterate(base);

        // If the name is only the suffix, lead is empty and no space is added.
        return (lead.isEmpty() ? "" : Translator.transliterate(lead) + " ") + dict.ug;
    }
}
