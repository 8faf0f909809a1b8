/*
 * Pairs translated text with its trace list, turning a null text into an empty string and keeping
 * the list as passed.
 */
package lexicon;

import java.util.List;

public final class TranslationResult {
    public final String text;

    public final List<TraceStep> trace;

    public TranslationResult(String text, List<TraceStep> trace) {
        this.text = text == null ? "" : text;
        this.trace = trace;
    }
}
