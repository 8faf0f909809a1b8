/*
 * Recognises names that contain a bridge ending and builds a RoadName from them: the part before
 * the ending is translated by translateBaseName, the ending by the dictionary, and the two are
 * joined by a space. match builds the name straight away and returns null when there is no bridge
 * ending.
 */
package com.jalroza.rawanyol.util.translator;

import app.translate.RoadName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathLineNameBridge extends RoadName {

    String base;
    String suffix;

    StringBuilder ug;

    public PathLineNameBridge() {
        setType(RoadName.RoadType.ROAD);
    }

    /**
     * Returns null and leaves the name unset when base is empty; ug is rebuilt on each call.
     */
    public RoadName constructName() {
        if (isEmpty(base)) return null;
        ug = new StringBuilder();
        ug.append(PathLinePatterns.getInstance().translateBaseName(base));
        appendTranslation(suffix);
        return setName(ug.toString());
    }

    public static PathLineNameBridge match(String n) {
        // Group 1 needs at least two characters and is lazy, so it stops at the first ending
        // found, and find lets text after the ending be ignored. For example, 长安大桥 gives base 长安
        // and suffix 大桥.
        Matcher matcher = Pattern.compile("(...*?)((立交|大|)桥)").matcher(n);
        if (matcher.find()) {
            PathLineNameBridge name = new PathLineNameBridge();
            name.base = matcher.group(1);
            name.suffix = matcher.group(2);
            name.constructName();
            return name;
        }
        return null;
    }

    private RoadName appendTranslation(String cn) {
        return appendTranslation(cn, " ");
    }

    private RoadName appendTranslation(String cn, String separator) {
        // An empty part adds neither text nor separator.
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
