/*
 * Loads an index stored in the same file as the audio and turns a text into the list of entries to
 * play. The constructor checks a fixed header, reads a base offset and a total length, and parses
 * the rows into map. getByText splits the text at punctuation and drops ignorable fragments. For
 * each fragment it tries matchSpeed's special cases, then a lead/distance/tail split, then a
 * whole-text lookup. Unmatched pieces are reported through RemoteApi unless IGNORE_TTS_NOT_FOUND
 * is set.
 */
package tts;

import android.text.TextUtils;

import com.jalroza.rawanyol.ui.MeActivity;

import app.translate.PatternIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.core.DistanceParser;
import app.core.ChineseIntConverter;
import app.core.RemoteApi;

/*
 * Index file layout: a 65 char header, a 5 digit base offset, a 5 digit total length,
 * then "/"-separated rows of "name\toffset\tlength", read up to a ":" row.
 */
public class TtsTextIndex {

    public enum LoadState {

        NO_ERROR,
        INVALID_HEADER,
        INVALID_FILE,
        NOT_SET,
    }

    public static void setCurrentNavType(String navType) {

        currentNavType = navType;
    }

    public static class SegmentEntry {

        public final String fileName;

        public final int offset;

        public final int length;

        public String[] parts;

        public SegmentEntry(String fileName, int offset, int length) {

            this.fileName = fileName;
            this.offset = offset;
            this.length = length;

            splitParts();
        }

        // Names containing x/X act as wildcards between the parts
        public final void splitParts() {

            // The -1 limit keeps empty end pieces, which matches treats as open ends. Example:
            // "axbx" gives ["a","b",""], matching text that starts with a and contains b. A name
            // without x gives one piece, so parts becomes null and the match is exact.
            parts = fileName.split("[xX]+", -1);
            if (parts.length < 2) parts = null;
        }

        /**
         * Returns null for rows without exactly three tab fields or with non-numeric numbers.
         * Example: row "abc\t100\t20" with base 500 gives offset 600 and length 20.
         */
        public static SegmentEntry parse(String rowLine, int dataOffset) {

            String[] parts = rowLine.split("\t");
            if (parts.length != 3) return null;

            SegmentEntry row = null;
            try {
                row = new SegmentEntry(parts[0],
                        dataOffset + Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]));
            } catch (NumberFormatException ex) {

            }

            return row;
        }

        public boolean hasEnds() {

            return parts != null;
        }

        public boolean matches(String toMatch) {
            if (!hasEnds()) return toMatch.equals(fileName);

            boolean flag = parts[0].isEmpty() || toMatch.startsWith(parts[0]);
            for (int i = 1; flag && i < parts.length - 1; i++) {
                if (parts[i].isEmpty()) continue;

                flag = toMatch.contains(parts[i]);
            }
            if (flag && !parts[parts.length - 1].isEmpty()) {

                flag = toMatch.endsWith(parts[parts.length - 1]);
            }

            return flag;
        }

        @Override
        public String toString() {
            return fileName + "\t" + offset + "\t" + length;
        }
    }

    public static final Charset charset = StandardCharsets.UTF_8;

    public LoadState state = LoadState.NOT_SET;
    public int dataSize;

    public ArrayList<String> notFoundParts;

    public static ArrayList<String> sNotFoundPartList;

    public static String currentNavType = null;

    public static List<SegmentEntry> sRows;

    public ArrayList<SegmentEntry> map = new ArrayList<>();
    public int baseOffset;

    public TtsTextIndex(File indexFile) {

        InputStreamReader in = null;
        try {
            in = new InputStreamReader(new FileInputStream(indexFile), charset);
            do {
                String header = readHeader(in);
                // Only an exact match of all 65 chars lets loading continue; any other header sets
                // INVALID_HEADER and leaves map empty.
                if (!"105110321161041013211097109101321111023265010323835545348494859. ".equals(header)) {
                    state = LoadState.INVALID_HEADER;
                    break;
                }

                baseOffset = readInt(in);
                dataSize = readInt(in);

                // dataSize counts the header and both 5-char numbers, so they are subtracted to
                // size the row buffer. Example: a dataSize of 1075 leaves 1000 chars of rows.
                int remainDataCount = dataSize - 65 - 5 - 5;
                char[] data = new char[remainDataCount];
                in.read(data);
                in.close();
                parseIndex(new String(data));
                state = LoadState.NO_ERROR;

            } while (false);
        } catch (IOException ex) {
            state = LoadState.INVALID_FILE;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    public final void parseIndex(String indexInfo) {

        String[] segments = indexInfo.split("\\/");
        for (String segment : segments) {

            if (":".equals(segment)) break;

            SegmentEntry segEntry = SegmentEntry.parse(segment, baseOffset);
            if (segEntry != null) map.add(segEntry);
        }
    }

    public final String readHeader(InputStreamReader in) throws IOException {

        char[] header = new char[65];
        in.read(header);
        return new String(header);
    }

    public final int readInt(InputStreamReader in) throws IOException {

        char[] header = new char[5];
        in.read(header);
        return Integer.parseInt(new String(header));
    }

    /**
     * notFoundParts is reset on each call. When anything is missing, one RemoteApi call sends the
     * original text, the comma-joined missing parts and the current nav type.
     */
    public List<TtsTextIndex.SegmentEntry> getByText(String text) {

        List<SegmentEntry> results = new ArrayList<>();

        notFoundParts = new ArrayList<>();
        splitAndAdd(results, text);

        if (notFoundParts.size() > 0) {

            if (!MeActivity.Flag.IGNORE_TTS_NOT_FOUND.isTrue) {

                RemoteApi.addTts(text, TextUtils.join(",", notFoundParts), currentNavType);
            }
        }

        sRows = results;
        sNotFoundPartList = notFoundParts;

        return results;
    }

    public final void addPart(List<SegmentEntry> results, String part, SegmentEntry segment) {

        if (segment != null) results.add(segment);
        else notFoundParts.add(part);
    }

    /**
     * A linear scan that returns the first entry in file order that matches, so an earlier
     * wildcard entry wins over a later exact one.
     */
    public SegmentEntry inMap(String toMatch) {

        SegmentEntry segment = null;
        for (SegmentEntry entry : map) {
            if (entry.matches(toMatch)) {

                segment = entry;
                break;
            }
        }

        return segment;
    }

    public LoadState getState() {
        return state;
    }

    public final void splitAndAdd(List<TtsTextIndex.SegmentEntry> results, String text) {

        if (TextUtils.isEmpty(text)) return;

        String delimiters = "[\\,\\!\\?\\.，。！？]";

        // Splits on ASCII and full-width commas, full stops, exclamation marks and question marks.
        // Empty pieces between adjacent marks are then dropped by isIgnorable.
        String[] fragments = text.split(delimiters);
        for (String fragment : fragments) {

            addText(results, fragment, true);
        }
    }

    /**
     * With parseDistance, matchSpeed's cases take priority. A distance split needs every non-empty
     * lead or tail to exist in map; only then are the lead, distance clip and tail added in order.
     * Otherwise only the missing side is recorded as not found, and nothing from this fragment
     * plays. A fragment without a distance falls back to a whole-text lookup.
     */
    public final void addText(List<TtsTextIndex.SegmentEntry> results, String text, boolean parseDistance) {

        if (isIgnorable(text)) return;

        if (parseDistance) {
            TtsDistanceText textWithDistance = new TtsDistanceText(text);
            boolean handledTts = matchSpeed(results, text, textWithDistance.isMatch() ? textWithDistance : null);
            if (!handledTts) {

                if (textWithDistance.isMatch()) {

                    SegmentEntry lead = null;
                    SegmentEntry tail = null;
                    if (!TextUtils.isEmpty(textWithDistance.getLead())) {
                        lead = inMap(textWithDistance.getLead());
                    }
                    if (!TextUtils.isEmpty(textWithDistance.getTail())) {
                        tail = inMap(textWithDistance.getTail());
                    }

                    boolean leadAvailable = TextUtils.isEmpty(textWithDistance.getLead()) || lead != null;
                    boolean tailAvailable = TextUtils.isEmpty(textWithDistance.getTail()) || tail != null;
                    boolean canHandle = leadAvailable && tailAvailable;
                    if (canHandle) {

                        if (lead != null) addPart(results, textWithDistance.getLead(), lead);
                        addDistance(results, textWithDistance.getDistanceWithUnit());
                        if (tail != null) addPart(results, textWithDistance.getTail(), tail);
                    } else {
                        if (!leadAvailable) addPart(results, textWithDistance.getLead(), null);
                        if (!tailAvailable) addPart(results, textWithDistance.getTail(), null);
                    }
                } else {
                    addText(results, text, false);
                }
            }
        } else {
            addPart(results, text, inMap(text));
        }
    }

    /**
     * Rounds to the nearest multiple of digits, with halves rounding up. Example: roundTo(125, 50)
     * gives 2.5, rounded to 3, so 150; roundTo(124, 50) gives 100.
     */
    public final int roundTo(int num, int digits) {
        float val = (float) num / (float) digits;

        int a = Math.round(val);
        return a * digits;
    }

    /**
     * A zero distance adds nothing, and whole thousands of metres become km. Other metre values
     * are raised to at least 50, rounded to the nearest 50 below 2000, and 2000 or more become
     * 2km. Km values above 100 round to 5 up to 500, to 10 up to 990, and are capped at 990.
     * Example: 1230 m gives "1250m"; 3000 m gives "3km".
     */
    public final void addDistance(List<SegmentEntry> results, DistanceParser distanceWithUnit) {

        ChineseIntConverter cn = new ChineseIntConverter();
        int distance = distanceWithUnit.getRound();
        if (distance == 0) return;

        String unit = distanceWithUnit.getRoundUnit();
        boolean isKm = "km".equals(unit);
        if (!isKm && distance % 1000 == 0) {
            distance /= 1000;
            isKm = true;
        }
        cn.hold(distance);

        if (isKm) {
            if (distance > 100 && distance <= 500) {
                distance = roundTo(distance, 5);
                isKm = true;
            } else if (distance > 500 && distance <= 990) {
                distance = roundTo(distance, 10);
                isKm = true;
            } else if (distance > 990) {
                isKm = true;
                distance = 990;
            }
        } else {
            if (distance <= 50) {
                distance = 50;
            } else if (distance > 50 && distance < 2000) {
                distance = roundTo(distance, 50);
            } else if (distance >= 2000) {
                distance = 2;
                isKm = true;
            }
        }

        // The clip is looked up by name, so map needs entries named like "150m" or "2km" for
        // distances to play.
        addText(results, distance + (isKm ? "km" : "m"), false);
    }

    /**
     * Always returns true. A lead or tail missing from map is only recorded as not found, and a
     * null lead or distance is skipped.
     */
    public final boolean addLeadAndTail(List<SegmentEntry> results, String lead, TtsDistanceText textWithDistance, String tail) {

        if (lead != null) addPart(results, lead, inMap(lead));
        if (textWithDistance != null) addDistance(results, textWithDistance.getDistanceWithUnit());
        addPart(results, tail, inMap(tail));

        return true;
    }

    public final boolean matchSpeed(List<SegmentEntry> results, String text, TtsDistanceText textWithDistance) {

        // Groups 3, 5, 7 and 8 hold the thousands, hundreds, tens and units numerals used by the
        // converter. For 时速六十五, groups 7 and 8 hold 六 and 五. Whichever prefix matched, the 当前时速
        // clip is played, then the number with "kmt" appended.
        String pattern = "(当前时速|当前平均时速|平均时速|时速)(([一二三四五六七八九])千)?(([一二三四五六七八九])百|零)?(([一二三四五六七八九])十|零)?([一二三四五六七八九])?";
        PatternIndex patternIndex = new PatternIndex(pattern, new int[]{3, 5, 7, 8});
        ChineseIntConverter cn = new ChineseIntConverter();
        boolean isMatch = false;

        // This exact phrase has no 米 or 公里, so textWithDistance is null and only the two fixed
        // clips are added.
        if ("请沿当前道路继续行驶".equals(text)) {

            return addLeadAndTail(results, "请沿", textWithDistance, "继续行驶");
        }

        if (patternIndex.match(text, cn)) {

            addPart(results, "当前时速", inMap("当前时速"));
            String speed = cn.getInt() + "kmt";
            addPart(results, speed, inMap(speed));
            isMatch = true;
        } else {
            if (textWithDistance != null) {

                String str = "请沿";
                if (text.startsWith("请沿当前道路继续行驶")) {

                    isMatch = addLeadAndTail(results, str, textWithDistance, "继续行驶");
                } else {
                    // String.matches tests the whole lead. A lead of the 请沿…继续行驶 form plays only
                    // the distance and the 继续行驶 clip. A lead starting with 沿 gets the 请沿 clip, the
                    // distance and the 继续行驶2 clip.
                    if (textWithDistance.getLead().matches("请沿.+继续行驶")) {

                        isMatch = addLeadAndTail(results, null, textWithDistance, "继续行驶");
                    } else if (textWithDistance.getLead().matches("沿.+继续行驶")) {
                        str = "请沿";
                        isMatch = addLeadAndTail(results, str, textWithDistance, "继续行驶2");
                    }
                }

            }
        }
        return isMatch;

    }

    /**
     * Empty fragments, and fragments starting with any listed prefix, are skipped with no lookup
     * and no not-found report.
     */
    public final boolean isIgnorable(String text) {

        boolean ignorable = TextUtils.isEmpty(text);
        if (!ignorable) {

            ignorable |= text.startsWith("全长") || text.startsWith("前方进入施工路段") || text.startsWith("离下一个服务区还有")
                    || text.startsWith("全程") || text.startsWith("预计需要") || text.startsWith("大约凌晨")
                    || text.startsWith("大约上午") || text.startsWith("大约中午") || text.startsWith("大约下午")
                    || text.startsWith("大约晚上") || text.startsWith("大约明天") || text.startsWith("大约后天")
                    || text.startsWith("具体情况")
            ;
        }

        return ignorable;
    }
}
