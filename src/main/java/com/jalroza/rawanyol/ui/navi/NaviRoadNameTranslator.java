/*
 * Turns one Chinese guidance line into its translated form. The line has an optional leading word
 * matching one of three fixed prefixes, one or more whitespace-separated road names, and an
 * optional fixed trailing word. translate splits the input, and composeUg joins the translated
 * head, each road name and the tail with single spaces. translate must run before getUg.
 */
package com.jalroza.rawanyol.ui.navi;

import android.text.TextUtils;

import com.jalroza.rawanyol.util.BDCarGuideViews;
import com.jalroza.rawanyol.util.translator.PatternIndex;
import com.jalroza.rawanyol.util.translator.Translator;

public class NaviRoadNameTranslator {
    private static final String TAG = "NaviRoadNameTranslator";
    /**
     * The regex's group 1 is the leading word and group 2 the remainder, with optional whitespace
     * between them.
     */
    private static PatternIndex sPatternIndex = new PatternIndex("^(驶出|进入|驶往)\\s*(.+)$", new int[]{1, 2});
    private static final String TAIL = "方向";
    private final String cn;
    private final BDCarGuideViews.ViewName viewName;
    private String[] cnRoads;
    private String head;
    private String tail;
    private String ug;

    public NaviRoadNameTranslator(String cn, BDCarGuideViews.ViewName viewName) {
        this.cn = cn;
        this.viewName = viewName;
    }

    public NaviRoadNameTranslator translate() {
        // With no prefix match, the whole input is split on whitespace and head and tail stay
        // null. With a match, TAIL is split off only when it is the final token and at least one
        // token precedes it. For example, remainder "A B TAIL" gives roads [A, B] with tail TAIL,
        // while a lone "TAIL" stays a road name.
        if (sPatternIndex.match(cn, (matcher) -> {
            head = matcher[0];
            String[] split = matcher[1].split("\\s+");
            if (split.length > 1 && split[split.length - 1].equals(TAIL)) {
                cnRoads = new String[split.length - 1];
                System.arraycopy(split, 0, cnRoads, 0, cnRoads.length);
                tail = TAIL;
            } else {
                cnRoads = split;
            }
        })) {
        } else cnRoads = cn.split("\\s+");
        composeUg();
        return this;
    }

    private void composeUg() {
        // Each road is prefixed by a space, so with no head the result starts with one; for
        // example, roads [A, B] give " A' B'", where A' and B' are the translations.
        ug = "";
        if (!TextUtils.isEmpty(head)) ug += Translator.getInstance().translateNavi(head);
        for (String cnRoad : cnRoads) {
            ug += " " + Translator.getInstance().translateRoadName(cnRoad);
        }
        if (!TextUtils.isEmpty(tail)) ug += " " + Translator.getInstance().translateNavi(tail);
    }

    /**
     * Null until translate has run.
     */
    public String getUg() {
        return ug;
    }
}
