/*
 * Turns one Chinese transit-route step into a localized instruction string, choosing a walk, bus
 * or subway parser from the step type. Each parser matches the whole step with a PatternIndex,
 * translates line and stop names with simple suffix rules and a dictionary lookup, and formats the
 * result through string resources. A step that matches nothing keeps its original text. translate
 * must be called before getUg returns anything.
 */
package app.translate;

import android.content.Context;
import android.text.TextUtils;

import app.services.AppServices;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.R;
import com.jalroza.rawanyol.data.Dict;

import app.data.AppUtils;

import app.bridge2.DictSearchBridge;

import app.map2.PoiLabel;

/**
 * Baidu Ug instruction for Transit step
 */
public class TransitInstruction {
    // 步骤示例：
    // 步行750米,到达八一礼堂
    // 乘坐819路,经过11站,到达烟袋斜街
    // 乘坐764路,经过4站,到达解放北路长途汽车站


    public static PatternIndex walkPattern = new PatternIndex("^步行\\s*([\\d\\.]+)(米|公里),到达(.+)$", new int[]{1, 2, 3});
    /**
     * The groups are the line, the stop count and the destination, as in 乘坐819路,经过11站,到达烟袋斜街.
     */
    public static PatternIndex rideTransitPattern = new PatternIndex("^乘坐(.+),经过(\\d+)站,到达(.+)$", new int[]{1, 2, 3});
    /**
     * Splits 地铁1号线(xx方向) into the line and the direction terminus.
     */
    public static PatternIndex subwayPattern = new PatternIndex("^(地铁[^\\(]+)\\((.+)方向\\)$", new int[]{1, 2});
    /**
     * Splits a line with an alternative, such as 819路(或820路), into both line names; without
     * brackets the second entry is null.
     */
    public static PatternIndex busLinePattern = new PatternIndex("^([^\\(]+)(\\(或(.+)\\))?$", new int[]{1, 3});
    /**
     * Splits a station with an exit, such as xx站(A口), into the station and the exit label.
     */
    public static PatternIndex busStopPattern = new PatternIndex("^(.+站)\\((.+)口\\)$", new int[]{1, 2});
    public final String original;
    public String lineText;
    public String stopText;
    public String instruction;
    public final TransitRouteLine.TransitStep.TransitRouteStepType stepType;

    /**
     * ctor
     *
     * @param instruction step instruction, in hanzi
     * @param stepType    WAKLING BUSLINE SUBWAY
     */
    public TransitInstruction(String instruction, TransitRouteLine.TransitStep.TransitRouteStepType stepType) {
        this.original = instruction;
        this.stepType = stepType;
    }

    private void parseBusLine(String[] chunks) {
        String chunk1 = chunks[0];
        String chunk2 = chunks[1];
        lineText = translateBusLineName(chunk1);
        if (!TextUtils.isEmpty(chunk2)) {
            lineText += " ياكى " + translateBusLineName(chunk2);
        }
    }

    //乘坐816路,经过6站,到达二工
    private void parseBusRide(Context context, String[] chunks) {
        String chunk1 = chunks[0];
        String chunk2 = chunks[1];
        String chunk3 = chunks[2];
        // If the alternative pattern does not match, the whole text is translated as one line
        // name.
        if (!busLinePattern.match(chunk1, this::parseBusLine)) {
            lineText = translateBusLineName(chunk1);
        }
        String stopName;
        // The terminus word maps to a resource string instead of going through a stop-name lookup.
        stopName = chunk3.equals("终点站") ? context.getString(R.string.end_point) : translateBusStopName(chunk3);//终点站
        instruction = context.getString(R.string.bus_bus_instruction, lineText, chunk2, stopName);
    }

    /**
     * 地铁1号线(xx方向)
     *
     * @param chunks
     */
    private void parseSubwayLine(String[] chunks) {
        String chunk1 = chunks[0];
        String chunk2 = chunks[1];
        lineText = translateBusLineName(chunk1);
        if (!TextUtils.isEmpty(chunk2)) {
            // The direction terminus is translated as a stop and followed by a fixed Uyghur suffix
            // inside brackets.
            lineText += "(" + translateBusStopName(chunk2) + " يۆنىلىشى)";
        }
    }

    private void parseBusStop(String[] chunks) {
        stopText = translateBusStopName(chunks[0]) + " " + chunks[1] + " ئېغىزى";
    }

    /**
     * 乘坐地铁1号线,经过5站,到达xx站
     */
    private void parseSubwayRide(Context context, String[] chunks) {
        String chunk1 = chunks[0];
        String chunk2 = chunks[1];
        String chunk3 = chunks[2];
        if (!subwayPattern.match(chunk1, this::parseSubwayLine)) {
            lineText = translateBusLineName(chunk1);
        }
        // The terminus word maps to a resource string. A stop with an exit goes through
        // parseBusStop, which sets stopText, and any other stop is translated by name.
        if (chunk3.equals("终点站")) {
            stopText = context.getString(R.string.end_point);//终点站
        } else if (!busStopPattern.match(chunk3, this::parseBusStop)) {
            stopText = translateBusStopName(chunk3);
        }
        instruction = context.getString(R.string.bus_bus_instruction, lineText, chunk2, stopText);
    }

    /**
     * 步行481米,到达广信小巷
     *
     * @param chunks
     */
    private void parseWalk(Context context, String[] chunks) {
        String chunk1 = chunks[0];
        String chunk2 = chunks[1];//米|公里
        String chunk3 = chunks[2];
        // Any unit other than 米 becomes km, so 步行1.2公里 gives 1.2km.
        String unit = chunk2.equals("米") ? "m" : "km";
        String stopName = chunk3.equals("终点站") ? context.getString(R.string.end_point) : translateBusStopName(chunk3);
        instruction = context.getString(R.string.bus_walk_instruction, chunk1 + unit, stopName);
    }

    public static String translateTransitTerm(String hanziName) {
        int poi = AppUtils.PoiKind.POI.ordinal();
        int trans = AppUtils.SearchMode.TRANS.ordinal();
        Dict dict = DictSearchBridge.findByZh(hanziName, poi, trans);
        if (dict == null) {
            // Unknown terms are queued for later translation and transliterated for now.
            AppServices.getInstance().translate.queue(hanziName, poi, trans);//没找到，就放入等待队列
            return Translator3.transliterate(hanziName);
        }
        return Dict.textForLocale(dict, MapApplication.getStatic());
    }

    /**
     * 翻译公交、地铁线路名。
     *
     * @param busHanziLine
     * @return
     */
    public static String translateBusLineName(String busHanziLine) {
        // For example, 地铁1号线 becomes مېترو 1-لىنىيە. For names ending in 路, every 路 is replaced,
        // so 819路 becomes 819-يول.
        if (busHanziLine.startsWith("地铁")) {
            return busHanziLine.replace("地铁", "مېترو ").replace("号线", "-لىنىيە");
        }
        if (busHanziLine.endsWith("路")) {
            return busHanziLine.replace("路", "-يول");
        }
        return busHanziLine;
    }

    /**
     * 翻译站名，包括公交、地铁。{@link #translateTransitTerm}
     *
     * @param hanzi
     * @return
     */
    public static String translateBusStopName(String hanzi) {
        // Brackets are stripped first. A trailing 站 is removed before the lookup and its
        // translation is appended afterwards, so 八一礼堂站 looks up 八一礼堂.
        hanzi = PoiLabel.stripParenthesis(hanzi).trim();
        String ret = "";
        if (hanzi.endsWith("站")) {
            hanzi = hanzi.substring(0, hanzi.length() - 1);//筛掉 站 字，再翻译
            ret += " بېكىتى";   //后缀“站”另外翻译
        }
        return translateTransitTerm(hanzi) + ret;
    }

    public String getUg() {
        return instruction;
    }

    /**
     * 乘坐 {0}，经过 {1} 站，到达 {2}
     */
    public final void applyBusLine(Context context) {
        if (!rideTransitPattern.match(original, chunks -> parseBusRide(context, chunks))) {
            instruction = original;
        }
    }

    /**
     * 乘坐 {0}，经过 {1} 站，到达 {2}
     */
    public final void applySubway(Context context) {
        if (!rideTransitPattern.match(original, chunks -> parseSubwayRide(context, chunks))) {
            instruction = original;
        }
    }

    /**
     * 步行 {0}米，到达 {1}
     * <p>
     * 同站换乘
     *
     * @param context
     */
    public final void applyWalk(Context context) {
        if (!walkPattern.match(original, chunks -> parseWalk(context, chunks))) {
            // The same-station-transfer step has its own fixed sentence.
            if ("同站换乘".equals(original)) {
                instruction = "شۇ بېكەتتە ئاپتوز ئالمىشىسىز";
            } else {
                instruction = original;
            }
        }
    }

    public String translate(Context context) {
        // Step types other than these three leave instruction unset, so getUg returns null unless
        // an earlier call set it.
        switch (stepType) {
            case WAKLING:
                applyWalk(context);
                break;
            case BUSLINE:
                applyBusLine(context);
                break;
            case SUBWAY:
                applySubway(context);
        }
        return getUg();
    }
}
