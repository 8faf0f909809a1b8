/*
 * Persists the current group trip membership in a private preferences file so it survives
 * restarts. Each accessor goes through getPrefs, which gives null when the application context is
 * missing. In that case writes are skipped and reads fall back to null, false or an empty name.
 */
package com.jalroza.rawanyol.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalroza.rawanyol.MapApplication;

/**
 * 组队旅行状态（本地持久化）
 */
public class GroupTripState {
    private static final String PREF_NAME = "group_trip";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_INVITE_CODE = "inviteCode";
    private static final String KEY_MEMBER_ID = "memberId";
    private static final String KEY_DISPLAY_NAME = "displayName";

    private static SharedPreferences getPrefs() {
        Context c = MapApplication.getStatic();
        if (c == null) return null;
        return c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String groupId, String inviteCode, String memberId, String displayName) {
        SharedPreferences p = getPrefs();
        if (p == null) return;
        // One edit applies all four values together. A null groupId, inviteCode or memberId
        // removes that key, while a null name is stored as an empty string.
        p.edit()
                .putString(KEY_GROUP_ID, groupId)
                .putString(KEY_INVITE_CODE, inviteCode)
                .putString(KEY_MEMBER_ID, memberId)
                .putString(KEY_DISPLAY_NAME, displayName != null ? displayName : "")
                .apply();
    }

    public static void clear() {
        SharedPreferences p = getPrefs();
        if (p == null) return;
        // Removes every key in this preferences file, including any not written by save.
        p.edit().clear().apply();
    }

    public static boolean isInGroup() {
        SharedPreferences p = getPrefs();
        if (p == null) return false;
        String gid = p.getString(KEY_GROUP_ID, null);
        String mid = p.getString(KEY_MEMBER_ID, null);
        // Both the group id and the member id must be non-empty; the invite code plays no part.
        return gid != null && !gid.isEmpty() && mid != null && !mid.isEmpty();
    }

    public static String getGroupId() {
        SharedPreferences p = getPrefs();
        return p != null ? p.getString(KEY_GROUP_ID, null) : null;
    }

    public static String getInviteCode() {
        SharedPreferences p = getPrefs();
        return p != null ? p.getString(KEY_INVITE_CODE, null) : null;
    }

    public static String getMemberId() {
        SharedPreferences p = getPrefs();
        return p != null ? p.getString(KEY_MEMBER_ID, null) : null;
    }

    public static String getDisplayName() {
        SharedPreferences p = getPrefs();
        return p != null ? p.getString(KEY_DISPLAY_NAME, "") : "";
    }
}
