/*
 * Finds the first number with UgNumberText.findNum, matches from there with yuzler_onlar_inji,
 * keeps earlier text as head, and composes head, number, hyphen and tail with one leading space
 * dropped.
 */
package app.translate;

public class NumberPrefix extends UgNumberText {

  public static UgNumberText textToNum(final String zh) {
    int p = UgNumberText.findNum(zh);
    if (p > -1) {
      UgNumberText match = new NumberPrefix(zh.substring(p));
      if (p > 0) match.head = zh.substring(0, p);
      if (match.isMatch) return match;
    }
    return null;
  }

  public NumberPrefix(final String text) {
    super(text);
  }

  @Override
  public PatternIndex getPatternIndex() {
    return yuzler_onlar_inji;
  }

  @Override
  public String compose() {
    if (!isMatch) return null;
    if (tail.startsWith(" ")) tail = tail.substring(1);
    return new StringBuilder(head).append(number).append("-").append(tail).toString();
  }
}
