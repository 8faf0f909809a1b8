/*
 * Builds ring-road and line names from an optional base, an optional compass direction and a line
 * suffix with an optional ring character. Each part is translated and the parts are joined with
 * single spaces.
 */
package app.translate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 环城路地址
 */
public class RingRoadName extends RoadName {

    String base;
    String direction;
    String suffix;
    StringBuilder ug;

    public RingRoadName() {
        setType(RoadType.ROAD);
    }

    public static boolean isEmpty(String s){
        return s == null || s.isEmpty();
    }

    public static RingRoadName match(String s){
        // Only the line character is required. Because the outer question mark lets group 1 match
        // an empty string, base may be empty or null, and isEmpty treats both alike.
        Matcher m = Pattern.compile("(.*?)?(东|南|西|北)?(环?线)").matcher(s);
        if(m.find()){
            RingRoadName res = new RingRoadName();
            res.base = m.group(1);
            res.direction = m.group(2);
            res.suffix = m.group(3);
            res.constructName();
            return res;
        }
        return null;
    }

    public final RoadName appendSpaced(String str){
        return appendPart(str, " ");
    }

    public final RoadName appendPart(String str, String prefix){
        if(!isEmpty(str)){
            ug.append(prefix).append(translatePart(str));
        }
        return this;
    }

    public final String translatePart(String str){
        return Translator2.getInstance().translateWithDictionary(str);
    }

    public RoadName constructName(){
        ug = new StringBuilder();
        if(!isEmpty(base)){
            ug.append(Translator2.getInstance().translateBaseName(base));
        }
        // The direction gets a leading space only when a base was written.
        appendPart(direction, isEmpty(base) ? "" : " ");
        // This checks the buffer instead of the base, so the suffix also gets a space after a lone
        // direction: direction D and suffix S with no base give "D S", while a lone suffix gets no
        // space.
        appendPart(suffix, ug.length() == 0 ? "" : " ");

        return setName(ug.toString());
    }
}
