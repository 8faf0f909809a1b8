/*
 * Splits one TTS phrase into the text before a Chinese-numeral distance, the distance itself
 * (parsed by DistanceParser) and the text after it. matched is set only when the regex matches;
 * otherwise lead, tail and the parser stay null.
 */
package tts;

import app.translate.PatternIndex;

import app.core.DistanceParser;

public class TtsDistanceText {

    public String lead;
    public String tail;

    DistanceParser mDistanceWithUnit;
    PatternIndex mPatternIndex;

    public boolean matched;

    private void parseGroups(String[] groups) {

        // a bare "前方" lead counts as no lead
        lead = groups[0];
        if ("前方".equals(lead)) lead = "";
        mDistanceWithUnit = new DistanceParser(groups[1]);
        tail = groups[2];

    }

    public TtsDistanceText(String input) {

        String pattern = "^(.*?)?((([一二三四五六七八九十两]+)点)?([一二三四五六七八九十百千两零]+)(米|公里)(内|处|后)?)(.*)?$";
        // Groups 1, 2 and 8 are the lead, the whole distance span, and the tail, passed to
        // parseGroups in that order. The distance span covers an optional "点" part, the number, a
        // 米 or 公里 unit and an optional suffix.
        mPatternIndex = new PatternIndex(pattern, new int[]{1, 2, 8});

        if (mPatternIndex.match(input, groups -> parseGroups(groups))) matched = true;

    }

    public DistanceParser getDistanceWithUnit() {
        return mDistanceWithUnit;
    }

    public String getLead() {
        return lead;
    }

    public String getTail() {
        return tail;
    }

    public boolean isMatch() {
        return matched;
    }

    @Override
    public String toString() {
        return "TtsTextWithDistance{" +
                "mLead='" + lead + '\'' +
                ", mTail='" + tail + '\'' +
                ", mIsMatch=" + matched +
                ",\nmDistanceWithUnit=" + (mDistanceWithUnit == null ? "null" : mDistanceWithUnit.toString()) +
                '}';
    }
}
