/*
 * Splits a bridge name into the text before a bridge suffix and the suffix itself, then builds the
 * target name: the base goes through Translator2.translateBaseName and the suffix through the
 * dictionary, joined by one space. match runs the regex and then calls constructName, which
 * creates the ug buffer that the append helpers write into.
 */
package app.translate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 桥名翻译
 * 把桥名的其余部分直接翻译
 *
 * API
 * BridgeName match(String s)
 *
 */
public class BridgeName extends RoadName {

    String base;
    String suffix;
    StringBuilder ug;

    public BridgeName() {
        setType(RoadType.ROAD);
    }

    public static boolean isEmpty(String s){
        return s == null || s.isEmpty();
    }

    public static BridgeName match(String s){
        // Group 1 is two dots followed by a lazy dot-star, so the base needs at least two
        // characters and stops at the first point where a suffix fits. The empty alternative in
        // group 3 lets a bare bridge character be a suffix too.
        Matcher m = Pattern.compile("(...*?)((立交|大|)桥)").matcher(s);
        if(m.find()){
            BridgeName res = new BridgeName();
            res.base = m.group(1);
            res.suffix = m.group(2);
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
        // With no base this returns null and leaves name unset, but match still returns the
        // object.
        if(isEmpty(base)) return null;
        ug = new StringBuilder();
        // 转写
        ug.append(Translator2.getInstance().translateBaseName(base));

        appendSpaced(suffix);
        return setName(ug.toString());
    }
}
