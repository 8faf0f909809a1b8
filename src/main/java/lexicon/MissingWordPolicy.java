/*
 * Chooses what an unknown word becomes: empty, kept, transliterated, maybe reported.
 */
package lexicon;

public enum MissingWordPolicy {
    LEGACY_EMPTY,
    KEEP_ORIGINAL_ZH,
    TRANSLITERATE,
    REPORT_THEN_KEEP_ZH,
    REPORT_THEN_TRANSLITERATE
}
