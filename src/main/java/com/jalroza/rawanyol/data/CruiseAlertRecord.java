/*
 * Holds one cruise alert for local caching: its type, text, position, speeds, icon names, and
 * context such as city, district and road. The static helpers derive a speed limit for overspeed
 * monitoring. They take a given limit first, then the alert text (digits after 限速, then Chinese
 * numerals, then school wording), and finally the type. They also build a normalized replay key
 * for de-duplicating alerts. fillResolvedIcons passes this record's text, speed limit and type to
 * SourceBadgeHelper and stores the three resulting icon names.
 */
package com.jalroza.rawanyol.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.SourceBadgeHelper;

/**
 * 巡航提醒记录实体类（本地缓存）
 */
public class CruiseAlertRecord {

    /**
     * 超速监控使用的限速（km/h）：优先使用给定速限，其次从文案解析，学校区域默认 30，否则 -1。
     *
     * @param type              提醒类型（如 school_zone）
     * @param overlayLine       提醒文案
     * @param overlaySpeedLimit 给定的速限，不大于 0 表示未提供
     */
    public static int effectiveSpeedLimitForOverspeedMonitor(
            String type, String overlayLine, int overlaySpeedLimit) {
        if (overlaySpeedLimit > 0) {
            return overlaySpeedLimit;
        }
        int parsed = speedLimitKmhFromText(overlayLine);
        if (parsed > 0) {
            return parsed;
        }
        if ("school_zone".equals(type)) {
            return 30;
        }
        return -1;
    }

    public static int speedLimitKmhFromText(String text) {
        if (text == null || text.isEmpty()) {
            return -1;
        }
        // Allows whitespace between 限速 and the digits, so "前方限速 60" gives 60. Only the first match
        // counts, and a value outside 5..200 falls through to the numeral table instead of being
        // returned.
        Matcher m = Pattern.compile("限速\\s*(\\d+)", Pattern.CASE_INSENSITIVE).matcher(text);
        if (m.find()) {
            try {
                // A digit run too long for an int throws, is ignored, and falls through to the
                // later checks.
                int v = Integer.parseInt(m.group(1));
                if (v >= 5 && v <= 200) {
                    return v;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (text.contains("限速")) {
            // Longer numerals come first so that 一百二十 is tried before its prefix 一百. For example,
            // "限速一百二十" gives 120, not 100.
            String[][] kv = {
                    {"一百二十", "120"},
                    {"一百一十", "110"},
                    {"一百", "100"},
                    {"九十", "90"},
                    {"八十", "80"},
                    {"七十", "70"},
                    {"六十", "60"},
                    {"五十", "50"},
                    {"四十", "40"},
                    {"三十", "30"},
                    {"二十", "20"},
            };
            // Each numeral must directly follow 限速, and the first row that matches wins.
            for (String[] row : kv) {
                if (text.contains("限速" + row[0])) {
                    try {
                        return Integer.parseInt(row[1]);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // School wording alone yields 30, even when the text has no 限速 at all.
        if (text.contains("学校路段") || text.contains("学校区域")
                || text.contains("前方学校") || text.contains("前方有学校")) {
            return 30;
        }
        return -1;
    }

    /** 本地ID */
    public long id;

    public static String buildReplayKey(CruiseAlertRecord record) {
        if (record == null) {
            return null;
        }
        // A null record yields a null key. Otherwise the stored speedLimitKmh is used as it is,
        // not the effective limit.
        return buildReplayKey(
                record.type,
                record.text,
                record.lat,
                record.lon,
                record.speedLimitKmh);
    }

    /** 去重键：type|text|lat|lon|speedLimit */
    public static String buildReplayKey(String type, String text, double lat, double lon, int speedLimitKmh) {
        // A null type becomes "other". Type and text are trimmed and lowercased, and runs of
        // whitespace in the text collapse to one space, so differences in spacing or case produce
        // the same key.
        String t = type == null ? "other" : type.trim().toLowerCase();
        String txt = text == null ? "" : text.trim().replaceAll("\\s+", " ").toLowerCase();
        // Coordinates are rounded to 1e-5 degrees: lat 43.825376 becomes 4382538. Points that
        // round to the same values share a key.
        long latMicro = Math.round(lat * 100_000.0);
        long lonMicro = Math.round(lon * 100_000.0);
        return t + "|" + txt + "|" + latMicro + "|" + lonMicro + "|" + speedLimitKmh;
    }

    /** 提醒类型（如 school_zone） */
    public String type;

    /** 提醒文本内容 */
    public String text;

    /** 车速（km/h）, -1表示不可用 */
    public float speedKmh = -1f;

    /** 航向角（度）, -1表示不可用 */
    public float bearingDeg = -1f;

    /** 提醒距车辆的距离（米）, -1表示不可用 */
    public int distanceM = -1;

    /** 纬度 */
    public double lat;

    /** 经度 */
    public double lon;

    /** 速度限制（单位：km/h） */
    public int speedLimitKmh;

    /** 触发时的时间戳（毫秒） */
    public long timestampMs;

    /** 语音播报 */
    public String alertAudio;

    /** 是否已同步到服务器 */
    public int synced;

    /** 左侧图标名 */
    public String iconLeft;

    /** 右侧图标名 */
    public String iconRight;

    /** 中间图标名 */
    public String iconRadar;

    public String paramS1;

    public String paramS2;

    public int paramI;

    public String laneMarking;

    public String directionRel;

    /** APP端版本号 */
    public String appVersion;

    /** 巡航城市名（市/自治州），如：乌鲁木齐市 / 伊犁哈萨克自治州 */
    public String cityName;

    /** 巡航地区名（区县/县级市），如：天山区 / 奎屯市 */
    public String districtName;

    /** 道路名 */
    public String roadName;

    /**
     * 根据提示语、速限与类型解析并填充 iconLeft / iconRight / iconRadar。
     */
    public void fillResolvedIcons() {
        // Passes 0 as the last argument. The resolved names overwrite any icon names already set.
        SourceBadgeHelper.IconNames out =
                SourceBadgeHelper.resolveIconNames(
                        this.text, this.speedLimitKmh, this.type, 0);
        this.iconLeft = out.left;
        this.iconRight = out.right;
        this.iconRadar = out.radar;
    }

    /** 数据来源 */
    public String source;
}
