/*
 * Holds update metadata: database timestamps, the newest app version code v and name vn, full and
 * patch download urls with their expected sizes, a force flag, and the id of the last shown ad.
 * Downloaded apks go to the external files directory, or to internal files when that is
 * unavailable, and are checked by comparing their length with size. patch copies the installed
 * apk, applies the downloaded patch with PatchUtils to produce the new apk, and reports success
 * only if that apk exists with the expected length.
 */
package com.jalroza.rawanyol.data;

import android.app.Activity;
import android.content.Context;

import com.yyh.lib.bsdiff.PatchUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.core.AppUtils;

public class Latest {

    public int id;

    public String localDbTime;

    // Last big update
    public String lastLargeUpdate;

    // Last small update
    public String lastSmallUpdate;

    public int v;

    public String vn;

    public String url;

    public String patchUrl;

    public int size;

    public int patchSize;

    public boolean isForce;

    // Last displayed ad ID for each ad display
    public int lastAdId;

    public Latest() { }

    public File getDir(Context context) {
        // Prefers external app storage and falls back to the internal files directory; either is
        // created on demand.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }

        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public boolean isLocalApkExists(Context context) {
        return getApkFile(context).isFile();
    }

    public boolean isLocalApkValid(Context context) {
        // Compares only the file length with size. A missing file has length 0.
        return getApkFile(context).length() == size;
    }

    public boolean isPatchValid(File file) {
        return file.length() == patchSize;
    }

    public String getFileName() {
        // vn "3.0" and v 30 give RawanYol_3.0_30.apk, so a file downloaded for one version is
        // never reused for another.
        return "RawanYol_" + vn + "_" + v + ".apk";
    }

    public String getPatchFileName(Context context) {
        int localVersionCode = AppUtils.getVersionCode(context);

        // The name holds both the installed and the target version code, so a patch is only found
        // for the exact pair it was built for.
        return "RawanYol_patch_" + localVersionCode + "_" + this.v + ".dat";
    }

    public File getApkFile(Context context) {
        return getFile(getFileName(), context);
    }

    public File getFile(String name, Context context) {
        return new File(getDir(context), name);
    }

    @Override
    public String toString() {
        return "Latest{" +
                "id=" + id +
                ", localDbTime='" + localDbTime + '\'' +
                ", lastLargeUpdate='" + lastLargeUpdate + '\'' +
                ", lastSmallUpdate='" + lastSmallUpdate + '\'' +
                ", v=" + v +
                ", vn='" + vn + '\'' +
                ", url='" + url + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", size=" + size +
                ", patchSize=" + patchSize +
                ", lastAdId=" + lastAdId +
                ", isForce=" + isForce +
                '}';
    }

    // Builds the new apk from a copy of the installed apk and the downloaded patch
    public boolean patch(Activity context) {
        boolean result = false;
        // The patch and the copy of the installed apk live in the checkDir directory, which can
        // differ from getDir, where the output apk is written.
        File dir = app.data.AppUtils.getInstance(context).checkDir();

        File originApk = new File(dir, "RawanYol_" + AppUtils.getVersionCode(context) + ".apk");
        File patch = new File(dir, getPatchFileName(context));
        File target = getApkFile(context);
        try {
            // Old outputs are deleted first so that a leftover apk from an earlier run cannot pass
            // the size check.
            if (target.exists()) target.delete();
            if (originApk.exists()) originApk.delete();

            // Copies the installed apk out to originApk before patching; try-with-resources closes
            // both streams.
            try (FileInputStream fis = new FileInputStream(AppUtils.getApk(context));
                 FileOutputStream fos = new FileOutputStream(originApk)) {
                AppUtils.copyFile(fis, fos);
            }

            PatchUtils.getInstance().patch(
                    originApk.getAbsolutePath(),
                    target.getAbsolutePath(),
                    patch.getAbsolutePath());

            // Success needs the output to exist with length equal to size. Otherwise the thrown
            // exception is caught along with any failure from copying or patching, and false is
            // returned.
            result = isLocalApkExists(context) && isLocalApkValid(context);
            if (!result) {
                throw new Exception("Patch result invalid");
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
