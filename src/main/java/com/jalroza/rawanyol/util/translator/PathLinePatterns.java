/*
 * Turns Chinese road and route names into translated names. translate tries four matchers in a
 * fixed order (road, line, GSXYQ, bridge) and keeps the first non-null RoadName. translateBaseName
 * and translateWithDictionary look names up in the database instead, but only when MapApplication
 * reports isUg and a ready database. They queue misses to Reporter and fall back to
 * Translator.transliterate. main runs testSome, which prints each sample input with its resolved
 * name or null.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Dict;
import com.jalroza.rawanyol.data.Pathline;
import com.jalroza.rawanyol.data.Util;
import app.translate.RoadName;
import com.jalroza.rawanyol.util.server.reporter.Reporter;

public class PathLinePatterns {
    /**
     * Created eagerly at class load; the class keeps no instance state, so every caller shares
     * this one object.
     */
    private static PathLinePatterns sThis=new PathLinePatterns();
    public static PathLinePatterns getInstance(){
        return sThis;
    }

    public static void main(String[] args){
        testSome();

    }
    private static void testSome(){
        testFor("英阿瓦提路");
        testFor("珠江路南巷");
        testFor("青峰路西七巷");
        testFor("中湾街南二十八巷");
        testFor("大弯中路");
        testFor("新华南路");
        testFor("珠江路东延");
        testFor("团结路南半截");
        testFor("河滩北路辅路");

        testFor("乌广线");
        testFor("广汇立交桥");
        testFor("某一座大桥");
        testFor("什么桥");
        testFor("345县道");
        testFor("县道249");
        testFor("217国道");
        testFor("399乡道");
        testFor("吐乌高速");
        testFor("北环线");
        testFor("张三东环线");
        testFor("李四环线");
        testFor("京沪线");
    }

    private static void testFor(String cn) {
        RoadName pathline = getInstance().translate(cn);
        System.out.println("----------");
        System.out.println(cn);
        System.out.println(pathline==null?null:pathline.name);
    }

    /**
     * Order decides the result: a name the road matcher accepts never reaches the line, GSXYQ or
     * bridge matcher. Returns null when none of the four match.
     */
    public RoadName translate(String cn){
        RoadName pathline = roadPattern(cn);
        if(pathline == null){ pathline = linePattern(cn);}
        if(pathline == null){ pathline=GSXYQPattern(cn);}
        if(pathline == null){ pathline = bridgePattern(cn);}
        return pathline;
    }

    private RoadName GSXYQPattern(String cn) {
        return PathLineNameGSXYQ.match(cn);
    }

    private RoadName bridgePattern(String cn) {
        return PathLineNameBridge.match(cn);
    }

    private RoadName linePattern(String cn) {
        return PathLineNameLine.match(cn);
    }

    private RoadName roadPattern(String cn) {
        return PathLineNameRoad.match(cn);
    }

    public String translateName(String cn) {
        RoadName pathLineName = translate(cn);
        return pathLineName==null ? null : pathLineName.name;
    }

    /**
     * Input with no Chinese characters passes through unchanged. A name ending in "连接" is split:
     * for "X连接" the part "X" goes through dbOrQueue, or transliteration on a miss, and the
     * dictionary translation of "连接" follows after a space.
     */
    public String translateBaseName(String cn){
        String ug = null;
        if(!Translator.hasZh(cn)){
            ug = cn;
        }else{
            if(cn.endsWith("连接")){
                String postfix = "连接";
                String remain = cn.substring(0, cn.length() - postfix.length());
                if(Translator.hasZh(remain)){
                    String remainUg = dbOrQueue(remain);
                    if(remainUg==null){ remainUg = Translator.transliterate(remain);}
                    ug = remainUg + " " + Translator.getInstance().translateDictionaryOrReport(postfix);
                }else {
                    ug = remain + " " + Translator.getInstance().translateDictionaryOrReport(postfix);
                }
            }else{
                ug = dbOrQueue(cn);
            }
        }
        // Catches a null from dbOrQueue as well as an empty string, so ug is never null when the
        // space is added.
        if(TextUtils.isEmpty(ug)){ ug = Translator.transliterate(cn);}
        // Always ends with one space, so callers can append the next word directly.
        return ug + " ";
    }

    /**
     * Returns the stored translation, or null when not isUg, when the database is not ready, or on
     * a miss. Misses and exceptions queue the name to the pathline reporter; a database that is
     * not ready does not.
     */
    private String dbOrQueue(String cn){
        try {
            if(MapApplication.getStatic().isUg()){
                if(!MapApplication.getStatic().isDbReady()){ return null;}
                Database db = MapApplication.database();
                Pathline pathline = db!=null ? db.pathlineDao().findByNameZh(cn) : null;
                if(pathline == null){
                    Reporter.getInstance().pathline.queue(cn);
                    return null;
                }else{
                    return pathline.nameUg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Reporter.getInstance().pathline.queue(cn);
        }
        return null;
    }

    /**
     * Looks the whole input up as a PATHLINE SUFFIX dictionary entry. When not isUg or the
     * database is not ready, the input comes back unchanged. A miss or exception queues it to the
     * translate reporter and returns a transliteration.
     */
    public String translateWithDictionary(String cn){
        try {
            if(MapApplication.getStatic().isUg()){
                if(!MapApplication.getStatic().isDbReady()){ return cn;}
                Database db = MapApplication.database();
                // Category and type are passed as enum ordinals, so reordering either enum's
                // constants changes which rows match.
                int category = Util.DictCategory.PATHLINE.ordinal();
                int type = Util.DictType.SUFFIX.ordinal();
                Dict dict = db!=null ? db.dictDao().findByZh(cn,category,type) : null;
                if(dict == null){
                    Reporter.getInstance().translate.queue(cn,category,type);
                    return Translator.transliterate(cn);
                }else{
                    return dict.ug;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Reporter.getInstance().translate.queue(cn,Util.DictCategory.PATHLINE.ordinal(), Util.DictType.SUFFIX.ordinal());
            return Translator.transliterate(cn);
        }
        return cn;
    }

}
