/*
 * Plain data holder that TtsPlayer reads from and writes to default shared preferences.
 */
package tts;

import app.download.DownloadInfo;

public class TtsInfo {
    public int id;

    public String name;

    public int icon;

    public DownloadInfo downloadInfo;

    public double price = 0;
}
