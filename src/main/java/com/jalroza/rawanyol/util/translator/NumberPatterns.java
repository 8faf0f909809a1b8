/*
 * Converts Chinese numerals of at most two digits either to an int (DIGIT mode) or to
 * space-separated Uyghur words (SCRIPT mode), using two regexes and lookup maps. One shared
 * instance is created eagerly, and its public mode field is shared by every caller. main prints
 * the same samples in both modes.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberPatterns {

    private static NumberPatterns sThis = new NumberPatterns();

    /**
     * Group 1 is an optional single non-十 character, group 3 is 十 and group 4 is the character
     * after it. For example, 四十五 gives 四, 十 and 五, while 十二 gives an empty group 1.
     */
    public Pattern digitPattern = Pattern.compile("([^十]?)((十)(.?))?");
    /**
     * Group 1 takes an optional non-十 character plus an optional 十, and group 2 takes the next
     * character: 四十五 splits into 四十 and 五, 十二 into 十 and 二, and 一 into 一 and an empty group.
     */
    public Pattern scriptPattern = Pattern.compile("([^十]?十?)(.?)");

    /**
     * Keys are single digits and the written tens forms, which matches what scriptPattern can put
     * in group 1; a key that is not in the map returns null.
     */
    private HashMap<String, String> mCnUgMap = new HashMap<>();
    private HashMap<Integer, String> mNumberUgMap = new HashMap<>();
    private HashMap<String, Integer> mCnNumberMap = new HashMap<>();

    /**
     * Shared by all callers of getInstance; setMode changes it for everyone and returns the
     * instance for chaining.
     */
    public Mode mode = Mode.DIGIT;

    private NumberPatterns() {
        prepare();
    }

    private void prepare() {
        prepareCnUg();
        prepareNumberUg();
        prepareCnNumber();
    }

    private void prepareCnNumber() {
        mCnNumberMap.put("零", 0);
        mCnNumberMap.put("一", 1);
        mCnNumberMap.put("二", 2);
        mCnNumberMap.put("三", 3);
        mCnNumberMap.put("四", 4);
        mCnNumberMap.put("五", 5);
        mCnNumberMap.put("六", 6);
        mCnNumberMap.put("七", 7);
        mCnNumberMap.put("八", 8);
        mCnNumberMap.put("九", 9);

        mCnNumberMap.put("十", 10);
        mCnNumberMap.put("二十", 20);
        mCnNumberMap.put("三十", 30);
        mCnNumberMap.put("四十", 40);
        mCnNumberMap.put("五十", 50);
        mCnNumberMap.put("六十", 60);
        mCnNumberMap.put("七十", 70);
        mCnNumberMap.put("八十", 80);
        mCnNumberMap.put("九十", 90);
    }

    private void prepareNumberUg() {
        mNumberUgMap.put(0, "نۆل");
        mNumberUgMap.put(1, "بىر");
        mNumberUgMap.put(2, "ئىككى");
        mNumberUgMap.put(3, "ئۈچ");
        mNumberUgMap.put(4, "تۆت");
        mNumberUgMap.put(5, "بەش");
        mNumberUgMap.put(6, "ئالتە");
        mNumberUgMap.put(7, "يەتتە");
        mNumberUgMap.put(8, "سەككىز");
        mNumberUgMap.put(9, "توققۇز");
        mNumberUgMap.put(10, "ئون");
        mNumberUgMap.put(20, "يىگىرمە");
        mNumberUgMap.put(30, "ئوتتۇز");
        mNumberUgMap.put(40, "قىرىق");
        mNumberUgMap.put(50, "ئەللىك");
        mNumberUgMap.put(60, "ئاتمىش");
        mNumberUgMap.put(70, "يەتمىش");
        mNumberUgMap.put(80, "سەكسەن");
        mNumberUgMap.put(90, "توقسان");
    }

    private void prepareCnUg() {
        mCnUgMap.put("零", "نۆل");
        mCnUgMap.put("一", "بىر");
        mCnUgMap.put("二", "ئىككى");
        mCnUgMap.put("三", "ئۈچ");
        mCnUgMap.put("四", "تۆت");
        mCnUgMap.put("五", "بەش");
        mCnUgMap.put("六", "ئالتە");
        mCnUgMap.put("七", "يەتتە");
        mCnUgMap.put("八", "سەككىز");
        mCnUgMap.put("九", "توققۇز");

        mCnUgMap.put("十", "ئون");
        mCnUgMap.put("二十", "يىگىرمە");
        mCnUgMap.put("三十", "ئوتتۇز");
        mCnUgMap.put("四十", "قىرىق");
        mCnUgMap.put("五十", "ئەللىك");
        mCnUgMap.put("六十", "ئاتمىش");
        mCnUgMap.put("七十", "يەتمىش");
        mCnUgMap.put("八十", "سەكسەن");
        mCnUgMap.put("九十", "توقسان");
    }

    public static NumberPatterns getInstance() {
        return sThis;
    }

    public static void main(String[] args) {
        getInstance();
        testSome();
        // Leaves the shared instance in SCRIPT mode after the second run.
        getInstance().mode = Mode.SCRIPT;
        testSome();

    }

    private static void testSome() {
        testFor("一");
        testFor("十");
        testFor("十二");
        testFor("三十");
        testFor("四十五");
    }

    private static void testFor(String n) {
        System.out.println(n + ": " + getInstance().translate(n));
    }

    public NumberPatterns setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    private String translate(String n) {
        // DIGIT mode returns the decimal string of cnToInt, for example "45" for 四十五.
        return mode == Mode.DIGIT ? String.valueOf(cnToInt(n)) : translateScript(n);
    }

    /**
     * Every group in scriptPattern is optional, so find succeeds at position 0 for any input and
     * returns an empty string for empty input. A lone digit lands in group 1, so its word is
     * followed by a space: 一 gives the word for one and then a space.
     */
    public String translateScript(String cn) {
        Matcher matcher = scriptPattern.matcher(cn);
        String ug;
        if (matcher.find()) {
            StringBuilder sb = new StringBuilder();
            String cnSud = matcher.group(1);
            String cnCu = matcher.group(2);
            if (!isEmpty(cnSud)) {
                sb.append(mCnUgMap.get(cnSud));
                sb.append(" ");
            }
            if (!isEmpty(cnCu)) {
                sb.append(mCnUgMap.get(cnCu));
            }
            ug = sb.toString();
        } else {
            ug = null;
        }
        return ug;
    }

    /**
     * Reads at most three characters from the start. 十二: sud becomes 1 because it was empty, cu is
     * 2, so the result is 12. 三十: 3*10+0 = 30. 一百: no 十 follows, so the result is 1. An empty
     * input gives 0. A character that is not in mCnNumberMap in group 1 or group 4 unboxes a null
     * and throws NullPointerException.
     */
    public int cnToInt(String cn) {
        int number = 0;
        Matcher matcher = digitPattern.matcher(cn);
        if (matcher.find()) {
            int sud = isEmpty(matcher.group(1)) ?
                    0 :
                    mCnNumberMap.get(matcher.group(1));
            int cu = isEmpty(matcher.group(4)) ?
                    0 :
                    mCnNumberMap.get(matcher.group(4));
            boolean hasShi = !isEmpty(matcher.group(3));
            if (hasShi) {
                // A 十 with no digit before it counts as one ten.
                sud = sud == 0 ? 1 : sud;
                number = sud * 10 + cu;
            } else {
                number = sud;
            }
        }
        return number;
    }

    public enum Mode {
        DIGIT, SCRIPT
    }

    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
