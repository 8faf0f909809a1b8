/*
 * Recognises Chinese notices that end in TAIL and takes everything before it as the road name. The
 * output is the translated road name followed by a fixed Uyghur phrase.
 */
package com.jalroza.rawanyol.util.translator;

public class ConstructionEvent extends SpecialTranslate {
    public static final String TAIL = "存在道路施工";
    private String mRoadName;
    public ConstructionEvent(String cn) {
        super(new PatternIndex("(.+)" + TAIL, new int[]{1}), cn);
    }

    @Override
    boolean match() {
        return mPatternIndex.match(mCn, (m)->{
            mRoadName = m[0];
        });
    }

    @Override
    void compose() {
        mUg = Translator.getInstance().translateRoadName(mRoadName);
        mUg += " دا قۇرۇلۇش قىلىنىۋاتىدۇ";
    }
}
