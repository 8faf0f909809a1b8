/*
 * Parses a response body into T with Convert.fromJson, taking the target type from a Type or Class
 * passed to the constructor, or else from the subclass's generic declaration. A Progress object is
 * also prepared from the body length. An inner Reader wrapper counts the characters read into a
 * Progress and posts throttled reports to downloadProgress on the UI thread.
 */
package com.jalroza.rawanyol.util.server;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback2<T> extends AbsCallback<T> {

    private static final String TAG = "JsonCallback2";
    /**
     * Floor for the total size used in progress, so short bodies and unknown-length bodies (OkHttp
     * reports -1 when the length is unknown) still get a nonzero total.
     */
    private static final int DEFAULT_CONTENT_LENGTH = 40000;

    private Type type;
    private Class<T> clazz;

    public JsonCallback2() {
    }

    public JsonCallback2(Type t) {
        type = t;
    }

    public JsonCallback2(Class<T> t) {
        clazz = t;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        ResponseBody body = response.body();
        if (body == null) return null;

        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        if (progress.totalSize < DEFAULT_CONTENT_LENGTH) {
            progress.totalSize = DEFAULT_CONTENT_LENGTH;
        }

        T t;
        String s = body.string();
        // An explicit Type wins over a Class; with neither, the subclass must be declared with a
        // concrete type argument, or the cast below fails.
        if (type != null) t = Convert.fromJson(s, type);
        else if (clazz != null) t = Convert.fromJson(s, clazz);
        else {
            Type genType = getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            t = Convert.fromJson(s, type);
        }

        return t;
    }

    private void onProgress(final Progress progress) {
        // Progress callbacks are posted through HttpUtils.runOnUiThread, so read() can run on a
        // worker thread.
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonCallback2.this.downloadProgress(progress);
            }
        });
    }

    /**
     * Wraps a Reader and adds each chunk's character count to the shared Progress, reporting when
     * the time throttle allows or when the count reaches the total.
     */
    private class ProgressableReader extends Reader {
        private final Reader reader;
        private final Progress progress;

        private long lastTime = 0;

        public ProgressableReader(Reader reader, Progress progress) {
            this.reader = reader;
            this.progress = progress;
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            int read = reader.read(cbuf, off, len);
            if (read != -1) {
                Progress.changeProgress(progress, read, null);

                //做响应进度处理，防止无用的循环发送过多的进度
                if (isLongEnough() || progress.currentSize >= progress.totalSize) {
                    //在UI线程执行进度回调
                    progress.totalSize = progress.currentSize;
                    progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
                    onProgress(progress);
                }
            }
            return read;
        }

        // True once at least 300 ms have passed since the last report.
        private boolean isLongEnough() {
            long now = System.nanoTime();
            if (now - lastTime >= 300000000L) {
                lastTime = now;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void close() throws IOException {
            reader.close();
        }
    }
}
