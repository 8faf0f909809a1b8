/*
 * Holds one search keyword, in ug form, zh form or both, together with its city and type, and
 * carries it between screens as Intent extras through putInto and get.
 */
package com.jalroza.rawanyol.ui.suggest;

import android.content.Intent;

import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.util.translator.Translator;

public class Keyword {

    private static final String TAG = Keyword.class.getSimpleName();

    private static final String EXT_UG_KEYWORD = MapApplication.EXT_ + ".ugKeyword";
    private static final String EXT_ZH_KEYWORD = MapApplication.EXT_ + ".zhKeyword";
    private static final String EXT_CITY = MapApplication.EXT_ + ".city";
    private static final String EXT_TYPE = MapApplication.EXT_ + ".type";

    /**
     * isUg and getQuery both test ugKeyword against null, so a keyword that has both forms counts
     * as ug.
     */
    public String ugKeyword, zhKeyword, city;
    public Type type;

    public enum Type {
        UG_KEYWORD, ZH_KEYWORD, RAWAN_POI, BD_POI
    }

    public Keyword(String ugKeyword, String zhKeyword, String city, Type type) {
        this.ugKeyword = ugKeyword;
        this.zhKeyword = zhKeyword;
        this.city = city;
        this.type = type;
    }

    public String getQuery() {
        return isUg() ? ugKeyword : zhKeyword;
    }

    public boolean isUg() {
        return ugKeyword != null;
    }

    public String getCityText() {
        // The city goes through Translator only for ug keywords; zh keywords show the stored city
        // as it is.
        return isUg() ? Translator.translateCity(city) : city;
    }

    private void logd(String text) {
    }

    public void putInto(Intent intent) {
        intent.putExtra(EXT_UG_KEYWORD, ugKeyword);
        intent.putExtra(EXT_ZH_KEYWORD, zhKeyword);
        intent.putExtra(EXT_CITY, city);
        // The type is stored by ordinal, so reordering the enum changes what existing extras
        // decode to.
        intent.putExtra(EXT_TYPE, type.ordinal());
        logd("putInto");
    }

    public static Keyword get(Intent intent) {
        // A missing type extra reads as 0, the first constant UG_KEYWORD, and a missing string
        // extra reads as null.
        Keyword kw = new Keyword(
                intent.getStringExtra(EXT_UG_KEYWORD),
                intent.getStringExtra(EXT_ZH_KEYWORD),
                intent.getStringExtra(EXT_CITY),
                Type.values()[intent.getIntExtra(EXT_TYPE, 0)]
        );
        kw.logd("get");
        return kw;
    }
}
