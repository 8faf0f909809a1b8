/*
 * One row of PoiMediaAdapter: a kind, TYPE_IMAGE or TYPE_VIDEO, and its URL, both fixed at
 * construction.
 */
package com.jalroza.rawanyol.util;

/**
 * POI 媒体条目，可表示图片或视频。
 */
public class PoiMediaItem {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public final int type;
    public final String url;

    public PoiMediaItem(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
