/*
 * Stores the current group-trip membership (group id, invite code, member id, display name) in a
 * private SharedPreferences file reached through the application instance. Every accessor first
 * calls prefs(), which returns null whenever MapApplication.getStatic() does. In that case reads
 * fall back to null or an empty name, and writes are skipped.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalroza.rawanyol.MapApplication;

/**
 * 结伴同行本地状态。
 */
public class GroupTripPrefs {
    private static final String NAME = "group_trip";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_INVITE_CODE = "inviteCode";
    private static final String KEY_MEMBER_ID = "memberId";
    private static final String KEY_DISPLAY_NAME = "displayName";

    public static SharedPreferences prefs() {
        Context ctx = MapApplication.getStatic();
        if (ctx == null) return null;
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Membership needs both the group id and the member id to be non-empty; the invite code and
     * display name are not checked.
     */
    public static boolean isInGroup() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return false;
        String groupId = prefs.getString(KEY_GROUP_ID, null);
        String memberId = prefs.getString(KEY_MEMBER_ID, null);
        return groupId != null && !groupId.isEmpty()
                && memberId != null && !memberId.isEmpty();
    }

    public static String getGroupId() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(KEY_GROUP_ID, null) : null;
    }

    public static String getInviteCode() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(KEY_INVITE_CODE, null) : null;
    }

    public static String getMemberId() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getString(KEY_MEMBER_ID, null) : null;
    }

    public static String getDisplayName() {
        SharedPreferences prefs = prefs();
        // Unlike the other getters, this one defaults to an empty string, matching save's mapping
        // of a null name to "".
        return prefs != null ? prefs.getString(KEY_DISPLAY_NAME, "") : "";
    }

    public static void save(String groupId, String inviteCode, String memberId, String displayName) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        // apply() writes to disk in the background, while the getters see the new values at once.
        prefs.edit()
                .putString(KEY_GROUP_ID, groupId)
                .putString(KEY_INVITE_CODE, inviteCode)
                .putString(KEY_MEMBER_ID, memberId)
                .putString(KEY_DISPLAY_NAME, displayName != null ? displayName : "")
                .apply();
    }

    public static void clear() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        // Removes every key in the file, so isInGroup() returns false afterwards.
        prefs.edit().clear().apply();
    }
}
