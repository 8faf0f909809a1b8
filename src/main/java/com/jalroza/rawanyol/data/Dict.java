package com.jalroza.rawanyol.data;

import app.core.LocaleManager;

// Dictionary for text translation
public class Dict {

    public int id;
    public String zh;
    public String ug;

    // Kazakh text. Empty => fall back to ug.
    public String kk;

    // Type
    public int type;

    // Category
    public int category;

    /** Picks the Kazakh text for a Kazakh locale when present, else the Ughur text. */
    public static String textForLocale(Dict d, android.content.Context ctx) {
        if (d == null) {
            return "";
        }
        if (ctx != null && LocaleManager.isKk(ctx)
                && !android.text.TextUtils.isEmpty(d.kk)) {
            return d.kk;
        }
        return d.ug != null ? d.ug : "";
    }
}
