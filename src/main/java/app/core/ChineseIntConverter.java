/*
 * Converts between a four-place number and its digit characters. accept turns four digit strings,
 * thousands first, into digit values. hold splits an int into the same four fields, and getInt
 * puts them back together. The digits list is the lookup table, so each character's index in it is
 * its value.
 */
package app.core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * cn support class
 */

public class ChineseIntConverter implements Consumer2<String[]> {
    /**
     * Splitting on the empty string gives one entry per character, so a character's position in
     * the list equals its digit value.
     */
    public final ArrayList<String> digits = new ArrayList<>(
            Arrays.asList("零一二三四五六七八九".split(""))
    );

    public ChineseIntConverter() {
        // On runtimes where split("") yields a leading empty entry, removing that entry keeps each
        // character at the index of its value.
        if (digits.get(0).equals("")) {
            digits.remove(0);
        }
    }

    /** 取 i 的第 pos 位十进制数字（个位为 0）。 */
    public static int digitAt(int i, int pos) {
        // For i = 1234 and pos = 2: div = 100, 1234 / 100 = 12 and 1234 / 1000 * 10 = 10, so the
        // result is 2. The division drops the lower digits and the subtraction strips the higher
        // ones.
        int div = (int) Math.pow(10, pos);
        return (i / div) - (i / (div * 10)) * 10;
    }


    public String thousandsText;

    public String hundredsText;

    public String tensText;

    public String onesText;

    public int thousands;

    public int hundreds;

    public int tens;

    public int ones;

    public final int indexOfDigit(String s) {
        // Unknown or null text maps to 0, the same value as the zero digit, so an unrecognised
        // place reads as zero.
        int idx = digits.indexOf(s);
        if (idx < 0) {
            return 0;
        }
        return idx;
    }


    public int getInt() {
        // Only four places exist. hold(12345) followed by getInt() gives 2345, because
        // digitAt(12345, 3) is 2.
        return thousands * 1000 + hundreds * 100 + tens * 10 + ones;
    }

    public ChineseIntConverter hold(int i) {
        ones = i % 10;
        tens = digitAt(i, 1);
        hundreds = digitAt(i, 2);
        thousands = digitAt(i, 3);
        return this;
    }

    @Override
    public String toString() {
        return "CnIntConsumer{" +

                "thousands=" + thousands +
                ", hundreds=" + hundreds +
                ", tens=" + tens +
                ", ones=" + ones +

                ", th='" + thousandsText + '\'' +
                ", h='" + hundredsText + '\'' +
                ", t='" + tensText + '\'' +
                ", o='" + onesText + '\'' +

                ", cnIntList=" + digits.get(0) + "," + digits.get(1) + "," + digits.get(2) + " [8]:" + digits.get(8) + "," + digits.get(9) + "," + '}';
    }

    @Override
    public void accept(String[] parts) {
        // parts needs at least four entries. The raw strings are kept only for toString.
        thousandsText = parts[0];
        hundredsText = parts[1];
        tensText = parts[2];
        onesText = parts[3];
        thousands = indexOfDigit(thousandsText);
        hundreds = indexOfDigit(hundredsText);
        tens = indexOfDigit(tensText);
        ones = indexOfDigit(onesText);
    }

}
