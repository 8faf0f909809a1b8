/*
 * Applies a list of patterns as a rewrite chain: each pattern that matches replaces the working
 * text, and the next pattern sees that result.
 */
package app.translate;

import java.util.List;

public class MultiPatternMatcher extends AbstractPatternMatcher {

    public List<FlexiblePattern> patternIndices;
    public String currentText;

    public MultiPatternMatcher(List<FlexiblePattern> patternIndices, String text) {
        // Uses the one-argument super constructor because match() reads patternIndices, which is
        // assigned only afterwards. An empty list leaves mIsMatch false and mUg null.
        super(text);

        this.patternIndices = patternIndices;
        if (patternIndices.isEmpty()) return;

        if (mIsMatch = match()) compose();

    }


    @Override
    public void compose() {
        mUg = currentText;
    }

    @Override
    public boolean match() {
        currentText = mCn;

        boolean isMatched = false;

        for (int i = 0; i < patternIndices.size(); ++i) {
            FlexiblePattern ur = patternIndices.get(i);
            if (ur.match(currentText)) {
                currentText = ur.compose();
                isMatched = true;
            }
        }
        return isMatched;
    }
}
