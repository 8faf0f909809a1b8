/*
 * Splits a Chinese place name into a known suffix, a known prefix and dictionary words between
 * them, each paired with its Uyghur text, and fills the remaining gaps by transliteration.
 * translate loads three static word lists from the local database, then runs the suffix, prefix
 * and mid passes in that order. Each pass records matched Parts in a TreeMap keyed by start
 * offset. transliterate covers the ranges still uncovered, then joins the ug text of all parts
 * with spaces, in offset order.
 */
package com.jalroza.rawanyol.util.translator;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Affix {
    private static final String TAG = "Affix";

    /**
     * A span of the original text: offset is where it starts and dict holds its text. A Part
     * without a dict is unmatched and has length zero.
     */
    static class Part {
        Dict dict;
        int offset;

        /**
         * Copies only zh and ug into a fresh Dict, so a later write to this Part's ug (as
         * transliterate does) never changes the shared dictionary entry.
         */
        void fill(int offset, Dict dict) {
            this.offset = offset;
            this.dict = new Dict();
            this.dict.zh = dict.zh;
            this.dict.ug = dict.ug;
        }

        // 已经在Dict里找到
        boolean isMatched() {
            return dict != null;
        }

        int getLength() {
            return isMatched() ? dict.zh.length() : 0;
        }

        int endPosition() {
            return offset + getLength();
        }
    }

    /**
     * Word lists shared by every instance and filled lazily by translate. They stay empty until
     * isUg and isDbReady both hold.
     */
    private static List<Dict> prefixes = new ArrayList<>();
    private static List<Dict> suffixes = null;
    private static List<Dict> mids = new ArrayList<>();


    public TreeMap<Integer, Part> parts = new TreeMap<>();

    private final String original; // the zh string

    /**
     * Loads only while the list is empty. Any early return or exception leaves it empty, so the
     * next translate call tries again.
     */
    private static void initProp(List<Dict> prop, Util.DictType type) {
        if (!prop.isEmpty()) return;
        try {
            if (!MapApplication.getStatic().isUg()) return;
            if (!MapApplication.getStatic().isDbReady()) return;
            Database db = MapApplication.database();
            if (db == null) return;
            prop.addAll(db.dictDao().findByCategoryAndType(Util.DictCategory.POI.ordinal(), type.ordinal()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like initProp, any early exit leaves suffixes as an empty list, and the load is retried on
     * the next call.
     */
    private static void initSuffixes() {
        if (suffixes != null && !suffixes.isEmpty()) return;
        try {
            if (!MapApplication.getStatic().isUg()) {
                suffixes = new ArrayList<>();
                return;
            }
            if (!MapApplication.getStatic().isDbReady()) {
                suffixes = new ArrayList<>();
                return;
            }
            Database db = MapApplication.database();
            List<Dict> suffixList = new ArrayList<>();
            if (db != null) {
                suffixList = db.dictDao().findByCategoryAndType(Util.DictCategory.POI.ordinal(), Util.DictType.SUFFIX.ordinal());
            }
            // Keys are the reversed zh strings, sorted in descending order. Among suffixes that
            // all fit the end of a name, the longer one therefore comes first; for example,
            // reversed keys "BA" and "B" are ordered "BA" then "B". translateSuffix's first hit is
            // then the longest. If two rows have the same zh, only the last one is kept.
            TreeMap<String, Dict> map = new TreeMap<>(Collections.reverseOrder());
            for (Dict suffix : suffixList) {
                map.put(new StringBuilder(suffix.zh).reverse().toString(), suffix);
            }
            suffixes = new ArrayList<>();
            suffixes.addAll(map.values());
        } catch (Exception e) {
            e.printStackTrace();
            suffixes = new ArrayList<>();
        }
    }

    /**
     * Synchronized because this call fills the static lists.
     */
    public static synchronized Affix translate(String zh) {
        initProp(prefixes, Util.DictType.PREFIX);
        initProp(mids, Util.DictType.TRANS);
        initSuffixes();
        return new Affix(zh)
                .translateSuffix()
                .translatePrefix()
                .translateMids();
    }

    public Affix(String str) {
        this.original = str;
    }

    /**
     * Takes the first suffix in sorted order that the original ends with and places it at length
     * minus suffix length; a 2-char suffix on a 5-char name sits at offset 3.
     */
    private Affix translateSuffix() {
        if (this.original == null) return this;
        int startPosition = this.original.length();
        Part suffix = new Part();
        for (Dict d : suffixes) {
            if (this.original.endsWith(d.zh)) {
                suffix.fill(startPosition - d.zh.length(), d);
                break;
            }
        }
        if (suffix.isMatched()) {
            parts.put(suffix.offset, suffix);
        }
        return this;
    }

    private Affix translatePrefix() {
        if (this.original == null) return this;
        // Prefixes are only searched in the text before the suffix, so the two can never overlap.
        // The first matching entry wins, in the order the database returned them.
        int firstPosition = parts.isEmpty() ? this.original.length() : parts.firstKey();
        String untilSuffix = this.original.substring(0, firstPosition);
        Part prefix = new Part();
        for (Dict p : prefixes) {
            if (untilSuffix.startsWith(p.zh)) {
                prefix.fill(0, p);
                break;
            }
        }
        if (prefix.isMatched()) {
            parts.put(prefix.offset, prefix);
        }
        return this;
    }

    // 在suffix, prefix之间，已经被处理的（parts中的）地方之外的地方，
    // 找词典里匹配的
    private Affix translateMids() {
        if (this.original == null) return this;
        Part nonTranslated;
        // Walks the gaps from left to right. On the first dictionary hit it records the part and
        // starts again from the beginning, because the new part splits a gap. It stops when a
        // whole pass finds no hit.
        for (int i=0; i < this.original.length(); i=nonTranslated.endPosition()) {
            nonTranslated = nextNonTranslated(i);
            if (nonTranslated == null) {
                return this;
            }
            Part mid = translateMid(nonTranslated);
            if (mid.isMatched()) {
                parts.put(mid.offset, mid);
                return translateMids();
            }
        }
        return this;
    }

    /**
     * Takes the first mids entry, in database order, that occurs anywhere inside the gap text, and
     * places it at the gap offset plus its index. Returns an unmatched Part if none is found.
     */
    private Part translateMid(Part sub) {
        Part matched = new Part();
        for (Dict d : mids) {
            int index = sub.dict.zh.indexOf(d.zh);
            if (index > -1) {
                matched.fill(sub.offset+index, d);
                break;
            }
        }
        return matched;
    }

    /**
     * Returns the gap that starts at offset. If a part starts there, it recurses from that part's
     * end. Example: parts 0..2 and 5..7 in a 7-char name; offset 0 gives the gap 2..5. The offset
     * must sit in a gap or at the start of a part, because ceilingEntry ignores a part that begins
     * before it.
     */
    private Part nextNonTranslated(int offset) {
        if (this.original == null
                || offset >= this.original.length()) return null;
        Map.Entry<Integer, Part> nextEntry = this.parts.ceilingEntry(offset);
        if (nextEntry == null) {
            return makeNonTranslatedPart(offset, this.original.length()); // 最后一个
        }
        if (nextEntry.getKey() > offset) { // 既不是第一个，前面还有没翻译的。
            return makeNonTranslatedPart(offset, nextEntry.getKey());
        }
        return nextNonTranslated(nextEntry.getValue().endPosition()); // 说明刚好挨着一段已经被翻译, 尝试下一个。
    }

    /**
     * The gap's Dict carries only zh; its ug stays null until transliterate fills it.
     */
    private Part makeNonTranslatedPart(int offset, Integer tail) {
        Part part = new Part();
        Dict dict = new Dict();
        dict.zh = this.original.substring(offset, tail);
        part.fill(offset, dict);
        return part;
    }

    /**
     * Stores each transliterated gap in parts, so a second call finds no gaps left and joins the
     * same parts again.
     */
    public String transliterate() {
        if (this.original == null) return null;
        Part nonTranslated;
        for (int i=0; i < this.original.length(); i=nonTranslated.endPosition()) {
            nonTranslated = nextNonTranslated(i);
            if (nonTranslated == null) {
                break;
            }
            nonTranslated.dict.ug = Translator.transliterate(nonTranslated.dict.zh);
            parts.put(nonTranslated.offset, nonTranslated);
        }
        // assume always have entire coverage
        String ug = "";
        for (Part part : this.parts.values()) {
            ug += " " + part.dict.ug;
        }
        return ug.trim();
    }
}
