/*
 * Keeps two static, process-wide sets of blocked phrases and answers whether a text contains any
 * of them as a substring, after lowercasing and trimming the text. The general set is checked for
 * queries, POI names and typed input; the smaller search set is checked only for search-result
 * names. Both sets start from built-in defaults. The first getInstance call replaces them with
 * whatever lists were last saved to SharedPreferences, and updateFromServer can replace them at
 * runtime and save them. As an InputFilter, an instance rejects any edit whose resulting text
 * would contain a general-set phrase.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.jalroza.rawanyol.MapApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class WordFilter implements InputFilter {

    private static final String TAG = "WordFilter";
    /**
     * Preference file shared by the save and load methods; both word lists are stored in it as
     * comma-joined strings under the two keys below.
     */
    private static final String PREFS_NAME = "word_filter_prefs";
    private static final String KEY_RESTRICTED_WORDS = "restricted_words";
    private static final String KEY_SEARCH_RESTRICTED_WORDS = "search_restricted_words";
    /**
     * Set to the wall-clock time in milliseconds each time updateFromServer runs; no method shown
     * here reads it back.
     */
    private static final String KEY_LAST_UPDATE = "last_update";


    /**
     * Created on the first getInstance call; it holds no state of its own, since every check reads
     * the static sets.
     */
    private static WordFilter instance;
    /**
     * General list, consulted by isQueryAllowed, isPoiNameAllowed, isBaiduPoiNameAllowed and
     * filter. Entries match case-insensitively as substrings, so a short entry also blocks every
     * longer text that contains it. The set is mutable and is replaced in place on load or update.
     */
    private static final Set<String> RESTRICTED_WORDS = new HashSet<>(Arrays.asList(
            "\u0626\u06D5\u0631\u06D5\u067E", // ئەرەپ
            "\u0626\u0649\u0633\u0644\u0627\u0645", // ئىسلام
            "\u0645\u06C7\u0633\u06C7\u0644\u0645\u0627\u0646", // مۇسۇلمان
            "\u0645\u06D5\u0633\u0686\u0649\u062A", // مەسچىت
            "\u0646\u0627\u0645\u0627\u0632", // ناماز
            "\u0631\u0648\u0632\u0627", // روزا
            "\u06BE\u06D5\u062C", // ھەج
            "\u0628\u0648\u0645\u0628\u0627", // بومبا
            "\u06BE\u0627\u0644\u0627\u0644\u0628\u0627\u063A \u0643\u06D5\u0646\u062A\u0649", // ھالالباغ كەنتى
            "\u06BE\u0627\u0644\u0627\u0644 \u0643\u06D5\u0646\u062A\u0649", // ھالال كەنتى
            "\u0645\u06C7\u0633\u06C7\u0644\u0645\u0627\u0646\u0644\u0627\u0631 \u0642\u06D5\u0628\u0631\u0649\u0633\u062A\u0627\u0646\u0644\u0649\u0642\u0649" // مۇسۇلمانلار قەبرىستانلىقى
    ));


    /**
     * Search list, consulted only by isSearchResultAllowed; it is loaded, saved and replaced
     * independently of the general list.
     */
    private static final Set<String> SEARCH_RESTRICTED_WORDS = new HashSet<>(Arrays.asList(
            "\u06BE\u0627\u0644\u0627\u0644\u0628\u0627\u063A \u0643\u06D5\u0646\u062A\u0649", // ھالالباغ كەنتى
            "\u06BE\u0627\u0644\u0627\u0644 \u0643\u06D5\u0646\u062A\u0649", // ھالال كەنتى
            "\u0645\u06C7\u0633\u06C7\u0644\u0645\u0627\u0646\u0644\u0627\u0631 \u0642\u06D5\u0628\u0631\u0649\u0633\u062A\u0627\u0646\u0644\u0649\u0642\u0649" // مۇسۇلمانلار قەبرىستانلىقى
    ));

    /**
     * The saved lists are loaded only here, so the sets keep their built-in defaults until the
     * first call unless updateFromServer runs earlier.
     */
    public static WordFilter getInstance() {
        if (instance == null) {
            instance = new WordFilter();
            loadFromServer();
        }
        return instance;
    }


    /**
     * Only restores the locally saved lists; no network request is made here.
     */
    private static void loadFromServer() {
        loadFromLocalStorage();
        Log.i(TAG, "Server sync disabled; using local restricted words only");
    }


    /**
     * A null argument leaves that set and its saved copy unchanged, while an empty array clears
     * the set and saves an empty string. Each list replaces the old contents rather than merging,
     * and it is saved right after, so a later loadFromLocalStorage restores the same entries.
     */
    public static void updateFromServer(String[] restrictedWords, String[] searchRestrictedWords) {
        if (restrictedWords != null) {
            RESTRICTED_WORDS.clear();
            RESTRICTED_WORDS.addAll(Arrays.asList(restrictedWords));
            saveToLocalStorage(KEY_RESTRICTED_WORDS, restrictedWords);
        }

        if (searchRestrictedWords != null) {
            SEARCH_RESTRICTED_WORDS.clear();
            SEARCH_RESTRICTED_WORDS.addAll(Arrays.asList(searchRestrictedWords));
            saveToLocalStorage(KEY_SEARCH_RESTRICTED_WORDS, searchRestrictedWords);
        }

        Context context = MapApplication.getStatic();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            prefs.edit().putLong(KEY_LAST_UPDATE, System.currentTimeMillis()).apply();
        }

        Log.i(TAG, "Restricted words updated from server");
    }


    private static void saveToLocalStorage(String key, String[] words) {
        Context context = MapApplication.getStatic();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Joins with commas and no escaping, e.g. {"a","b c"} becomes "a,b c"; a word
            // containing a comma comes back from loadFromLocalStorage as two entries.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                if (i > 0) sb.append(",");
                sb.append(words[i]);
            }
            prefs.edit().putString(key, sb.toString()).apply();
        }
    }


    /**
     * A missing key keeps the current contents of that set, so a fresh install keeps the built-in
     * defaults. A saved empty string splits into one empty entry, which is then removed, leaving
     * the set empty.
     */
    private static void loadFromLocalStorage() {
        Context context = MapApplication.getStatic();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String restrictedWordsStr = prefs.getString(KEY_RESTRICTED_WORDS, null);
            if (restrictedWordsStr != null) {
                // String.split drops trailing empty pieces but keeps leading and inner ones, e.g.
                // ",a,,b" gives "", "a", "", "b"; the removal below discards that empty entry.
                String[] words = restrictedWordsStr.split(",");
                RESTRICTED_WORDS.clear();
                RESTRICTED_WORDS.addAll(Arrays.asList(words));
                // an empty entry would match every text
                RESTRICTED_WORDS.remove("");
            }

            String searchWordsStr = prefs.getString(KEY_SEARCH_RESTRICTED_WORDS, null);
            if (searchWordsStr != null) {
                String[] words = searchWordsStr.split(",");
                SEARCH_RESTRICTED_WORDS.clear();
                SEARCH_RESTRICTED_WORDS.addAll(Arrays.asList(words));
                SEARCH_RESTRICTED_WORDS.remove("");
            }
        }
    }

    /**
     * 检查查询是否被允许
     * 
     * @param query 查询字符串
     * @return 如果查询被允许返回true，否则返回false
     */
    public static boolean isQueryAllowed(String query) {
        if (TextUtils.isEmpty(query)) {
            return true;
        }

        // Only the query is trimmed; each entry is lowercased but not trimmed, so an entry with
        // surrounding spaces must match those spaces. Empty or null input was already accepted
        // above.
        String lowerQuery = query.toLowerCase().trim();

        // Returns on the first matching entry; HashSet iteration order is unspecified, so when
        // several entries match, the one logged may vary.
        for (String restrictedWord : RESTRICTED_WORDS) {
            if (lowerQuery.contains(restrictedWord.toLowerCase())) {
                Log.w(TAG, "Restricted word detected in query: " + restrictedWord);
                return false;
            }
        }

        return true;
    }

    /**
     * 检查搜索结果是否应该被隐藏
     * 
     * @param result 搜索结果名称
     * @return 如果结果应该被隐藏返回false，否则返回true
     */
    public static boolean isSearchResultAllowed(String result) {
        if (TextUtils.isEmpty(result)) {
            return true;
        }

        // Same matching as isQueryAllowed but against the search list; false means the result
        // should be hidden.
        String lowerResultName = result.toLowerCase().trim();

        for (String restrictedWord : SEARCH_RESTRICTED_WORDS) {
            if (lowerResultName.contains(restrictedWord.toLowerCase())) {
                Log.w(TAG, "Restricted word detected in search result: " + restrictedWord);
                return false;
            }
        }

        return true;
    }

    /**
     * 检查POI名称是否被允许
     * 
     * @param poiName POI名称
     * @return 如果POI被允许返回true，否则返回false
     */
    public static boolean isPoiNameAllowed(String poiName) {
        if (TextUtils.isEmpty(poiName)) {
            return true;
        }

        // Same check as isQueryAllowed against the general list; only the log message differs.
        String lowerPoiName = poiName.toLowerCase().trim();

        for (String restrictedWord : RESTRICTED_WORDS) {
            if (lowerPoiName.contains(restrictedWord.toLowerCase())) {
                Log.w(TAG, "Restricted word detected in POI name: " + restrictedWord);
                return false;
            }
        }

        return true;
    }

    /**
     * 检查BaiduPOI名称是否被允许
     * 
     * @param baiduPoiName BaiduPOI名称
     * @return 如果BaiduPOI被允许返回true，否则返回false
     */
    public static boolean isBaiduPoiNameAllowed(String baiduPoiName) {
        if (TextUtils.isEmpty(baiduPoiName)) {
            return true;
        }

        String lowerBaiduPoiName = baiduPoiName.toLowerCase().trim();

        for (String restrictedWord : RESTRICTED_WORDS) {
            if (lowerBaiduPoiName.contains(restrictedWord.toLowerCase())) {
                Log.w(TAG, "Restricted word detected in BaiduPOI name: " + restrictedWord);
                return false;
            }
        }

        return true;
    }

    /**
     * 添加新的限制词汇
     * 
     * @param word 要添加的词汇
     */
    public static void addRestrictedWord(String word) {
        if (!TextUtils.isEmpty(word)) {
            // Stored lowercased and trimmed. The change is not saved, so it is lost when
            // updateFromServer or the first-time load replaces the set.
            RESTRICTED_WORDS.add(word.toLowerCase().trim());
            Log.i(TAG, "Added restricted word: " + word);
        }
    }

    /**
     * 移除限制词汇
     * 
     * @param word 要移除的词汇
     */
    public static void removeRestrictedWord(String word) {
        if (!TextUtils.isEmpty(word)) {
            // Removal uses the same normalised form, so it finds entries added by
            // addRestrictedWord but not a loaded entry that differs only in case or surrounding
            // spaces.
            RESTRICTED_WORDS.remove(word.toLowerCase().trim());
            Log.i(TAG, "Removed restricted word: " + word);
        }
    }

    /**
     * 获取所有限制词汇
     * 
     * @return 限制词汇集合
     */
    public static Set<String> getRestrictedWords() {
        // Returns a copy, so callers can change it without affecting filtering.
        return new HashSet<>(RESTRICTED_WORDS);
    }

    /**
     * InputFilter实现，用于过滤输入
     * 
     * @param source      源字符
     * @param start       开始位置
     * @param end         结束位置
     * @param dest        目标字符串
     * @param dstart      目标开始位置
     * @param dend        目标结束位置
     * @return 过滤后的字符，null表示允许输入，空字符串表示不允许输入
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the field text as it would be after the edit. For example, dest "abc" with dstart
        // 1, dend 2 and source "X" (start 0, end 1) gives "aXc". Checking the whole result catches
        // a phrase completed by one typed character or spread across old and new text.
        String result = dest.toString().substring(0, dstart) +
                        source.toString().substring(start, end) +
                        dest.toString().substring(dend);

        // Returning an empty string discards the whole edit and leaves the field unchanged; null
        // accepts the edit as typed.
        if (!isQueryAllowed(result)) {
            Log.w(TAG, "Input blocked due to restricted word: " + result);
            return ""; // 不允许输入
        }

        return null; // 允许输入
    }
}
