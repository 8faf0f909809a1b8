/*
 * Matches a sentence saying that road works exist on a road, such as 英德隧道存在道路施工, and builds a
 * Uyghur sentence from the translated road name. match must succeed first so that compose has the
 * name.
 */
package app.translate;

/**
 * 道路施工
 */
public class RoadConstructionGuide extends AbstractPatternMatcher {
    // 英德隧道存在道路施工
    public String roadName;

    /**
     * ctor
     *
     * @param original instruction, in hanzi
     */
    public RoadConstructionGuide(String original) {
        super(new PatternIndex("(.+)存在道路施工", new int[]{1}), original);
    }

    private void parseRoadName(String[] groups) {
        roadName = groups[0];
    }

    @Override
    public void compose() {
        mUg = Translator3.getInstance().translateRoadName(roadName);
        mUg += " دا قۇرۇلۇش قىلىنىۋاتىدۇ";
    }

    @Override
    public boolean match() {
        return mPatternIndex.match(mCn, this::parseRoadName);
    }
}
