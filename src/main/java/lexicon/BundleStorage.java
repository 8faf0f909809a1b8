/*
 * Keeps the downloaded bundle JSON in a single file under the app's files directory and its
 * revision number in a private preferences store, both reached through the application context.
 * The revision is only reported while the file exists, so the two are read as a pair: a deleted
 * file or a failed write makes the next revision read return 0.
 */
package lexicon;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** 翻译词库 JSON 与增量版本号持久化。 */
public final class BundleStorage {

    /**
     * Uses the application context so callers may pass any context, and every method here shares
     * this one preferences name.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("translation_engine_remote", Context.MODE_PRIVATE);
    }

    public static File bundleFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "translation_engine_bundle.json");
    }

    /**
     * TranslationService passes this value as the revision to fetch changes since.
     */
    public static long getSavedRevision(Context context) {
        if (context == null) {
            return 0L;
        }
        // Returns 0 when there is no context, no stored value or no saved bundle file.
        if (!bundleFile(context).isFile()) {
            return 0L;
        }
        return prefs(context).getLong("remote_revision", 0L);
    }

    public static void setSavedRevision(Context context, long revision) {
        if (context == null) {
            return;
        }
        // apply() commits asynchronously, so the new value is visible in memory at once but may
        // reach disk later.
        prefs(context).edit().putLong("remote_revision", revision).apply();
    }

    public static void writeBundleJson(Context context, String raw) {
        if (context == null || raw == null) {
            return;
        }
        File file = bundleFile(context);
        // Replaces any existing file. A failed write removes it, so the saved revision reads as 0
        // and the next sync fetches the whole bundle again.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(raw.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            file.delete();
        }
    }

    /**
     * Returns null for a missing or empty file, a zero-byte read or any I/O error; the buffer is
     * sized from the file length, filled by one read call and decoded as UTF-8 up to the bytes
     * actually read.
     */
    public static String readBundleJson(Context context) {
        File file = bundleFile(context);
        if (!file.isFile() || file.length() <= 0) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int read = in.read(buf);
            if (read <= 0) {
                return null;
            }
            return new String(buf, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
