/*
 * Downloads images off the main thread and shows them in an ImageView, dropping results for views
 * that have since been asked to show another URL. load tags the view with the URL and queues work
 * on a shared three-thread pool. loadInBackground fetches and decodes the bytes with the shared
 * HTTP client, then posts applyBitmap to the main looper, which checks the tag before setting the
 * bitmap and notifying the callback. isBaiduPhotoUrl is a separate URL test.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jalroza.rawanyol.R;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ImageLoader {

    /**
     * Called on the main thread, and not at all when the view was re-tagged before the download
     * finished.
     */
    public interface ImageCallback {
        void onSuccess();
        void onFailure();
    }

    public static final OkHttpClient CLIENT = new OkHttpClient.Builder().build();
    /**
     * At most three downloads run at once; further loads wait in the pool's queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void load(ImageView imageView, String url, ImageCallback callback) {
        // The tag must be set before queuing, so a later load on the same view overwrites it and
        // this load's result is then discarded.
        imageView.setTag(R.id.poi_image, url);
        EXECUTOR.execute(() -> loadInBackground(url, imageView, callback));
    }

    public static boolean isBaiduPhotoUrl(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }

        String u = url.toLowerCase(Locale.US);
        return u.contains("baidu")
                || u.contains("bcebos.com")
                || u.contains("lbsugc")
                || u.contains("bdimg.com")
                || u.contains("bdstatic.com")
                || u.contains("api.map.baidu.com/staticimage");
    }

    /**
     * Runs on a pool thread and blocks on the download; the view is touched only in the posted
     * task, on the main thread.
     */
    public static void loadInBackground(
            String url,
            ImageView imageView,
            ImageCallback callback
    ) {
        Bitmap bitmap = downloadBitmap(url);
        MAIN_HANDLER.post(() -> applyBitmap(imageView, url, bitmap, callback));
    }

    /**
     * Yields null for an unsuccessful status, a missing or empty body, an I/O error, or bytes
     * BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("Referer", "https://map.baidu.com/")
                .header("User-Agent",
                        "Mozilla/5.0 (Linux; Android 10) "
                                + "AppleWebKit/537.36 "
                                + "(KHTML, like Gecko) "
                                + "Chrome/91.0.4472.120 Mobile Safari/537.36");

        Request request = requestBuilder.get().build();

        // try-with-resources closes the response on every return path, releasing the connection.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }

            byte[] bytes = response.body().bytes();
            if (bytes.length == 0) {
                return null;
            }

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    public static void applyBitmap(
            ImageView imageView,
            String url,
            Bitmap bitmap,
            ImageCallback callback
    ) {
        // Skip views that were re-bound to another URL while loading
        Object tag = imageView.getTag(R.id.poi_image);
        if (tag == null || !url.equals(tag.toString())) {
            return;
        }

        // A null bitmap leaves the view's current image in place.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure();
        }
    }
}
