/*
 * A place category with an icon number, names in Chinese, Ughur and Kazakh, aliases and a parent
 * id. getIconResId resolves the icon from KindIconResources, then from a drawable named "qt" plus
 * the icon number, then from a default. getName builds a label for the locale: the Chinese name,
 * with the Ughur or Kazakh name on a second line. recommendQuery appends " 热门" to the Chinese
 * name, and isRecommendQuery detects that suffix.
 */
package com.jalroza.rawanyol.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalroza.rawanyol.DrawableResourceIds;
import com.jalroza.rawanyol.MapApplication;
import com.jalroza.rawanyol.util.KindIconResources;

import com.google.gson.annotations.SerializedName;

import app.data.AppUtils;

import app.core.LocaleManager;

public class Kind {

    public int id;
    // Icon
    public int icon;
    // 类型名称
    public String nameUg;
    public String nameZh;
    /**
     * Gson reads this field from either nameKk or name_kk.
     */
    @SerializedName(alternate = "name_kk", value = "nameKk")
    public String name_kk;
    public String longer;
    public String aliasZh;
    public String aliasUg;
    // 父ID
    public int parentId;
    public int no;

    public static boolean isRecommendQuery(String keyword) {
        // Matches the strings built by recommendQuery, which appends the same suffix.
        return keyword != null && keyword.endsWith(" 热门");
    }

    public final String nameZhOrEmpty() {
        return nameZh == null ? "" : nameZh;
    }

    // Chinese name prefixed with a left-to-right mark
    public final String directedNameZh() {
        String s = nameZhOrEmpty();
        if (s.isEmpty()) {
            return "";
        }
        // U+200E is the left-to-right mark, which keeps the Chinese text laid out left to right
        // inside right-to-left text.
        return "\u200E" + s;
    }

    public Kind() {
    }

    public int getIconResId(Activity activity) {
        int resId = KindIconResources.resIdForIconNumber(icon);
        if (resId != 0) {
            return resId;
        }
        // Looks up the resource by name only when there is an activity and the icon number is
        // positive; icon 12, for example, looks up "qt12".
        if (activity != null && icon > 0) {
            resId = AppUtils.getResId(activity, DrawableResourceIds.class.getSimpleName(), "qt" + icon);
        }
        if (resId == 0) {
            resId = KindIconResources.defaultIconResId();
        }
        return resId;
    }

    /**
     * Returns the same label as getName; the longer field is not used.
     */
    public String getLongerName(Context ctx) {
        return getName(ctx);
    }

    /** Chinese name, with the Ughur or Kazakh name on a second line for those locales. */
    public String getName(Context ctx) {
        // Falls back to the application context, and to the plain Chinese name when no context is
        // available.
        if (ctx == null) {
            ctx = MapApplication.getStatic();
        }
        if (ctx == null) {
            return nameZhOrEmpty();
        }
        if (LocaleManager.isUg(ctx)) {
            String zh = nameZhOrEmpty();
            String k = TextUtils.isEmpty(nameUg) ? "" : nameUg.trim();
            // Without an Ughur name, only the Chinese name is shown, prefixed with the
            // left-to-right mark; an empty Chinese name gives "".
            if (TextUtils.isEmpty(k)) {
                return directedNameZh();
            }
            return zh + "\n" + k;
        }
        // The Kazakh form applies when either the app or the system locale is Kazakh. The Chinese
        // name is trimmed here, unlike in the Ughur branch.
        if (LocaleManager.isKk(ctx) || LocaleManager.isSystemLocaleKazakh()) {
            String zh = nameZhOrEmpty().trim();
            String k = TextUtils.isEmpty(name_kk) ? "" : name_kk.trim();
            if (TextUtils.isEmpty(k)) {
                return TextUtils.isEmpty(zh) ? "" : ("\u200E" + zh);
            }
            return (TextUtils.isEmpty(zh) ? "" : zh) + "\n" + k;
        }
        return nameZhOrEmpty();
    }

    public String recommendQuery() {
        return nameZh + " 热门";
    }

    public boolean isRecommend() {
        return TextUtils.equals(nameZh, "热门") || TextUtils.equals(nameZh, "推荐");
    }

    public boolean isOther() {
        return TextUtils.equals(nameZh, "其他");
    }
}
