/*
 * Recognises a road name that ends in one of several fixed suffixes, optionally followed by an
 * exit suffix. It renders the name as the translated road name plus an exit word.
 */
package app.translate;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;

import app.core.LocaleManager;

public class HighwayExitMatcher extends AbstractPatternMatcher {
    /**
     * This field has no initializer because the super constructor runs match() before this class's
     * field initializers, and an initializer would wipe the value set there.
     */
    public String roadName;
    public HighwayExitMatcher(String text) {
        super(new PatternIndex("^(.+(\u8def|\u9053|\u6865|\u9ad8\u67b6))(\u51fa\u53e3)?$", new int[]{1}), text);
    }

    private void setRoadName(String[] as) {
        roadName = as[0];
    }

    @Override
    public boolean match() {
        return mPatternIndex.match(mCn, this::setRoadName);
    }

    @Override
    public void compose() {
        mUg = Translator3.getInstance().translateRoadName(roadName);
        try {
            mUg += " " + LocaleManager.getStringForSelectedLanguage(MapApplication.getStatic(), R.string.nav_highway_exit_suffix);
        } catch (Exception e) {
            // A hard-coded suffix is used when the localized string lookup throws.
            mUg += " \u0686\u0649\u0642\u0649\u0634 \u0626\u06d0\u063a\u0649\u0632\u0649";
        }

    }


}
