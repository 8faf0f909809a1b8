/*
 * Converts between a number of up to four digits and its digit characters. accept() maps four
 * strings for thousands, hundreds, tens and ones to their indexes in cnIntList and getInt()
 * recombines them; hold() instead fills the digit fields from an int and leaves the text fields
 * untouched.
 */
package com.jalroza.rawanyol.util;

import java.util.ArrayList;
import java.util.Arrays;

public class CnIntConsumer implements Consumer<String[]> {
  public String thousandsText;
  public String hundredsText;
  public String tensText;
  public String onesText;
  public int thousands;
  public int hundreds;
  public int tens;
  public int ones;

  /**
   * Each of the ten characters sits at the index of the digit it names, which is the value cn2int
   * returns.
   */
  private final ArrayList<String> cnIntList = new ArrayList<>(Arrays.asList("零一二三四五六七八九".split("", 0)));

  public CnIntConsumer() {
    // A leading empty string from split would shift every digit up by one; removing it keeps the
    // indexes right.
    if (cnIntList.get(0).equals("")) {
      cnIntList.remove(0);
    }
  }

  /**
   * The tuple needs at least four entries; text not in the list, null included, counts as 0, so
   * {"一","二","?","五"} gives 1, 2, 0, 5 and getInt() 1205.
   */
  @Override
  public void accept(String[] tuple) {
    thousandsText = tuple[0];
    hundredsText = tuple[1];
    tensText = tuple[2];
    onesText = tuple[3];
    thousands = cn2int(thousandsText);
    hundreds = cn2int(hundredsText);
    tens = cn2int(tensText);
    ones = cn2int(onesText);
  }

  private int cn2int(String s) {
    int index = cnIntList.indexOf(s);
    if (index < 0) {
      return 0;
    } else {
      return index;
    }
  }

  public int getInt() {
    return thousands * 1000 + hundreds * 100 + tens * 10 + ones;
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
            ", cnIntList=" + cnIntList.get(0) + "," + cnIntList.get(1) + "," + cnIntList.get(2) +
            " [8]:" + cnIntList.get(8) + "," + cnIntList.get(9) + "," +
            '}';
  }

  /**
   * hold(2317) sets ones 7, tens 1, hundreds 3, thousands 2; digits above the thousands place are
   * dropped.
   */
  public CnIntConsumer hold(int hour) {
    ones = hour % 10;
    tens = digitAt(hour, 1);
    hundreds = digitAt(hour, 2);
    thousands = digitAt(hour, 3);
    return this;
  }

  // decimal digit of x at position y (0 = ones)
  public static int digitAt(int x, int y) {
    int m = (int) Math.pow(10d, y);
    // For digitAt(1234, 2): m = 100, 12 - 1*10 = 2.
    return x / m - (x / (m * 10)) * 10;
  }

}
