/*
 * Turns a bundle JSON string into a RemoteBundle, hands it to the translator's in-memory lexicon,
 * and keeps the disk copy and saved revision in step through BundleStorage. A response marked
 * unchanged only advances the saved revision, leaving the stored file and the loaded lexicon as
 * they were.
 */
package lexicon;

import android.content.Context;
import android.text.TextUtils;

import app.bridge2.BundleParser2;

/** 解析并持久化翻译词库包；unchanged 时仅更新保存的 revision。 */
public final class BundleUpdater {

    /**
     * 解析响应正文；非 unchanged 时写入内存与磁盘。
     *
     * @return 是否成功解析并应用
     */
    public static boolean applyJsonResponse(Context context, String json) {
        if (context == null || TextUtils.isEmpty(json)) {
            return false;
        }
        RemoteBundle bundle = BundleParser2.parseBundle(json);
        if (bundle == null) {
            return false;
        }
        if (bundle.unchanged) {
            if (bundle.revision > 0) {
                BundleStorage.setSavedRevision(context, bundle.revision);
            }
            return true;
        }
        // Memory is updated first, and the revision is saved last, after the file it describes has
        // been written.
        LexiconTranslator.getInstance().applyServerBundle(bundle);
        BundleStorage.writeBundleJson(context, json.trim());
        BundleStorage.setSavedRevision(context, bundle.revision);
        return true;
    }

    /** 从磁盘恢复远程词库。 */
    public static boolean reloadFromDisk(Context context) {
        String json = BundleStorage.readBundleJson(context);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // A stored bundle flagged unchanged is not applied and yields false, and parse
            // exceptions are swallowed the same way.
            RemoteBundle bundle = BundleParser2.parseBundle(json);
            if (bundle != null && !bundle.unchanged) {
                LexiconTranslator.getInstance().applyServerBundle(bundle);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
