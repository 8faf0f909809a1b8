/*
 * Translates Chinese point-of-interest labels. PoiName splits a label into a main name, an
 * optional bracketed sub name, a direction and an optional distance with unit. It translates each
 * part into a second PoiName held in its ug field and joins the parts with spaces. Names resolve
 * through the Baidupoi table, then the Pcas table, then Affix transliteration, which runs only
 * when isEncodeByArab is set. translate falls back to the input unchanged when nothing is
 * produced.
 */
package com.jalroza.rawanyol.util.translator;

import android.text.TextUtils;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.data.Baidupoi;
import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.data.Pcas;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.util.Consumer;

public class PoiTranslator {
    private static final String TAG = "PoiTranslator";
    public static final PoiTranslator sThis = new PoiTranslator();

    public static class PoiName{
        private static final String patternMain = "(.+?)";//base
        private static final String patternSub = "(\\(([^\\)]+)\\))?";//sub
        private static final String patternDirection = "(附近|[东西南北]+)";//direction
        private static final String patternDistance = "([\\d\\.]+)";//distance
        private static final String patternDistanceUnit = "(米|公里)";//distance unit
        /**
         * Groups: 1 is main, 3 is the sub text inside the brackets, 5 is direction, 7 is the
         * number and 8 is the unit; 2, 4 and 6 are wrappers. "天山大厦(东门)东北200米" gives main "天山大厦",
         * sub "东门", direction "东北", distance "200" and unit "米". Everything after main is optional
         * and the pattern ends at $, so the lazy main grows only until the rest fits. A name
         * ending in one of 东西南北 has that ending read as direction.
         */
        private static final String patternPoiNameFull = patternMain + patternSub + "(" + patternDirection + "(" + patternDistance + patternDistanceUnit + ")?)?$";
        //final pattern
        private static final PatternIndex patternIndex = new PatternIndex(patternPoiNameFull, new int[]{1,3,5,7,8});

        private String main,sub,direction;
        /**
         * Stays 0 when no number was captured; translate and constructFullName use it only when
         * positive.
         */
        double distance;
        String distanceUnit;
        public String base;
        /**
         * Holds the translated parts once translate has run; unset before that.
         */
        PoiName ug;

        /**
         * Writes into this instance's fields, which is why extract builds a fresh PoiName per
         * call. base rejoins main and sub with ASCII brackets.
         */
        Consumer<String[]> consumer = new Consumer<String[]>() {
            @Override
            public void accept(String[] groups) {
                main = groups[0];
                sub = groups[1];
                direction = groups[2];
                String distanceStr = groups[3];
                if(distanceStr != null){
                    distance = Util.parseDouble(distanceStr);
                }
                distanceUnit = groups[4];
                base = main;
                if(sub!=null){ base += "(" + sub + ")";}
            }
        };
        /**
         * Returns null for null or empty input, or when the pattern finds no match.
         */
        public static  PoiName extract(String cn){
            PoiName name = new PoiName();
            boolean isMatched = patternIndex.match(cn, name.consumer);
            if(!isMatched){ return null;}
            return name;
        }

        /**
         * Returns null when base is empty or the main part cannot be translated; a missing sub or
         * direction is simply left out. Distance is copied only together with a unit. Unit and
         * direction go through Translator.
         */
        private String translate(boolean isEncodeByArab){
            if(TextUtils.isEmpty(base)){ return null; }
            ug = new PoiName();
            ug.main = translateBase(main, isEncodeByArab);
            if(ug.main == null){ return null; }
            if(!TextUtils.isEmpty(sub)){
                ug.sub = translateBase(sub, isEncodeByArab);
            }
            if(!TextUtils.isEmpty(direction)){
                ug.direction = Translator.getInstance().translateDirection(direction);
            }
            if(distance>0 && !TextUtils.isEmpty(distanceUnit)){
                ug.distance = distance;
                ug.distanceUnit = Translator.getInstance().translateUnit(distanceUnit);
            }
            return ug.constructFullName(" ");
        }

        /**
         * A whole distance prints without decimals: 200.0 gives "200" and 1.5 gives "1.5".
         * Distance and unit appear only after a direction, as in the pattern. Main M, sub S,
         * direction D, 200 and unit U give "M (S) D 200 U".
         */
        private String constructFullName(String separator){
            String fullname = main;
            if(!TextUtils.isEmpty(sub)){
                fullname += separator + "(" + sub + ")";
            }
            if(!TextUtils.isEmpty(direction)){
                fullname += separator + direction;
                if(distance>0){
                    int intValue = (int) distance;
                    String distanceStr = (distance - intValue != 0) ? String.valueOf(distance) : String.valueOf(intValue);
                    fullname += separator + distanceStr;
                }
                if(!TextUtils.isEmpty(distanceUnit)){
                    fullname += separator + distanceUnit;
                }
            }
            return fullname;
        }

        /**
         * Returns the input unchanged when not isUg or when the database is not ready. Otherwise a
         * Baidupoi hit wins over a Pcas hit. With neither, or with a null database, the result is
         * the Affix transliteration when isEncodeByArab is set, and null otherwise. An exception
         * takes the same fallback, and a failing transliteration yields null.
         */
        private String translateBase(String cn, boolean isEncodeByArab){
            try {
                if(!MapApplication.getStatic().isUg()){ return cn; }
                if(!MapApplication.getStatic().isDbReady()){ return cn; }
                Database db = MapApplication.database();
                String ug = null;
                if(db != null){
                    Baidupoi poi = db.baidupoiDao().findByNameZh(cn);
                    if(poi != null){
                        ug = poi.nameUg;
                    }else{
                        Pcas pca = db.pcasDao().findByNameZh(cn);
                        if(pca != null){
                            ug = pca.nameUg;
                        }
                    }
                }
                if(ug==null){
                    ug = isEncodeByArab ? Affix.translate(cn).transliterate() : null;
                }
                return ug;
            } catch (Exception e) {
                e.printStackTrace();
                if(isEncodeByArab){
                    try {
                        return Affix.translate(cn).transliterate();
                    } catch (Exception e1) {
                        return null;
                    }
                }
                return null;
            }
        }

        @Override
        public String toString() {
            return "PoiName{" +
                    "base='" + base + '\'' +
                    ", direction='" + direction + '\'' +
                    ", distance=" + distance +
                    ", distanceUnit='" + distanceUnit + '\'' +
                    '}';
        }
    }

    public static PoiTranslator getInstance() {
        return sThis;
    }

    /**
     * Strips one leading "在" and one trailing "附近" (two characters, hence length - 2); null or
     * empty input gives "".
     */
    public String normalizeCenterName(String poiname) {
        if(TextUtils.isEmpty(poiname)){ return "";}
        if(poiname.startsWith("在")){ poiname = poiname.substring(1); }
        if(poiname.endsWith("附近")){ poiname = poiname.substring(0,poiname.length() - 2);}
        return poiname;
    }

    public String translate(String cn,boolean isEncodeByArab) {
        String ug = null;

        PoiName poiname = PoiName.extract(cn);
        // On no match only base is set, so translate passes its empty check while main, sub and
        // direction stay null.
        if(poiname == null){
            poiname = new PoiName();
            poiname.base = cn;
        }
        ug = poiname.translate(isEncodeByArab);
        // translateWithPattern returns its input, so an untranslated label comes back as the
        // original Chinese.
        if(TextUtils.isEmpty(ug)){
            ug = translateWithPattern(cn);
        }
        return ug;
    }

    private String translateWithPattern(String cn) {
        return cn;
    }

}
