/*
 * Stores the approved bundle json as a file in the app's internal files directory, and its
 * revision in a private SharedPreferences entry. The revision is reported only while the file
 * exists, which ties the two together. Every method ignores a null context, returning 0 or null
 * where a value is expected.
 */
package pelrono;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Disk + preferences for approved pelroNo bundle (internal files).
 */
public final class PelroNoStorage {
    
    private static final String PREFS_NAME = "nav_voice_approved";
    
    
    private static final String FILE_BUNDLE = "nav_voice_approved_bundle.json";
    
    private static final String KEY_REVISION = "approved_revision";
    
    public static long getSavedRevision(Context context) {
        if (context == null) {
            return 0;
        }
        // Example: the preferences hold 42 but the file is gone, so this returns 0 and the next
        // sync asks from the start.
        if (!new File(context.getFilesDir(), FILE_BUNDLE).exists()) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_REVISION, 0L);
    }
    
    public static String readBundleJson(Context context) {
        if (context == null) {
            return null;
        }
        File f = new File(context.getFilesDir(), FILE_BUNDLE);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length and decoded as UTF-8. Any IO error returns
            // null, which callers treat as no bundle.
            byte[] buf = new byte[(int) f.length()];
            in.read(buf);
            return new String(buf, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
    
    public static void setSavedRevision(Context context, long revision) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() commits the preference change asynchronously.
        prefs.edit().putLong(KEY_REVISION, revision).apply();
    }
    
    public static void writeBundleJson(Context context, String json) {
        if (context == null || json == null) {
            return;
        }
        File f = new File(context.getFilesDir(), FILE_BUNDLE);
        // Opening the stream truncates any existing file, so the previous bundle is replaced
        // rather than appended to.
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // a failed write removes the bundle so the saved revision reads as 0 and sync refetches
            f.delete();
        }
    }
}
