/*
 * Recognises names ending in 线 or 环线, with an optional base and an optional direction character in
 * front. Each part that is present is translated, base through translateBaseName and the rest
 * through the dictionary, and the parts are joined by single spaces with no leading space.
 */
package com.jalroza.rawanyol.util.translator;

import app.translate.RoadName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathLineNameLine extends RoadName {

    String base;
    String direction;
    String suffix;

    StringBuilder ug;

    public PathLineNameLine() {
        setType(RoadName.RoadType.ROAD);
    }

    /**
     * Unlike the other builders, this one does not stop on an empty base, so a name made only of a
     * direction and suffix is still built.
     */
    public RoadName constructName() {
        ug = new StringBuilder();
        if (!isEmpty(base)) {
            ug.append(PathLinePatterns.getInstance().translateBaseName(base));
        }
        appendTranslation(direction, isEmpty(base) ? "" : " ");
        // The separator depends on whether anything has been written yet, so a bare suffix has no
        // leading space.
        appendTranslation(suffix, ug.length() == 0 ? "" : " ");
        return setName(ug.toString());
    }

    public static PathLineNameLine match(String n) {
        // Group 1 is lazy and may be empty, so the first suffix found ends the match: 东环线 gives an
        // empty base, direction 东 and suffix 环线, which become translate(东), a space and
        // translate(环线).
        Matcher matcher = Pattern.compile("(.*?)?(东|南|西|北)?(环?线)").matcher(n);
        if (matcher.find()) {
            PathLineNameLine name = new PathLineNameLine();
            name.base = matcher.group(1);
            name.direction = matcher.group(2);
            name.suffix = matcher.group(3);
            name.constructName();
            return name;
        }
        return null;
    }

    private RoadName appendTranslation(String cn) {
        return appendTranslation(cn, " ");
    }

    private RoadName appendTranslation(String cn, String separator) {
        if (!isEmpty(cn)) {
            ug.append(separator).append(translate(cn));
        }
        return this;
    }

    private String translate(String cn) {
        return PathLinePatterns.getInstance().translateWithDictionary(cn);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
