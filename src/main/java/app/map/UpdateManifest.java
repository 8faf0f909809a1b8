/*
 * Response model, read with Gson, describing what the client should download: user data, TTS info,
 * a notice, a new-database flag, a Latest record and a list of download packages. The helper
 * methods sum package counts or test for packages, telling package kinds apart only by a substring
 * of each url.
 */
package app.map;

import com.jalroza.rawanyol.data.Latest;
import com.jalroza.rawanyol.data.User;

import java.util.List;

import tts.TtsInfo;

import com.google.gson.annotations.SerializedName;

public class UpdateManifest {
    public User user;

    /**
     * Filled from the JSON key vip; resolveUser falls back to it when user is null.
     */
    @SerializedName("vip")
    public User vip;

    public TtsInfo ttsInfo;
    public List<UpdatePackage> infoList;
    public Notice marquee;
    public boolean isNewDb;
    public Latest latest;

    public static class UpdatePackage {
        public String url;
        public int count;
        public int size;
    }

    public int getPoiCount() {
        if (infoList == null) {
            return 0;
        }
        int total = 0;
        for (UpdatePackage item : infoList) {
            String url = item.url;
            // This is a plain substring match, so a url containing baidupoi also contains poi and
            // is counted here.
            if (url != null && url.contains("poi")) {
                total += item.count;
            }
        }
        return total;
    }

    public int getPathlineCount() {
        if (infoList == null) {
            return 0;
        }
        int total = 0;
        for (UpdatePackage item : infoList) {
            String url = item.url;
            if (url != null && url.contains("pathline")) {
                total += item.count;
            }
        }
        return total;
    }

    public int getTotalCount() {
        if (infoList == null) {
            return 0;
        }
        int total = 0;
        for (UpdatePackage item : infoList) {
            // Null entries are skipped here, and the count sums packages of every kind.
            if (item != null) {
                total += item.count;
            }
        }
        return total;
    }

    public boolean hasIncrementalPackages() {
        if (infoList == null || infoList.isEmpty()) {
            return false;
        }
        for (UpdatePackage item : infoList) {
            // A url made only of spaces does not count.
            if (item != null && item.url != null && !item.url.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPathlineUpdates() {
        if (infoList == null) {
            return false;
        }
        for (UpdatePackage item : infoList) {
            String url = item.url;
            if (url != null && url.contains("pathline")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPoiUpdates() {
        if (infoList == null) {
            return false;
        }
        for (UpdatePackage item : infoList) {
            String url = item.url;
            if (url != null && url.contains("poi")) {
                return true;
            }
        }
        return false;
    }

    public User resolveUser() {
        return user != null ? user : vip;
    }

    /**
     * True if the counts sum above zero or any package has a non-blank url, so a package with
     * count 0 but a url still triggers a download.
     */
    public boolean shouldDownloadIncremental() {
        return getTotalCount() > 0 || hasIncrementalPackages();
    }
}
