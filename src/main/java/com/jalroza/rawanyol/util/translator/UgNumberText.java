/*
 * Reads a number written as Uyghur words inside a string and rewrites the string with digits in
 * place of those words. The Text enum pairs each word and its suffixed th form with a value, and
 * the class-level patterns are built from those words. The constructor matches getPatternIndex
 * against the string, adds up hundreds, tens and units, and records the text before and after the
 * number. textToNum first uses findNum to locate a number word bounded by spaces, builds the
 * object on the rest of the string and returns it only on a match; compose then joins head, digits
 * and tail.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Map from Uyghur text to number
public class UgNumberText {
    private static final String TAG = "UgNumberText";
    /**
     * Each constant's value is what numForText returns for either its text or its th spelling.
     */
    enum Text {
        NOL("\u0646\u06c6\u0644", 0),
        BIR("\u0628\u0649\u0631", 1),
        IKKI("\u0626\u0649\u0643\u0643\u0649", 2, "\u0626\u0649\u0643\u0643\u0649\u0646\u0686\u0649"),
        UQ("\u0626\u06c8\u0686", 3),
        TOT("\u062a\u06c6\u062a", 4),
        BEX("\u0628\u06d5\u0634", 5),
        ALTE("\u0626\u0627\u0644\u062a\u06d5", 6, "\u0626\u0627\u0644\u062a\u0649\u0646\u0686\u0649"),
        YETTE("\u064a\u06d5\u062a\u062a\u06d5", 7, "\u064a\u06d5\u062a\u062a\u0649\u0646\u0686\u0649"),
        SEKKIZ("\u0633\u06d5\u0643\u0643\u0649\u0632", 8),
        TOKKUZ("\u062a\u0648\u0642\u0642\u06c7\u0632", 9),
        ON("\u0626\u0648\u0646", 10),
        YIGIRME("\u064a\u0649\u06af\u0649\u0631\u0645\u06d5", 20, "\u064a\u0649\u06af\u0649\u0631\u0645\u0649\u0646\u0686\u0649"),
        OTTUZ("\u0626\u0648\u062a\u062a\u06c7\u0632", 30),
        KIRIK("\u0642\u0649\u0631\u0649\u0642", 40),
        ELLIK("\u0626\u06d5\u0644\u0644\u0649\u0643", 50),
        ATMIX("\u0626\u0627\u062a\u0645\u0649\u0634", 60),
        YETMIX("\u064a\u06d5\u062a\u0645\u0649\u0634", 70),
        SEKSEN("\u0633\u06d5\u0643\u0633\u06d5\u0646", 80, "\u0633\u06d5\u0643\u0633\u0649\u0646\u0649\u0646\u0686\u0649"),
        TOKSAN("\u062a\u0648\u0642\u0633\u0627\u0646", 90, "\u062a\u0648\u0642\u0633\u0649\u0646\u0649\u0646\u0686\u0649"),
        YUZ("\u064a\u06c8\u0632", 100),

        MING("\u0645\u0649\u06ad", 1000);

        public final String text;
        public final int value;
        public final String th;

        Text(String text, int value) {
            // th defaults to text plus a fixed suffix; constants whose suffixed spelling differs
            // from that use the three-argument constructor.
            this(text, value, text + "\u0649\u0646\u0686\u0649");
        }

        Text(String text, int value, String th) {
            this.text = text;
            this.value = value;
            this.th = th;
        }
    }

    /**
     * Alternation of the ten unit words, used for both the hundreds digit and the units group.
     */
    private static final String B = Text.NOL.text + "|" + Text.BIR.text + "|" + Text.IKKI.text
            + "|" + Text.UQ.text + "|" + Text.TOT.text + "|" + Text.BEX.text + "|" + Text.ALTE.text
            + "|" + Text.YETTE.text + "|" + Text.SEKKIZ.text + "|" + Text.TOKKUZ.text;
    private static final String B_TH = Text.NOL.th + "|" + Text.BIR.th + "|" + Text.IKKI.th
            + "|" + Text.UQ.th + "|" + Text.TOT.th + "|" + Text.BEX.th + "|" + Text.ALTE.th
            + "|" + Text.YETTE.th + "|" + Text.SEKKIZ.th + "|" + Text.TOKKUZ.th;

    /**
     * Alternation of the tens words, from ten to ninety.
     */
    private static final String O = Text.ON.text + "|" + Text.YIGIRME.text + "|" + Text.OTTUZ.text
            + "|" + Text.KIRIK.text + "|" + Text.ELLIK.text + "|" + Text.ATMIX.text
            + "|" + Text.YETMIX.text + "|" + Text.SEKSEN.text + "|" + Text.TOKSAN.text;
    private static final String O_TH = Text.ON.th + "|" + Text.YIGIRME.th + "|" + Text.OTTUZ.th
            + "|" + Text.KIRIK.th + "|" + Text.ELLIK.th + "|" + Text.ATMIX.th
            + "|" + Text.YETMIX.th + "|" + Text.SEKSEN.th + "|" + Text.TOKSAN.th;

    public static int numForText(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }

        // Scans constants in declaration order and returns the first whose text or th equals the
        // whole input; empty or unknown input gives -1.
        for (Text t : Text.values()) {
            if (t.text.equals(text) || t.th.equals(text)) {
                return t.value;
            }
        }

        return -1;
    }

    /**
     * The th forms come before the bare words. Where a th form starts with its bare word, putting
     * the bare word first would end the match at the stem, and findNum would then reject it
     * because a suffix letter, not a space, follows.
     */
    public static final Pattern any = Pattern.compile(B_TH + "|" + O_TH + "|" + B + "|" + O + "|" + Text.YUZ.text);

    private static final String BIRLER = "(" + B + ")";
    private static final String ONLAR = "(" + O + ")";

    /**
     * Group 1 is the whole hundreds part, group 2 its optional digit word, group 3 the tens word
     * and group 4 the units word; index 0 requests the whole match. Every part is optional, so the
     * pattern can match an empty string, which the constructor rejects.
     */
    public static final PatternIndex yuzler = new PatternIndex(
            "(" + BIRLER + "? ?" + Text.YUZ.text + ")?(?: ?" + ONLAR + ")?(?: ?" + BIRLER + ")?",
            new int[] {0, 2, 3, 4}
    );

    /**
     * Same group layout as yuzler, except that the units word must be a th form and is required.
     */
    public static final PatternIndex yuzler_inji = new PatternIndex(
            "(" + BIRLER + "? ?" + Text.YUZ.text + ")? ?" + ONLAR + "? ?(" + B_TH + ")",
            new int[] {0, 2, 3, 4}
    );

    /**
     * Has no units group, so its matches carry only three entries and the constructor leaves
     * birStr null.
     */
    public static final PatternIndex yuzler_onlar_inji = new PatternIndex(
            "(" + BIRLER + "? ?" + Text.YUZ.text + ")? ?(" + O_TH + ")",
            new int[] {0, 2, 3}
    );

    public boolean isMatch;
    public String wholeNumStr;
    public String head;
    public String tail;
    public String yuzStr;
    public String onStr;
    public String birStr;

    public int number;

    public UgNumberText(String str) {
        // Example: with the BIR, YUZ, YIGIRME and UQ words separated by spaces, yuzStr is BIR,
        // onStr is YIGIRME and birStr is UQ, giving 100 * 1 + 20 + 3 = 123.
        if (getPatternIndex().match(str, match -> {
            wholeNumStr = match[0];
            yuzStr = match[1];
            onStr = match[2];
            birStr = (match.length <= 3) ? null : match[3];

            // indexOf finds the first occurrence of the matched text, which becomes the split
            // point for head and tail.
            int index = str.indexOf(wholeNumStr);
            int end = index + wholeNumStr.length();
            //head and tail WITHOUT wholeNum
            head = index > 0 ? str.substring(0, index) : "";
            tail = end < str.length() ? str.substring(end) : "";
        })) {

            boolean hasYuz = wholeNumStr != null && wholeNumStr.contains(Text.YUZ.text);
            // A match with no number part at all, such as the empty match that the all-optional
            // groups allow, is treated as no match.
            if (!hasYuz && TextUtils.isEmpty(yuzStr) && TextUtils.isEmpty(onStr)
                    && TextUtils.isEmpty(birStr)) {
                number = -1;
                isMatch = false;
                return;
            }

            isMatch = true;
            number = 0;

            if (!TextUtils.isEmpty(yuzStr)) {
                number += 100 * numForText(yuzStr);
            } else if (hasYuz) {
                // A YUZ word with no digit word before it counts as 100.
                number += 100;
            }

            if (!TextUtils.isEmpty(onStr)) {
                number += numForText(onStr);
            }

            if (!TextUtils.isEmpty(birStr)) {
                number += numForText(birStr);
            }
        } else {
            number = -1;
            isMatch = false;
        }
    }

    /**
     * A subclass can override this to swap the pattern, but the constructor calls it before any
     * subclass field is initialized.
     */
    public PatternIndex getPatternIndex() {
        return yuzler;
    }

    public String compose() {
        // Returns null when unmatched; otherwise the digits replace the words, as in head, then
        // 123, then tail.
        if (!isMatch) {
            return null;
        }

        return new StringBuilder(head).append(number).append(tail).toString();
    }

    @Override
    public String toString() {
        return "UgNumberText{" +
                "isMatch=" + isMatch +
                ", wholeNumStr='" + wholeNumStr + '\'' +
                ", head='" + head + '\'' +
                ", tail='" + tail + '\'' +
                ", yuzStr='" + yuzStr + '\'' +
                ", onStr='" + onStr + '\'' +
                ", birStr='" + birStr + '\'' +
                ", number=" + number +
                ", compose=\n" + compose() +
                "\n}";
    }

    public static UgNumberText textToNum(String str) {
        // The object is built on the text from the first bounded number word onward, so its own
        // head covers only that suffix; when the word is not at the start, head is replaced with
        // the text before index. Returns null when there is no bounded word or the constructor
        // found no match.
        int index = findNum(str);
        if (index > -1) {
            UgNumberText out = new UgNumberText(str.substring(index));
            if (index > 0) {
                out.head = str.substring(0, index);
            }

            if (out.isMatch) {
                return out;
            }
        }
        return null;
    }

    //start of the first number word standing between spaces, or -1 if not found
    static int findNum(String str) {
        int start;
        boolean found = false;

        Matcher m = any.matcher(str);

        for (start = 0; !found && m.find(); ) {
            // The string's start and end count as boundaries just as a space does; a match glued
            // to other letters is skipped, and the search goes on to the next one.
            boolean startOk = m.start() <= 0 || str.charAt(m.start()-1) == ' ';
            boolean endOk = str.length() <= m.end() || str.charAt(m.end()) == ' ';
            found = startOk && endOk;

            if (found) {
                start = m.start();
                break;
            }
        }

        return found ? start : -1;
    }
}
