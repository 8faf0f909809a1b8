/*
 * Base for one-shot pattern translators: the two-argument constructor runs match() and, on
 * success, compose(), so getUg is ready after construction and null otherwise.
 */
package com.jalroza.rawanyol.util.translator;

public abstract class SpecialTranslate {
    PatternIndex mPatternIndex;
    String mCn, mUg;
    boolean mIsMatch;
    public SpecialTranslate(PatternIndex patternIndex, String cn){
        mPatternIndex = patternIndex;
        mCn = cn;
        mIsMatch = match();
        if(mIsMatch){ compose(); }
    }
    /**
     * Runs neither step and leaves mPatternIndex null.
     */
    SpecialTranslate(String cn){
        mCn = cn;
    }
    public boolean isMatch(){ return mIsMatch; }
    abstract boolean match();
    abstract void compose();
    public String getUg(){ return mUg; }
}
