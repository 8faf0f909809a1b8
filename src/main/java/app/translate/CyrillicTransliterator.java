/*
 * Converts text char by char from Cyrillic to Arabic script using one static table. The static
 * initializer fills CYRILLIC_TO_ARABIC through addMapping, and convert looks each char up and
 * keeps any char without an entry. containsCyrillic lets callers test whether conversion is worth
 * running. Both the map and addMapping are public, so entries can be added or replaced after class
 * load, and later convert calls see them.
 */
package app.translate;

import java.util.HashMap;
import java.util.Map;

public final class CyrillicTransliterator {

    /**
     * Keyed by a single char, so only letters that fit in one UTF-16 unit can be mapped. A value
     * may be empty, which drops the letter, or two chars long, which makes the output longer than
     * the input.
     */
    public static final Map<Character, String> CYRILLIC_TO_ARABIC = new HashMap<>(128);

    static {
        // Entries come in pairs with the same value, so the capital and small form of each letter
        // convert alike. The pairs mapped to the empty string make convert delete those letters.
        addMapping("\u0410", "\u0627");
        addMapping("\u0430", "\u0627");
        addMapping("\u04D8", "\u0675");
        addMapping("\u04D9", "\u0675");
        addMapping("\u0411", "\u0628");
        addMapping("\u0431", "\u0628");
        addMapping("\u0412", "\u06C6");
        addMapping("\u0432", "\u06C6");
        addMapping("\u0413", "\u06AF");
        addMapping("\u0433", "\u06AF");
        addMapping("\u0492", "\u063A");
        addMapping("\u0493", "\u063A");
        addMapping("\u0414", "\u062F");
        addMapping("\u0434", "\u062F");
        addMapping("\u0415", "\u06D5");
        addMapping("\u0435", "\u06D5");
        addMapping("\u0401", "\u064A\u0648");
        addMapping("\u0451", "\u064A\u0648");
        addMapping("\u0416", "\u062C");
        addMapping("\u0436", "\u062C");
        addMapping("\u0417", "\u0632");
        addMapping("\u0437", "\u0632");
        addMapping("\u0418", "\u064A");
        addMapping("\u0438", "\u064A");
        addMapping("\u0419", "\u064A");
        addMapping("\u0439", "\u064A");
        addMapping("\u041A", "\u0643");
        addMapping("\u043A", "\u0643");
        addMapping("\u049A", "\u0642");
        addMapping("\u049B", "\u0642");
        addMapping("\u041B", "\u0644");
        addMapping("\u043B", "\u0644");
        addMapping("\u041C", "\u0645");
        addMapping("\u043C", "\u0645");
        addMapping("\u041D", "\u0646");
        addMapping("\u043D", "\u0646");
        addMapping("\u04A2", "\u06AD");
        addMapping("\u04A3", "\u06AD");
        addMapping("\u041E", "\u0648");
        addMapping("\u043E", "\u0648");
        addMapping("\u04E8", "\u0676");
        addMapping("\u04E9", "\u0676");
        addMapping("\u041F", "\u067E");
        addMapping("\u043F", "\u067E");
        addMapping("\u0420", "\u0631");
        addMapping("\u0440", "\u0631");
        addMapping("\u0421", "\u0633");
        addMapping("\u0441", "\u0633");
        addMapping("\u0422", "\u062A");
        addMapping("\u0442", "\u062A");
        addMapping("\u0423", "\u06CB");
        addMapping("\u0443", "\u06CB");
        addMapping("\u04B0", "\u06C7");
        addMapping("\u04B1", "\u06C7");
        addMapping("\u04AE", "\u0677");
        addMapping("\u04AF", "\u0677");
        addMapping("\u0424", "\u0641");
        addMapping("\u0444", "\u0641");
        addMapping("\u0425", "\u062D");
        addMapping("\u0445", "\u062D");
        addMapping("\u04BA", "\u06BE");
        addMapping("\u04BB", "\u06BE");
        addMapping("\u0426", "\u062A\u0633");
        addMapping("\u0446", "\u062A\u0633");
        addMapping("\u0427", "\u0686");
        addMapping("\u0447", "\u0686");
        addMapping("\u0428", "\u0634");
        addMapping("\u0448", "\u0634");
        addMapping("\u0429", "\u0634\u0634");
        addMapping("\u0449", "\u0634\u0634");
        addMapping("\u042A", "");
        addMapping("\u044A", "");
        addMapping("\u042B", "\u0649");
        addMapping("\u044B", "\u0649");
        addMapping("\u0406", "\u0678");
        addMapping("\u0456", "\u0678");
        addMapping("\u042C", "");
        addMapping("\u044C", "");
        addMapping("\u042D", "\u06D5");
        addMapping("\u044D", "\u06D5");
        addMapping("\u042E", "\u064A\u06CB");
        addMapping("\u044E", "\u064A\u06CB");
        addMapping("\u042F", "\u064A\u0627");
        addMapping("\u044F", "\u064A\u0627");
    }

    /**
     * Ignores a key that is null or not exactly one char long. A null value is stored as the empty
     * string, so convert deletes that letter rather than failing. A repeated key overwrites the
     * earlier value.
     */
    public static void addMapping(String cyrillic, String arabic) {
        if (cyrillic == null || cyrillic.length() != 1) return;
        CYRILLIC_TO_ARABIC.put(cyrillic.charAt(0), arabic != null ? arabic : "");
    }

    /**
     * Returns true as soon as any char falls in 0x0400–0x04FF or 0x0500–0x052F, the Unicode
     * Cyrillic and Cyrillic Supplement blocks; null and empty give false. This range test does not
     * consult the table, so a char can count here yet pass through convert unchanged.
     */
    public static boolean containsCyrillic(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x0400 && c <= 0x04FF) || (c >= 0x0500 && c <= 0x052F)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null and empty input come back as they are. Example: three letters whose entries are one,
     * zero and two chars long yield three chars; digits, spaces and other chars without an entry
     * are copied as is. The extra 16 in the builder's capacity leaves room for two-char values.
     */
    public static String convert(String text) {
        if (text == null || text.isEmpty()) return text;

        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String mapped = CYRILLIC_TO_ARABIC.get(c);
            if (mapped != null) {
                sb.append(mapped);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
