/*
 * Normalises a search query. The first of three number parsers that recognises the input rewrites
 * it, the shared search patterns then rewrite the text, and the result goes through
 * ResultAdapter.trimQuery.
 */
package app.translate;

import app.search.ResultAdapter;

public class QueryNormalizer {
    public static String normalize(String userInput) {
        UgNumberText ughn = MapPoint.textToNum(userInput);
        if (ughn == null)
            ughn = NumberPrefix.textToNum(userInput);
        if (ughn == null)
            ughn = UgNumberText.textToNum(userInput);

        String input = ughn != null ? ughn.compose() : userInput;

        MultiPatternMatcher tpm = new MultiPatternMatcher(PatternLoader.searchPIs, input);
        String searchText = tpm.isMatch() ? tpm.getUg() : input;

        return ResultAdapter.trimQuery(searchText);
    }
}
