package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The user's own avatar: a picked picture, scaled down and kept as a JPEG in the app's files; shown
 * on the Me screen and sent once per change to the group trip the user is in.
 */
public class UserAvatar {
    private static final String FILE_NAME = "user_avatar.jpg";
    private static final int MAX_SIDE = 256;
    private static final String PREF_SYNCED = "avatar_synced_";

    public static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /** Decodes the picked picture, scales it to at most 256 px a side and saves it; false on failure. */
    public static boolean saveFromUri(Context context, Uri uri) {
        Bitmap src;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            src = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return false;
        }
        if (src == null) {
            return false;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(src.getWidth(), src.getHeight()));
        Bitmap scaled = scale < 1f
                ? Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                        Math.max(1, Math.round(src.getHeight() * scale)), true)
                : src;
        try (OutputStream out = new FileOutputStream(file(context))) {
            return scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the saved avatar; without one the view keeps its default picture. */
    public static void applyToUserIcon(Context context, ImageView view) {
        if (view == null) {
            return;
        }
        File f = file(context);
        if (!f.exists()) {
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
        if (bmp != null) {
            view.setImageBitmap(bmp);
        }
    }

    /** Sends the saved avatar to the current group trip, once per group and avatar version. */
    public static void syncLocalAvatarToGroupIfPossible(Context context) {
        if (!GroupTripPrefs.isInGroup()) {
            return;
        }
        File f = file(context);
        String groupId = GroupTripPrefs.getGroupId();
        String memberId = GroupTripPrefs.getMemberId();
        if (!f.exists() || groupId == null || memberId == null) {
            return;
        }
        SharedPreferences prefs = GroupTripPrefs.prefs();
        String key = PREF_SYNCED + groupId + "_" + memberId;
        if (prefs.getLong(key, 0L) == f.lastModified()) {
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
        if (bmp == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        prefs.edit().putLong(key, f.lastModified()).apply();
        RemoteApi.groupTripSetAvatar(groupId, memberId, out.toByteArray(), null);
    }
}
