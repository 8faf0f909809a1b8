/*
 * Holds a search quota status as plain public fields, defaulting to allowed with 0 of 35 searches
 * used in a 24-hour window. It implements Serializable, and its toString leaves out message.
 */
package com.jalroza.rawanyol.util.server;

import java.io.Serializable;

/**
 * 搜索配额数据类
 */
public class SearchQuota implements Serializable {

    /**
     * 是否允许搜索
     */
    public boolean allowed = true;

    /**
     * 当前时间窗内已搜索次数
     */
    public int used = 0;

    /**
     * 每时间窗最大调用次数
     */
    public int limit = 35;

    /**
     * 时间窗口小时数
     */
    public int windowHours = 24;

    /**
     * 提示信息（如：今日搜索配额已用完）
     */
    public String message;

    @Override
    public String toString() {
        return "SearchQuota{" +
                "allowed=" + allowed +
                ", used=" + used +
                ", limit=" + limit +
                ", windowHours=" + windowHours +
                '}';
    }
}
