/*
 * Holds an account's ban and forced-exit state as deserialized by Gson, and folds duplicate or
 * alternate fields into single answers through its effective helpers and isForceExitBeforeOpen.
 */
package app.map;

import com.google.gson.annotations.SerializedName;

public class AccountStatus {
    public boolean banned;
    @SerializedName("forceExit")
    public boolean forceExit;
    @SerializedName("forceExitBeforeOpen")
    public boolean forceExitBeforeOpen;
    @SerializedName("rawanyolBan")
    public boolean rawanyolBan;
    public boolean loggedOutElsewhere;

    @SerializedName("banUntil")
    public String banUntil;
    @SerializedName("ban_until")
    public String ban_until;

    public int rawanyol;

    public String reason;
    public String message;
    public String messageZh;
    public String messageUg;

    /**
     * Prefers the camelCase banUntil over ban_until; each is trimmed and a blank value counts as
     * absent, so null means neither field carries a date.
     */
    public String effectiveBanUntil() {
        if (banUntil != null && !banUntil.trim().isEmpty()) return banUntil.trim();
        if (ban_until != null && !ban_until.trim().isEmpty()) return ban_until.trim();
        return null;
    }

    public String effectiveMessage() {
        if (message != null && !message.trim().isEmpty()) return message.trim();
        if (reason != null && !reason.trim().isEmpty()) return reason.trim();
        return null;
    }

    public boolean isForceExitBeforeOpen() {
        return forceExit || forceExitBeforeOpen;
    }
}
