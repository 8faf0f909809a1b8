/*
 * Rewrites text through the PatternLoader.asrPIs patterns using MultiPatternMatcher, returning the
 * matcher's output on a match and the input unchanged otherwise.
 */
package app.translate;

public class TextNormalizer {
    public static String normalize(String text){
        AbstractPatternMatcher matcher = new MultiPatternMatcher(PatternLoader.asrPIs, text);
        if(matcher.isMatch()){
            return matcher.getUg();
        }else return text;
    }
}
