/*
 * Parses a street address with one regex into a base name, a direction and a street kind, followed
 * by either a main or side road marker or a branch. A branch is a compass direction plus either a
 * half or extension word or a numbered lane. constructName transliterates the base, translates
 * every other part through the dictionary and joins them with spaces; a lane number is written as
 * digits plus a hyphen right before the lane word.
 */
package app.translate;

import com.jalroza.rawanyol.util.translator.NumberPatterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 街道地址
 *
 * API
 * StreetName match(String text)
 *
 */
public class StreetName extends RoadName {

    String base; // 路名
    String direction; // 方位
    String road; // 路、街 = road
    String side; // 主路、辅路
    String branchDirection;// 东西南北
    String branchHalf;// 半截、延
    String branchNumber;// 几巷
    String branchStreet;// 巷

    StringBuilder ug;

    public StreetName() {
        setType(RoadType.ROAD);
    }

    public static boolean isEmpty(String s){
        return s == null || s.isEmpty();
    }

    public static StreetName match(String text){
        // 第 1 组，base 路名： 任意文本
        // 第 2 组，direction：路的方向： 东|南|西|北|中
        // 第 3 组，road: 路|街
        // 第 5 组，side: 主路|辅路
        // 第 7 组，branchDirection: 支路的方向： 东南西北
        // 第 9 组，branchHalf: 半截 延
        // 第 11 组，branchNumber: 几等等
        // 第 12 组，branchStreet: 巷
        Matcher m = Pattern.compile("(.[^东,南,西,北,中,路]+)(东|南|西|北|中)?(路|街)((主路|辅路)|((东|南|西|北)((半截|延)|((.+)?(巷)))))?").matcher(text);
        if(m.find()){
            StreetName res = new StreetName();
            res.base = m.group(1);
            res.direction = m.group(2);
            res.road = m.group(3);
            res.side = m.group(5);

            res.branchDirection = m.group(7);
            res.branchHalf = m.group(9);
            res.branchNumber = m.group(11);
            res.branchStreet = m.group(12);

            res.constructName();
            return res;
        }
        return null;
    }

    /**
     * NumberPatterns.cnToInt converts the Chinese numeral. Only a positive result is written, for
     * example "3-"; zero or a negative result writes nothing.
     */
    public final void appendBranchNumber(String number){
        if(!isEmpty(number)){
            int num = NumberPatterns.getInstance().cnToInt(number);
            if(num > 0) ug.append(num).append("-");
        }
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

    public RoadName constructName(){
        if(isEmpty(base)) return null;
        ug = new StringBuilder();
        ug.append(Translator2.getInstance().translateBaseName(base));
        appendSpaced(direction);
        appendSpaced(road);
        // The regex alternation captures either a side marker or a branch, never both, so only one
        // of these two branches adds text.
        if(!isEmpty(side)){
            appendSpaced(side);
        }else{
            appendSpaced(branchDirection);
            appendSpaced(branchHalf);
            if(!isEmpty(branchStreet)){
                // 巷
                ug.append(" ");
                appendBranchNumber(branchNumber);
                appendPart(branchStreet, "");
            }
        }
        return setName(ug.toString());
    }

    public final String translatePart(String str){
        return Translator2.getInstance().translateWithDictionary(str);
    }

}
