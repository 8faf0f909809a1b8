package app.core;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Simple utility class for word filtering
 */
public class PoiFilters implements InputFilter {
    
    // List of restricted words that should be filtered
    public static final Set<String> restrictedWords = new HashSet<>(Arrays.asList(
        "\u0626\u06d5\u0631\u06d5\u067e",      // arab
        "\u0626\u0649\u0633\u0644\u0627\u0645",     // islam
        "\u0645\u06c7\u0633\u06c7\u0644\u0645\u0627\u0646",   // muslim
        "\u0645\u06d5\u0633\u0686\u0649\u062a",     // mosque
        "\u0646\u0627\u0645\u0627\u0632",      // namaz
        "\u0631\u0648\u0632\u0627",       // roza
        "\u06be\u06d5\u062c",        // hajj
        "\u0628\u0648\u0645\u0628\u0627",      // bomb
        "\u06be\u0627\u0644\u0627\u0644\u0628\u0627\u063a \u0643\u06d5\u0646\u062a\u0649",  // Halalbaq village
        "\u06be\u0627\u0644\u0627\u0644 \u0643\u06d5\u0646\u062a\u0649",     // Halal village
        "\u0645\u06c7\u0633\u06c7\u0644\u0645\u0627\u0646\u0644\u0627\u0631 \u0642\u06d5\u0628\u0631\u0649\u0633\u062a\u0627\u0646\u0644\u0649\u0642\u0649"  // Muslim graveyard
    ));

    /**
     * Every entry here also appears in restrictedWords; an edit to one set usually needs the
     * other.
     */
    public static final Set<String> searchResultWords = new HashSet<>(Arrays.asList(
            "\u06be\u0627\u0644\u0627\u0644\u0628\u0627\u063a \u0643\u06d5\u0646\u062a\u0649",
            "\u06be\u0627\u0644\u0627\u0644 \u0643\u06d5\u0646\u062a\u0649",
            "\u0645\u06c7\u0633\u06c7\u0644\u0645\u0627\u0646\u0644\u0627\u0631 \u0642\u06d5\u0628\u0631\u0649\u0633\u062a\u0627\u0646\u0644\u0649\u0642\u0649"
    ));
    
    /**
     * Check if a query contains restricted words
     * @param query The search query
     * @return true if the query is allowed, false if it contains restricted words
     */
    public static boolean isQueryAllowed(String query) {
        // Null or empty input is always allowed.
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        
        // Matching is by substring, so a restricted word inside a longer word also blocks the
        // query.
        String lowerQuery = query.toLowerCase().trim();
        
        // Check against restricted words
        for (String restrictedWord : restrictedWords) {
            if (lowerQuery.contains(restrictedWord.toLowerCase())) {
                Log.w("WordFilter", "Restricted word detected in query: " + restrictedWord);
                return false;
            }
        }
        
        return true;
    }

    /**
     * Checks only searchResultWords, not the full restrictedWords set.
     */
    public static boolean isSearchResultAllowed(String result) {
        if (TextUtils.isEmpty(result)) {
            return true;
        }

        String lowerResult = result.toLowerCase().trim();

        // Check against restricted words
        for (String restrictedWord : searchResultWords) {
            if (lowerResult.contains(restrictedWord.toLowerCase())) {
                Log.w("WordFilter", "Restricted word detected in search result: " + restrictedWord);
                return false;
            }
        }

        return true;
    }
    
    /**
     * Check if a POI name contains restricted words
     * @param poiName The POI name
     * @return true if the POI name is allowed, false if it contains restricted words
     */
    public static boolean isPoiNameAllowed(String poiName) {
        if (TextUtils.isEmpty(poiName)) {
            return true;
        }
        
        String lowerPoiName = poiName.toLowerCase().trim();
        
        // Check against restricted words
        for (String restrictedWord : restrictedWords) {
            if (lowerPoiName.contains(restrictedWord.toLowerCase())) {
                Log.w("WordFilter", "Restricted word detected in POI name: " + restrictedWord);
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Check if a BaiduPOI name contains restricted words
     * @param poiName The POI name
     * @return true if the POI name is allowed, false if it contains restricted words
     */
    public static boolean isBaiduPoiNameAllowed(String poiName) {
        if (TextUtils.isEmpty(poiName)) {
            return true;
        }
        
        String lowerPoiName = poiName.toLowerCase().trim();
        
        // Check against restricted words
        for (String restrictedWord : restrictedWords) {
            if (lowerPoiName.contains(restrictedWord.toLowerCase())) {
                Log.w("WordFilter", "Restricted word detected in BaiduPOI name: " + restrictedWord);
                return false;
            }
        }
        
        return true;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the inserted range is checked, not the text it produces with dest, so a word split
        // across existing text and new input passes. A rejected insertion is dropped entirely.
        String inputText = source.subSequence(start, end).toString();
        if (!isQueryAllowed(inputText)) {
            return "";
        }
        return source;
    }
}
