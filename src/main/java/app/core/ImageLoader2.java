package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Memory cache of alert icons by URL: preload fetches an icon in the background so that a later
 * getCached, on the UI thread, finds it without waiting.
 */
public final class ImageLoader2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader2() {
    }

    public static Bitmap getCached(String url) {
        return url == null ? null : CACHE.get(url);
    }

    /**
     * Fetches the icon once; a URL already cached or not decodable is left as is.
     */
    public static void preload(final String url) {
        if (url == null || url.isEmpty() || CACHE.get(url) != null) {
            return;
        }
        EXECUTOR.execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return;
                }
                byte[] bytes = body.bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
            } catch (Exception ignored) {
            }
        });
    }
}
