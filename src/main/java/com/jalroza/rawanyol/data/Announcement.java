/*
 * Holds one system announcement as a Room entity: a generated local id, the server's id, title,
 * content, links, type, timestamps and a dismissed flag. Its only behaviour is toString, which
 * prints every field.
 */
package com.jalroza.rawanyol.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 系统公告实体
 */
@Entity
public class Announcement {
    // 本地ID
    @PrimaryKey(autoGenerate = true)
    public int id;

    // 服务器端公告ID
    public long serverId;

    // 公告标题
    public String title;

    // 公告内容
    public String content;

    // 链接URL
    public String url;

    // 图片URL
    public String imageUrl;

    // 公告类型
    public int type;

    // 服务器端创建时间戳
    public long createdAt;

    // 显示时间戳
    public Long displayTime;

    // 查看时间戳
    public long viewedAt;

    // 是否已关闭
    public boolean dismissed;

    @Override
    public String toString() {
        // displayTime is a boxed Long, unlike the other timestamps, so an unset display time
        // prints as null rather than 0.
        return "Announcement{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", type=" + type +
                ", createdAt=" + createdAt +
                ", displayTime=" + displayTime +
                ", viewedAt=" + viewedAt +
                ", dismissed=" + dismissed +
                '}';
    }
}
