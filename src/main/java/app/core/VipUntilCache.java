/*
 * Keeps each server account's VIP expiry string in a private preferences file, keyed by remoteId,
 * so it can be restored onto a User that lacks it. save, load, clear and hydrate do nothing for a
 * null context or a remoteId of zero or less.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalroza.rawanyol.data.User;

/**
 * 按 remoteId 缓存 {@code vipUntil} 的轻量缓存。
 */
public final class VipUntilCache {

    public static SharedPreferences cachePrefs(Context c) {
        return c.getApplicationContext().getSharedPreferences("vip_until_cache", Context.MODE_PRIVATE);
    }

    public static String cacheKey(int remoteId) {
        // remoteId 42 gives the key "u_42".
        return "u_" + remoteId;
    }

    public static void clear(Context c, int remoteId) {
        if (c == null || remoteId <= 0) {
            return;
        }
        cachePrefs(c).edit().remove(cacheKey(remoteId)).apply();
    }

    /** 将 {@code vipUntil} 写入轻量缓存。 */
    public static void save(Context c, int remoteId, String vipUntil) {
        if (c == null || remoteId <= 0 || TextUtils.isEmpty(vipUntil)) {
            return;
        }
        cachePrefs(c).edit()
                .putString(cacheKey(remoteId), vipUntil.trim())
                .apply();
    }

    public static String load(Context c, int remoteId) {
        if (c == null || remoteId <= 0) {
            return null;
        }
        String s = cachePrefs(c).getString(cacheKey(remoteId), null);
        // Values are trimmed on save. An empty stored value reads as null.
        return TextUtils.isEmpty(s) ? null : s.trim();
    }

    /**
     * 若 {@link User} 中无 {@code vipUntil}，则从轻量缓存补齐。
     */
    public static boolean hydrate(Context c, User u) {
        if (c == null || u == null || u.remoteId <= 0) {
            return false;
        }
        // A value already on the user wins. The method returns true only when the cached value was
        // copied in.
        if (!TextUtils.isEmpty(u.vipUntil)) {
            return false;
        }
        String s = load(c, u.remoteId);
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        u.vipUntil = s;
        return true;
    }
}
