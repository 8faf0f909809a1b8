/*
 * Splits road and street names into a base, a direction, the road type, and either a main or side
 * road marker or branch parts (direction, half or extension marker, numbered lane). It then
 * translates each part. A lane number is written as digits followed by a hyphen, using
 * NumberPatterns.cnToInt.
 */
package com.jalroza.rawanyol.util.translator;

import app.translate.RoadName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathLineNameRoad extends RoadName {

    String base;
    String direction; // before the road, e.g. south road
    String road;
    String side, branchDirection, branchHalf, branchNumber, branchStreet;

    StringBuilder ug;

    public PathLineNameRoad() {
        setType(RoadName.RoadType.ROAD);
    }

    public static PathLineNameRoad match(String n) {
        // Group 1 is any character followed by characters outside the bracketed set, which also
        // excludes commas. Group 2 is the direction, 3 is 路 or 街, 5 is 主路 or 辅路, 7 is the branch
        // direction, 9 is 半截 or 延, 11 is the lane number text and 12 is 巷. For example, XY路东三巷
        // gives base XY, road 路, branch direction 东, number 三 and street 巷.
        Matcher matcher = Pattern.compile("(.[^东,南,西,北,中,路]+)(东|南|西|北|中)?(路|街)((主路|辅路)|((东|南|西|北)((半截|延)|((.+)?(巷)))))?").matcher(n);
        if (matcher.find()) {
            PathLineNameRoad name = new PathLineNameRoad();
            name.base = matcher.group(1);
            name.direction = matcher.group(2);
            name.road = matcher.group(3);
            name.side = matcher.group(5);
            name.branchDirection = matcher.group(7);
            name.branchHalf = matcher.group(9);
            name.branchNumber = matcher.group(11);
            name.branchStreet = matcher.group(12);
            name.constructName();
            return name;
        }
        return null;
    }

    /**
     * The regex alternation means side and the branch parts are never both set, and the branch
     * path only runs when side is empty. Continuing the XY路东三巷 example, the result is
     * translateBaseName(XY), a space, translate(路), a space, translate(东), a space, 3-, then
     * translate(巷).
     */
    public RoadName constructName() {
        if (isEmpty(base)) return null;
        ug = new StringBuilder();
        ug.append(PathLinePatterns.getInstance().translateBaseName(base));
        appendTranslation(direction);
        appendTranslation(road);
        if (!isEmpty(side)) {
            appendTranslation(side);
        } else {
            appendTranslation(branchDirection);
            appendTranslation(branchHalf);
            // The lane number is written only together with 巷, after a single space, and the
            // street text follows it with no separator.
            if (!isEmpty(branchStreet)) {
                ug.append(" ");
                appendNumberTranslation(branchNumber);
                appendTranslation(branchStreet, "");
            }
        }
        return setName(ug.toString());
    }

    private void appendNumberTranslation(String numberCn) {
        if (!isEmpty(numberCn)) {
            int n = NumberPatterns.getInstance().cnToInt(numberCn);
            // A value of 0, as from 零, adds nothing, so no hyphen is left dangling.
            if (n > 0) {
                ug.append(n).append("-");
            }
        }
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
