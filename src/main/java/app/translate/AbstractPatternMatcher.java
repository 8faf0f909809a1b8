package app.translate;

/**
 * Matcher Model
 */
public abstract class AbstractPatternMatcher {
    /** Input text */
    String mCn;
    /** The pattern that matches */
    PatternIndex mPatternIndex;

    /** result UG text */
    String mUg;
    /** is this input text matched success */
    boolean mIsMatch;

    /**
     * Leaves matching to the subclass, which must first set the fields match() reads.
     * MultiPatternMatcher's pattern list is assigned only after super() returns.
     */
    public AbstractPatternMatcher(String input) {
        this.mCn = input;
    }

    // Runs match() and, on success, compose() right away
    public AbstractPatternMatcher(PatternIndex patternIndex, String text) {
        this.mPatternIndex = patternIndex;
        this.mCn = text;

        if (mIsMatch = match()) {
            compose();
        }
    }

    abstract public boolean match();
    abstract public void compose();
    public String getUg() { return mUg; }
    public boolean isMatch() { return mIsMatch; }
}
