/*
 * Holds one toast message with its media, action, targeting and display-limit fields, plus local
 * counters for how often it has been shown.
 */
package com.jalroza.rawanyol.data;

public class ToastNotification {
    public int id;
    public long createdAt;
    public String message;
    public String type;
    public int duration;
    public String imageUrl;
    public int imageWidth;
    public int imageHeight;
    public String audioUrl;
    public String actionType;
    public String actionData;
    /**
     * Boxed, so it can be null when no display time is set.
     */
    public Long displayTime;
    public String targetCity;
    public String targetRegion;
    public long shownAt;
    public long serverId;
    public int shakeToClick;
    /**
     * Defaults to one showing unless it is set to another value.
     */
    public int maxShowCount = 1;
    public long showInterval;
    public long lastShownAt;
    public int currentShowCount;
    public boolean dismissed;

    public ToastNotification() {
    }

    @Override
    public String toString() {
        return "ToastNotification{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", message='" + message + '\'' +
                ", type='" + type + '\'' +
                ", duration=" + duration +
                '}';
    }
}
