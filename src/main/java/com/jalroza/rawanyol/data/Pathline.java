/*
 * A named path line with Ughur, Chinese and Kazakh names. textForLocale returns the Kazakh name
 * under a Kazakh locale when it is not empty, and otherwise the Ughur name. A null record or a
 * null Ughur name gives "", and the Chinese name is never returned.
 */
package com.jalroza.rawanyol.data;

import com.google.gson.annotations.SerializedName;

import app.core.LocaleManager;

public class Pathline {

    public int id;
    public String nameUg;
    public String nameZh;
    @SerializedName(alternate = "name_kk", value = "nameKk")
    public String name_kk;

    public Pathline() {
    }

    public static String textForLocale(Pathline p, android.content.Context ctx) {
        if (p == null) {
            return "";
        }
        if (ctx != null && LocaleManager.isKk(ctx)
                && !android.text.TextUtils.isEmpty(p.name_kk)) {
            return p.name_kk;
        }
        return p.nameUg != null ? p.nameUg : "";
    }
}
