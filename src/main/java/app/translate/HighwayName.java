/*
 * Parses highway and graded-road names with two regexes, tried in a fixed order on a shared
 * instance. On a successful match, the PatternIndex callback onMatch builds a fresh HighwayName
 * from three captured values and stores it in matcherResult. matchIndex then returns that field,
 * so the callback has to run before match reports true. constructName orders the translated parts
 * differently depending on whether a road part was captured.
 */
package app.translate;

import java.util.ArrayList;

import app.core.Consumer2;

/**
 * 高速公路名称
 */
public class HighwayName extends RoadName {

    public static HighwayName instance = new HighwayName();

    ArrayList<PatternIndex> mPatternIndices;

    String base;
    String highway;
    String road;

    StringBuilder ug;

    public static HighwayName getInstance(){
        return instance;
    }

    public HighwayName(){
        setType(RoadType.ROAD);

        // 高速
        mPatternIndices=new ArrayList<>();
        // Each array goes to PatternIndex with its regex. onMatch reads the values it gets back as
        // base, highway and road, in that order.
        mPatternIndices.add(new PatternIndex("(..+)?(((国|省|县|乡|村)道)|高速)",new int[]{1,2,3}));
        // 乡道
        mPatternIndices.add(new PatternIndex("((国|省|县|乡|村)道)(..+)",new int[]{3,-1,1}));

    }



    HighwayName matcherResult;
    private void onMatch(String[] groups){
        HighwayName res = new HighwayName();
        matcherResult = res;
        res.base = groups[0];
        res.highway = groups[1];
        res.road = groups[2];
        res.constructName();
    }
    // 匹配成功时的回调，结果保存在 matcherResult
    Consumer2<String[]> mConsumer=(groups)->onMatch(groups);

    public static boolean isEmpty(String s){
        return s == null || s.isEmpty();
    }

    public static HighwayName match(String s){
        // The name-then-grade pattern is tried first. The grade-then-code pattern is tried only
        // when the first one yields nothing.
        HighwayName m= getInstance().matchIndex(s,0);
        if(m==null){
            m= getInstance().matchIndex(s,1);
        }

        return m;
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
        // An empty base, for example when the optional first group took no part, gives null with
        // no name set.
        if(isEmpty(base)) return null;
        ug = new StringBuilder();
        // With no road part, the base is transliterated and the highway text is appended after a
        // space. Otherwise the translated road comes first and the base follows raw with no space,
        // so a grade plus code reads as the translated grade directly followed by the code.
        if(isEmpty(road)){
            ug.append(Translator2.getInstance().translateBaseName(base));
            appendSpaced(highway);
        }else{
            appendPart(road, "");
            ug.append(base);
        }
        return setName(ug.toString());
    }

    public final String translatePart(String str){
        return Translator2.getInstance().translateWithDictionary(str);
    }

    public final HighwayName matchIndex(String s, int index){
        if(mPatternIndices.get(index).match(s,mConsumer)){
            return matcherResult;
        }
        return null;
    }

}
