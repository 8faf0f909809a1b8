/*
 * A grammar rule that rewrites the word-level text with one precompiled regular expression,
 * replacing every match and ignoring the source sentence and context.
 */
package lexicon;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** 简单正则替换后处理规则，不做语义 NLP。 */
public final class RegexGrammarRule implements GrammarRule {

    public final Pattern pattern;
    public final String replacement;

    public RegexGrammarRule(String pattern, String replacement) throws PatternSyntaxException {
        // Empty patterns and patterns over 512 characters are rejected as PatternSyntaxException,
        // which applyServerBundle catches so that it skips the rule.
        if (TextUtils.isEmpty(pattern) || pattern.length() > 512) {
            throw new PatternSyntaxException("pattern length", pattern, 0);
        }
        this.pattern = Pattern.compile(pattern);
        // A null replacement deletes matches.
        this.replacement = replacement != null ? replacement : "";
    }

    @Override
    public String transform(String wordLevelUg, String source, Context context) {
        if (TextUtils.isEmpty(wordLevelUg)) return wordLevelUg;
        Matcher m = pattern.matcher(wordLevelUg);
        return m.replaceAll(replacement);
    }
}
