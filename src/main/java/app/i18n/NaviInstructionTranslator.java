/*
 * Turns a Chinese navigation instruction into translated text by splitting it into an optional
 * action word, road-name words and an optional trailing direction word, then translating each
 * through Translator3. translate() parses source, fills the token fields and builds translated,
 * which getUg returns; getUg gives null before translate has run.
 */
package app.i18n;

import android.text.TextUtils;

import app.core.NaviTextTranslator;
import app.translate.PatternIndex;
import app.translate.Translator3;

public class NaviInstructionTranslator {
    public final NaviTextTranslator.ViewSlot callback;
    //tokens
    public String action, direction, translated;
    public String[] roadWords;
    public static PatternIndex NAVI_PATTERN = new PatternIndex("^(驶出|进入|驶往)\\s*(.+)$", new int[]{1,2});
    public final String source;

    public NaviInstructionTranslator(String source, NaviTextTranslator.ViewSlot callback) {
        this.source = source;
        this.callback = callback;
    }

    private void parseMatch(final String[] g) {
        action = g[0];
        final String[] ary = g[1].split("\\s+");
        // A trailing 方向 is split off only when at least one road word precedes it; e.g. 驶往 京藏高速 方向
        // yields action 驶往, roadWords [京藏高速], direction 方向.
        if (ary.length > 1 && ary[ary.length - 1].equals("方向")) {
            roadWords = new String[ary.length - 1];
            System.arraycopy(ary, 0, roadWords, 0, roadWords.length);
            direction = "方向";
        } else {
            roadWords = ary;
        }
    }

    public final void buildTranslation() {
        translated = "";
        if (!TextUtils.isEmpty(action))
            translated += Translator3.getInstance().translateNavi(action);
        // Without a matched action the result starts with a space before the first road name.
        for (String s : roadWords)
            translated += " " + Translator3.getInstance().translateRoadName(s);
        if (!TextUtils.isEmpty(direction))
            translated += " " + Translator3.getInstance().translateNavi(direction);
    }

    public String getUg() {
        return translated;
    }

    public NaviInstructionTranslator translate() {
        if (!NAVI_PATTERN.match(source, g -> parseMatch(g))) {
            roadWords = source.split("\\s+", 0);
        }
        buildTranslation();
        return this;
    }
}
