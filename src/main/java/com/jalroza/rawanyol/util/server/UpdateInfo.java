/*
 * Describes an available update as a list of downloadable parts (url, record count, size)
 * alongside the Latest record, user, marquee, TTS info and a new-database flag. Its helpers total
 * counts and sizes over all parts, or only over parts whose url contains a table keyword.
 */
package com.jalroza.rawanyol.util.server;

import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.tts.TtsInfo;

import java.util.List;

public class UpdateInfo {
    public static class Info {
        public String url;
        public int count;
        public int size;
    }

    public Latest latest;

    public List<Info> infoList;

    public User user;
    public Marquee marquee;
    public boolean isNewDb;
    public TtsInfo ttsInfo;

    /**
     * Sums count over every part. Unlike the keyword helpers below, this does not check infoList
     * for null.
     */
    public int getTotalCount(){
        int s = 0;
        for (Info info : infoList) {
            s+=info.count;
        }
        return s;
    }

    public int getTotalSize() {
        int total = 0;
        for (Info info : infoList) {
            total += info.size;
        }
        return total;
    }

    // 检查是否有兴趣点数据更新
    public boolean hasPoiUpdates() {
        if (infoList == null) return false;
        
        for (Info info : infoList) {
            // Plain substring match: a url containing "baidupoi" also matches "poi" and counts
            // here.
            if (info.url != null && info.url.contains("poi")) {
                return true;
            }
        }
        return false;
    }

    // 检查是否有路线数据更新
    public boolean hasPathlineUpdates() {
        if (infoList == null) return false;
        
        for (Info info : infoList) {
            if (info.url != null && info.url.contains("pathline")) {
                return true;
            }
        }
        return false;
    }

    // 获取兴趣点数据更新数量
    public int getPoiCount() {
        if (infoList == null) return 0;
        
        int count = 0;
        for (Info info : infoList) {
            // Uses the same substring test as hasPoiUpdates, so baidupoi parts are included in
            // this count.
            if (info.url != null && info.url.contains("poi")) {
                count += info.count;
            }
        }
        return count;
    }

    // 获取路线数据更新数量
    public int getPathlineCount() {
        if (infoList == null) return 0;
        
        int count = 0;
        for (Info info : infoList) {
            if (info.url != null && info.url.contains("pathline")) {
                count += info.count;
            }
        }
        return count;
    }
}
