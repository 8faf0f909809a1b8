/*
 * Turns Chinese navigation text into Uyghur by trying text shapes in a fixed order inside
 * translate. The shapes are a bare distance, a road-plus-driving-distance phrase, a
 * separator-split phrase, a phrase with one of three leading verbs, turn-left, turn-right and
 * along-road phrases, a road followed by a distance, and finally any text containing Chinese. Road
 * names go through translateRoadName2's chain of translators, and distances are reformatted with
 * m/km units. The pieces are rejoined with joinWords or joinWithComma. Everything is static and
 * holds no state of its own.
 */
package app.translate;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.NaviTextTranslator.ViewSlot;
import app.i18n.NaviInstructionTranslator;

/**
 * Chinese -> Uyghur translation of navigation text.
 */
public final class NaviTextTranslator {

    public static final Pattern DISTANCE_PATTERN = Pattern.compile(
            "([\\d.]+)\\s*(米|公里|千米)");

    public static final Pattern DISTANCE_ONLY_PATTERN = Pattern.compile(
            "^([\\d.]+)\\s*(米|公里|千米)\\s*$");

    public static final Pattern TRAVEL_DISTANCE_PATTERN = Pattern.compile(
            "^(.+?)\\s*[,，、;；]?\\s*行驶\\s*([\\d.]+)\\s*(米|公里|千米)\\s*$");

    public static final Pattern TRAVEL_PREFIX_PATTERN = Pattern.compile(
            "^行驶\\s*([\\d.]+)\\s*(米|公里|千米)\\s*$");

    public static final Pattern ALONG_PATTERN = Pattern.compile(
            "^沿(.+?)行驶(.+)$");

    public static final Pattern TURN_LEFT_PATTERN = Pattern.compile(
            "^左转进入(.+?)行驶(.+)$");

    public static final Pattern TURN_RIGHT_PATTERN = Pattern.compile(
            "^右转进入(.+?)行驶(.+)$");

    public static final Pattern ROAD_DISTANCE_PATTERN = Pattern.compile(
            "^(.+?)([\\d.]+)(米|公里|千米)$");

    /**
     * Returns null for empty input and when no shape yields a translation. Example: '500米' matches
     * DISTANCE_ONLY_PATTERN and returns '500 m', while '1.5公里' returns '1.5 km'.
     */
    public static String translate(String input) {
        if (TextUtils.isEmpty(input)) return null;
        String text = NavTextUtils.normalize(input);

        Matcher m = DISTANCE_ONLY_PATTERN.matcher(text);
        if (m.matches()) {
            return formatDistanceDisplay(m.group(1), m.group(2));
        }

        // Text such as '左转进入X路行驶200米' matches both TRAVEL_DISTANCE_PATTERN and TURN_LEFT_PATTERN.
        // The flag skips the travel and separator handlers so the turn branch below translates the
        // leading verb instead of treating it as part of the road name.
        boolean turnOrAlong = TRAVEL_DISTANCE_PATTERN.matcher(text).matches() && (TURN_LEFT_PATTERN.matcher(text).matches()
                || TURN_RIGHT_PATTERN.matcher(text).matches() || ALONG_PATTERN.matcher(text).matches());
        String travel = turnOrAlong ? null : translateTravelPhrase(text);
        if (!TextUtils.isEmpty(travel)) return travel;

        String comma = turnOrAlong ? null : translateCommaPhrase(text);
        if (!TextUtils.isEmpty(comma)) return comma;

        if (text.matches("^(驶出|进入|驶往)\\s*(.+)$")) {
            return translateRoadName2(text);
        }

        Matcher left = TURN_LEFT_PATTERN.matcher(text);
        if (left.matches()) {
            return joinWords(
                    translateNaviText("左转进入"),
                    translateRoadName2(left.group(1)),
                    formatDistance(left.group(2)));
        }

        Matcher right = TURN_RIGHT_PATTERN.matcher(text);
        if (right.matches()) {
            return joinWords(
                    translateNaviText("右转进入"),
                    translateRoadName2(right.group(1)),
                    formatDistance(right.group(2)));
        }

        Matcher along = ALONG_PATTERN.matcher(text);
        if (along.matches()) {
            return joinWords(
                    translateNaviText("沿"),
                    translateRoadName2(along.group(1)),
                    translateNaviText("行驶"),
                    formatDistance(along.group(2)));
        }

        // Example: 'X路300米' gives road 'X路', number '300' and unit '米', and returns the translated
        // road plus '300m'. This happens only when the road part actually changed; otherwise the
        // text falls through.
        Matcher road = ROAD_DISTANCE_PATTERN.matcher(text);
        if (road.matches()) {
            String roadName = translateNaviText(road.group(1));
            if (isTranslated(road.group(1), roadName)) {
                return joinWords(roadName, appendDistanceUnit(road.group(2), road.group(3)));
            }
        }

        // Last resort: only text with Chinese is tried, and only a changed result is returned.
        if (Translator3.hasZh(text)) {
            String roadName = translateRoadName2(text);
            if (isTranslated(text, roadName)) {
                return roadName;
            }
        }

        return null;
    }

    /**
     * Returns the first trimmed result that differs from the stripped name and is not the word
     * 'null'. The translators are tried in order: view text for the TOP_ROAD slot, the instruction
     * translator, the road-name table, the test lookup, the navi lookup, then transliteration if
     * Chinese remains. Empty input is returned unchanged, and non-Chinese text that nothing
     * translated is returned stripped.
     */
    public static String translateRoadName2(String raw) {
        if (TextUtils.isEmpty(raw)) return raw;
        String name = stripTrailingPunctuation(raw);
        if ("无名路".equals(name) || "无名道路".equals(name)) {
            return "نامسىز يول";
        }

        ViewSlot slot = ViewSlot.TOP_ROAD;
        String viewText = app.core.NaviTextTranslator.translateViewText(name, slot);
        if (isValidTranslation(name, viewText)) return viewText.trim();

        String instruction = new NaviInstructionTranslator(name, slot).translate().getUg();
        if (isValidTranslation(name, instruction)) return instruction.trim();

        String mapped = Translator3.getInstance().translateRoadName(name);
        if (isValidTranslation(name, mapped)) return mapped.trim();

        String test = Translator3.getInstance().translateNaviForTest(name);
        if (isValidTranslation(name, test)) return test.trim();

        String navi = Translator3.getInstance().translateNavi(name);
        if (isValidTranslation(name, navi)) return navi.trim();

        if (Translator3.hasZh(name)) {
            return Translator3.transliterate(name).trim();
        }
        return name;
    }

    public static String translateRoadNameForMap(String raw) {
        return translateRoadName2(stripTrailingPunctuation(raw));
    }

    /**
     * Splits at the first separator and returns null when there is none, when it is the first
     * char, or when either side is empty. The left side is translated as a road name and the right
     * side as a travel suffix; each keeps its source text if untranslated.
     */
    public static String translateCommaPhrase(String text) {
        int comma = indexOfSeparator(text);
        if (comma <= 0) return null;
        String first = stripTrailingPunctuation(text.substring(0, comma));
        String second = text.substring(comma + 1).trim();
        if (first.isEmpty() || second.isEmpty()) return null;

        String firstTr = translateRoadName2(first);
        String secondTr = translateTravelSuffix(second);
        return joinWithComma(pickBestName(first, firstTr), pickTranslated(second, secondTr));
    }

    /**
     * Example: 'X路，行驶2公里' yields the road 'X路' with the separator stripped, and the travel part
     * 'driving word 2 km'. The two are joined with a comma.
     */
    public static String translateTravelPhrase(String text) {
        Matcher m = TRAVEL_DISTANCE_PATTERN.matcher(text);
        if (!m.matches()) return null;

        String road = stripTrailingPunctuation(m.group(1));
        String roadTr = translateRoadName2(road);
        String travel = joinWords(
                getDrivingWord(),
                formatDistanceDisplay(m.group(2), m.group(3)));

        return joinWithComma(pickBestName(road, roadTr), travel);
    }

    /**
     * Tries, in order, a part that is only a driving distance, a driving distance inside other
     * words (the words before and after are translated separately), and two whole-string lookups.
     * If nothing changes it, the trimmed input is returned.
     */
    public static String translateTravelSuffix(String part) {
        if (TextUtils.isEmpty(part)) return part;
        part = part.trim();

        Matcher prefix = TRAVEL_PREFIX_PATTERN.matcher(part);
        if (prefix.matches()) {
            return joinWords(
                    getDrivingWord(),
                    formatDistanceDisplay(prefix.group(1), prefix.group(2)));
        }

        // find is used rather than matches, so only the first driving distance is split out.
        Matcher inline = Pattern.compile(
                "行驶\\s*([\\d.]+)\\s*(米|公里|千米)").matcher(part);
        if (inline.find()) {
            String before = part.substring(0, inline.start()).trim();
            String mid = joinWords(
                    getDrivingWord(),
                    formatDistanceDisplay(inline.group(1), inline.group(2)));
            String after = part.substring(inline.end()).trim();

            String beforeTr = TextUtils.isEmpty(before) ? null : translateNaviText(before);
            String afterTr = TextUtils.isEmpty(after) ? null : translateNaviText(after);
            return joinWords(beforeTr, mid, afterTr);
        }

        String override = Translator3.getInstance().translateNavi(part);
        if (isTranslated(part, override)) return override.trim();

        String test = Translator3.getInstance().translateNaviForTest(part);
        if (isTranslated(part, test)) return test.trim();

        return part;
    }

    public static String translateNaviText(String raw) {
        String override = Translator3.getInstance().translateNavi(raw);
        if (isTranslated(raw, override)) return override;

        String test = Translator3.getInstance().translateNaviForTest(raw);
        if (isTranslated(raw, test)) return test;

        return raw;
    }

    /**
     * original must be non-null; a translation equal to the input counts as untranslated.
     */
    public static boolean isTranslated(String original, String translated) {
        return !TextUtils.isEmpty(translated) && !original.equals(translated);
    }

    /**
     * Stricter than isTranslated: the translation is trimmed before comparison, so added padding
     * alone is not a change, and a literal 'null' in any letter case is rejected.
     */
    public static boolean isValidTranslation(String original, String translated) {
        if (TextUtils.isEmpty(translated)) return false;
        translated = translated.trim();
        return !original.equals(translated) && !"null".equalsIgnoreCase(translated);
    }

    public static String pickTranslated(String source, String translated) {
        return isTranslated(source, translated) ? translated.trim() : source;
    }

    public static String pickBestName(String source, String translated) {
        if (!TextUtils.isEmpty(translated) && isTranslated(source, translated)
                && !containsHan(translated)) {
            return translated.trim();
        }
        if (!TextUtils.isEmpty(translated) && isTranslated(source, translated)) {
            return translated.trim();
        }
        return source;
    }

    public static boolean containsHan(String text) {
        if (TextUtils.isEmpty(text)) return false;
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    public static String getDrivingWord() {
        String word = Translator3.getInstance().translateNavi("行驶");
        if (isTranslated("行驶", word)) return word;

        word = Translator3.getInstance().translateNaviForTest("行驶");
        if (isTranslated("行驶", word)) return word;

        word = Translator3.getInstance().translateNavi("继续行驶");
        if (isTranslated("继续行驶", word)) return word;

        return "ماڭىسىز";
    }

    // Appends "m" or "km" directly after the number, without a space
    public static String appendDistanceUnit(String number, String unit) {
        // Any unit other than the two kilometre words, null included, yields 'm'.
        return number + (!"公里".equals(unit) && !"千米".equals(unit) ? "m" : "km");
    }

    /**
     * Skips null, blank and 'null' parts and joins the trimmed rest with single spaces. For
     * example, joinWords(' a ', null, 'b') gives 'a b', and all-empty input gives ''.
     */
    public static String joinWords(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            part = part.trim();
            if (part.isEmpty() || "null".equalsIgnoreCase(part)) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Example: ('A ', ' B') gives 'A، B'. An empty side returns the other side trimmed, and two
     * nulls give ''.
     */
    public static String joinWithComma(String first, String second) {
        if (TextUtils.isEmpty(first)) return second != null ? second.trim() : "";
        if (TextUtils.isEmpty(second)) return first.trim();
        return first.trim() + "، " + second.trim();
    }

    /**
     * Null becomes ''. Only a trailing run of separators is removed, so 'X路，；' becomes 'X路'.
     */
    public static String stripTrailingPunctuation(String text) {
        if (text == null) return "";
        return text.trim()
                .replaceAll("[,，、;；]+$", "")
                .trim();
    }

    /**
     * Checks the same five separators as stripTrailingPunctuation and returns the first index, or
     * -1 if none is found.
     */
    public static int indexOfSeparator(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ',' || c == '，' || c == '、' || c == ';' || c == '；') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses find, so the first distance anywhere in the text is taken and the rest is dropped:
     * '200米后' becomes '200 m'. Text without a distance is returned trimmed.
     */
    public static String formatDistance(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        Matcher m = DISTANCE_PATTERN.matcher(raw.trim());
        if (m.find()) {
            return formatDistanceDisplay(m.group(1), m.group(2));
        }
        return raw.trim();
    }

    /**
     * Unlike appendDistanceUnit, this puts a space before the unit and also accepts 'km' in any
     * case. A null unit returns the number alone.
     */
    public static String formatDistanceDisplay(String number, String unit) {
        if (unit == null) return number;
        unit = unit.trim();
        if ("公里".equals(unit) || "千米".equals(unit) || "km".equalsIgnoreCase(unit)) {
            return number + " km";
        }
        return number + " m";
    }

}
