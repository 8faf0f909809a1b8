/*
 * Holds a user's account state as the server reports it: identity numbers, VIP expiry, free
 * quotas, ban and device-switch flags. Helper methods derive display IDs and check whether the
 * account is valid or has VIP. The merge methods copy server values into this local object and
 * keep a VIP expiry only while it lies in the future.
 */
package com.jalroza.rawanyol.data;

import android.text.TextUtils;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

import app.data.AppUtils;

public class User {
    public int id;
    public String name;
    public String reason;
    public String device;
    public String tel;
    public int hash;
    public int state;

    public int remoteId;

    public int isDev;

    @SerializedName("serverVip")
    public boolean serverVip;
    public int serverRawanyol;
    public String vipUntil;

    /**
     * The alternate names let Gson read this field from payloads keyed "free_navi_count" or
     * "freeNavCount" too.
     */
    @SerializedName(value = "freeNaviCount", alternate = {"free_navi_count", "freeNavCount"})
    public int freeNaviCount;
    @SerializedName(value = "freeDzg", alternate = {"free_dzg_count", "free_dzg"})
    public int freeDzg;
    public String noDzgMsg;

    public int deviceId;

    public boolean forceExitBeforeOpen;
    public boolean loggedOutElsewhere;
    public String loggedOutMessageUg;
    public String loggedOutMessageZh;
    public boolean decremented;

    public boolean banned;
    public String banReason;
    public String banUntil;
    public boolean serverBanned;

    public String deviceSwitchType;
    public String deviceSwitchMessageUg;
    public String deviceSwitchMessageZh;
    public int deviceSwitchCount;
    public int deviceSwitchLimit;
    public boolean deviceSwitchBlocked;
    public boolean deviceSwitchWarning;

    public User() {
        super();
    }

    /**
     * Example: deviceId 1234 gives "D" + "4321" + (9 - 4) = "D43215".
     */
    public String getDid() {
        String deviceIdString = String.valueOf(deviceId);
        // RawanYol设备ID = D + 设备ID倒序 + (9-设备ID最后一位)
        return "D" + TextUtils.getReverse(deviceIdString, 0, deviceIdString.length()) + (9 - deviceId % 10);
    }

    public String getFullIdString() {
        return "ID: " + getRid() + " (" + getDid() + ")";
    }

    /**
     * Example: remoteId 507 gives "R" + "705" + (9 - 7) = "R7052".
     */
    public String getRid() {
        String remoteIdString = String.valueOf(remoteId);
        // RawanYol远程ID = R + 远程ID倒序 + (9-远程ID最后一位)
        return "R" + TextUtils.getReverse(remoteIdString, 0, remoteIdString.length()) + (9 - remoteId % 10);
    }

    public boolean isDeveloper() {
        return isDev > 0;
    }

    /**
     * A user with no positive remoteId is never valid, even when it is not banned.
     */
    public boolean isStateValid() {
        return !serverBanned && !forceExitBeforeOpen && remoteId > 0;
    }

    /**
     * Reading this can change state: an expired vipUntil is set to null, so the next call returns
     * false at once.
     */
    public boolean isVipActive() {
        if (TextUtils.isEmpty(vipUntil)) return false;
        Date until = AppUtils.parseVipUntil(vipUntil);
        // An expiry string that parseVipUntil cannot turn into a date counts as active VIP.
        if (until == null) return true;
        if (new Date().compareTo(until) > 0) {
            vipUntil = null;
            return false;
        }
        return true;
    }

    /**
     * 将服务器返回的额度同步到本地变量。
     */
    public void mergeQuotaFrom(User fromServer) {
        // The counts are copied even when they are zero. noDzgMsg is only replaced by a non-null
        // value, and an empty server vipUntil leaves the local expiry as it was.
        if (fromServer == null) return;

        this.freeNaviCount = fromServer.freeNaviCount;
        this.freeDzg = fromServer.freeDzg;
        if (fromServer.noDzgMsg != null) {
            this.noDzgMsg = fromServer.noDzgMsg;
        }
        if (!TextUtils.isEmpty(fromServer.vipUntil)) {
            Date until = AppUtils.parseVipUntil(fromServer.vipUntil);
            if (until == null) {
                this.vipUntil = fromServer.vipUntil;
            } else if (new Date().compareTo(until) <= 0) {
                this.vipUntil = fromServer.vipUntil;
            } else {
                // A server expiry already in the past clears the local one, not just skips it.
                this.vipUntil = null;
            }
        }
    }

    /**
     * Always copies state and isDev; quotas are copied only when withQuota is true, and vipUntil
     * follows the same rules as mergeQuotaFrom.
     */
    public void setVipAndState(User from, boolean withQuota) {
        if (from == null) return;
        this.state = from.state;
        this.isDev = from.isDev;
        if (withQuota) {
            this.freeNaviCount = from.freeNaviCount;
            this.freeDzg = from.freeDzg;
            if (from.noDzgMsg != null) {
                this.noDzgMsg = from.noDzgMsg;
            }
        }
        if (!TextUtils.isEmpty(from.vipUntil)) {
            Date until = AppUtils.parseVipUntil(from.vipUntil);
            if (until == null) {
                this.vipUntil = from.vipUntil;
            } else if (new Date().compareTo(until) <= 0) {
                this.vipUntil = from.vipUntil;
            } else {
                this.vipUntil = null;
            }
        }
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", device='" + device + '\'' +
                ", tel='" + tel + '\'' +
                ", hash=" + hash +
                ", remoteId=" + remoteId +
                ", isDev=" + isDev +
                ", state=" + state +
                ", vipUntil=" + vipUntil +
                ", freeNaviCount=" + freeNaviCount +
                ", freeDzg=" + freeDzg +
                ", noDzgMsg=" + noDzgMsg +
                '}';
    }
}
