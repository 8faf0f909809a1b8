/*
 * Turns Chinese transit route step instructions from Baidu into Uyghur text. translate dispatches
 * on the step type to a walk, bus or subway parser. Each parser matches the instruction against
 * fixed regexes through PatternIndex, translates line names by string replacement and stop names
 * through the local dictionary, and formats the result with string resources. If a pattern fails,
 * the Chinese instruction is kept as it is. Step types other than these three leave the result
 * null.
 */
package com.jalroza.rawanyol.util.translator;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.map.PoiOverlay;
import com.jalroza.rawanyol.util.server.reporter.Reporter;

public class BusInstructionTranslator {
    private static final String TAG = "BusInstructionTranslator";
    private final String cn;
    private final TransitRouteLine.TransitStep.TransitRouteStepType type;
    private String ug;
    private String ugBusLines;
    private String ugMetroEndPoint;

    /**
     * The callbacks below read the listed groups in this order; for the walk pattern, match[0] is
     * the number, match[1] the unit and match[2] the destination.
     */
    private static PatternIndex sWalkPatternIndex
            = new PatternIndex("^步行\\s*([\\d\\.]+)(米|公里),到达(.+)$", new int[]{1, 2, 3});
    private static PatternIndex sBusPatternIndex
            = new PatternIndex("^乘坐(.+),经过(\\d+)站,到达(.+)$", new int[] {1, 2, 3});
    /**
     * Splits a metro name such as "地铁1号线(X方向)" into the line name and the direction X.
     */
    private static PatternIndex sBusMetroPatternIndex
            = new PatternIndex("^(地铁[^\\(]+)\\((.+)方向\\)$", new int[]{1, 2});
    /**
     * Matches a line name with an optional alternative written as "(或...)". When there is no
     * alternative, group 3 is empty, and parseBus checks for that.
     */
    private static PatternIndex sBusMultiPatternIndex
            = new PatternIndex("^([^\\(]+)(\\(或(.+)\\))?$", new int[] {1, 3});
    private static PatternIndex sMetroStopPatternIndex
            = new PatternIndex("^(.+站)\\((.+)口\\)$", new int[]{1, 2});


    /**
     * "地铁1号线" becomes "مېترو 1-لىنىيە" and "12路" becomes "12-يول"; any other name is returned
     * unchanged. replace swaps every occurrence, not only the one at the end.
     */
    public static String translateBusLineName(String name) {
        if (name.startsWith("地铁")) {
            return name.replace("地铁", "مېترو ").replace("号线", "-لىنىيە");
        }
        return name.endsWith("路") ? name.replace("路", "-يول") : name;
    }

    /**
     * After PoiOverlay.stripParenthesis and trim, a trailing 站 is cut off. The rest is looked up,
     * and the Uyghur stop word is appended only when 站 was removed.
     */
    public static String translateBusStopName(String name) {
        String s = PoiOverlay.stripParenthesis(name).trim();
        String suffix = "";
        if (s.endsWith("站")) {
            s = s.substring(0, s.length() - 1);
            suffix = " بېكىتى";
        }
        return tryToTranslate(s) + suffix;
    }

    /**
     * Looks up a POI translation. On a miss, it queues the string to the translate reporter for
     * the server and falls back to transliteration.
     */
    private static String tryToTranslate(String zh) {
        int category = Util.DictCategory.POI.ordinal();
        int type = Util.DictType.TRANS.ordinal();
        Database db = MapApplication.database();
        Dict encoded = db.dictDao().findByZh(zh, category, type);
        if (encoded == null) {
            Reporter.getInstance().translate.queue(zh, category, type);
            return Translator.transliterate(zh);
        }
        return encoded.ug;
    }

    public BusInstructionTranslator(String instruction, TransitRouteLine.TransitStep.TransitRouteStepType type) {
        this.cn = instruction;
        this.type = type;
    }

    public String translate(Context context) {
        switch (type) {
            case WAKLING:
                parseWalk(context); break;
            case BUSLINE:
                parseBus(context); break;
            case SUBWAY:
                parseSubway(context); break;
        }
        return getUg();
    }

    private void parseSubway(Context context) {
        // Subway steps use the same "ride, pass N stops, arrive" pattern as buses, then also split
        // out the line's direction and the station's exit.
        if (!sBusPatternIndex.match(this.cn, (match)-> {
            String busLine = match[0];
            String stopCount = match[1];
            String endPoint = match[2];

            if (!sBusMetroPatternIndex.match(busLine, (match2) -> {
                String lineName = match2[0];
                String direction = match2[1];
                ugBusLines = translateBusLineName(lineName);
                if (!TextUtils.isEmpty(direction)) {
                    ugBusLines += "(" +translateBusStopName(direction) + " يۆنىلىشى)";
                }
            })) {
                ugBusLines = translateBusLineName(busLine);
            }

            // "终点站" is shown as the end_point string resource instead of being looked up as a
            // stop.
            if (endPoint.equals("终点站")) {
                ugMetroEndPoint = context.getString(R.string.end_point);
            } else if (! sMetroStopPatternIndex.match(endPoint, (match2) -> {
                    ugMetroEndPoint = translateBusStopName(match2[0]) + " " + match2[1] + " ئېغىزى";
            })) {
                ugMetroEndPoint = translateBusStopName(endPoint);
            }
            ug = context.getString(R.string.bus_bus_instruction,
                    ugBusLines, stopCount, ugMetroEndPoint);
        })){
            // The instruction did not fit the pattern, so the Chinese text is shown.
            ug = cn;
        }
    }

    /**
     * <p>
     * 步行300米，到达[人民路南十字]</p>
     * <p>
     * 步行10公里，到达[人民广场]</p>
     * <p>
     * 步行40米，到达[昌吉路南]</p>
     */
    private void parseWalk(Context context) {
        // The distance keeps its digits, and the unit becomes m or km, so "步行300米,到达X" yields
        // "300m" and the translated X.
        if (! sWalkPatternIndex.match(this.cn, (match) -> {
            String distance = match[0];
            String unit = match[1].equals("米") ? "m" : "km";
            String endPoint = match[2];
            if (endPoint.equals("终点站")) {
                endPoint = context.getString(R.string.end_point);
            } else {
                endPoint = translateBusStopName(endPoint);
            }
            ug = context.getString(R.string.bus_walk_instruction, distance + unit, endPoint);
        })) {
            // A same-stop transfer has no distance, so it gets its own fixed translation.
            if ("同站换乘".equals(cn)) {
                ug = "شۇ بېكەتتە ئاپتوز ئالمىشىسىز";
            } else {
                ug = cn;
            }
        }
    }

    private void parseBus(Context context) {
        if (! sBusPatternIndex.match(this.cn, (match) -> {
            String busLine = match[0];
            String stopCount = match[1];
            String endPoint = match[2];
            // When an alternative line is present, both names are translated and joined with ياكى.
            if (!sBusMultiPatternIndex.match(busLine, (match2) -> {
                String bus1 = match2[0];
                String bus2 = match2[1];
                ugBusLines = translateBusLineName(bus1);
                if (! TextUtils.isEmpty(bus2)) {
                    ugBusLines += " ياكى " + translateBusLineName(bus2);
                }
            })) {
                ugBusLines = translateBusLineName(busLine);
            }
            if (endPoint.equals("终点站")) {
                endPoint = context.getString(R.string.end_point);
            }  else {
                endPoint = translateBusStopName(endPoint);
            }
            ug = context.getString(R.string.bus_bus_instruction,
                    ugBusLines, stopCount, endPoint);
        })){
            ug = cn;
        }
    }

    /**
     * Null until translate has run; it stays null after translate for an unhandled step type.
     */
    public String getUg() {
        return ug;
    }
}
