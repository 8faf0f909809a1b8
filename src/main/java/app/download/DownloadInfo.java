package app.download;

import java.io.Serializable;

/**
 * A file the app downloads (the offline database of dat1, a voice package of dat2): where it is,
 * the file name to save it under, its size in bytes and its CRC32 (0 when not given).
 */
public class DownloadInfo implements Serializable {
    public String url;
    public String name;
    public long size;
    public long crc32;
}
