/*
 * Applies a list of ReplacePatternIndex rewrites in order, each one working on the previous
 * output. If at least one rule matched, the final string is the translation. Matching runs in the
 * constructor; with an empty list nothing runs and mIsMatch keeps its inherited value.
 */
package com.jalroza.rawanyol.util.translator;

import java.util.List;

public class FlexibleReplace extends SpecialTranslate {
    private static final String TAG = "FlexibleReplace";
    private String replacedStr;

    public FlexibleReplace(List<ReplacePatternIndex> templates, String cn) {
        super(cn);
        this.patternIndices = templates;
        if (this.patternIndices.isEmpty()) return;
        mIsMatch = match();
        if (mIsMatch) {
            compose();
        }
    }

    public List<ReplacePatternIndex> patternIndices;

    @Override
    boolean match() {
        replacedStr = mCn;
        boolean matched = false;
        for (int i = 0; i < this.patternIndices.size(); i ++) {
            ReplacePatternIndex replacePatternIndex = this.patternIndices.get(i);
            if (replacePatternIndex.match(replacedStr)) {
                replacedStr = replacePatternIndex.compose();
                matched = true;
            }
        }
        return matched;
    }

    @Override
    void compose() {
        mUg = replacedStr;
    }
}
