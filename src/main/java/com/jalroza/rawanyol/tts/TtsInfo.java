/*
 * Plain holder for a voice choice: id, name, price, icon and download file.
 */
package com.jalroza.rawanyol.tts;

import app.download.DownloadInfo;

public class TtsInfo {
    public int id;
    public String name;
    public double price = 0;
    public DownloadInfo downloadInfo;
    public int icon;
}
