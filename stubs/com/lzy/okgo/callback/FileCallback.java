// Stand-in for OkGo's download callback (see com.lzy.okgo.OkGo): writes the body to
// destFileDir/destFileName (the last URL path segment when no name is given) and reports
// progress on the main looper at most every 300 ms, and once at the end.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File file = new File(dir, name);
        Progress progress = new Progress();
        try (ResponseBody body = response.body(); InputStream in = body.byteStream();
             OutputStream out = new FileOutputStream(file)) {
            progress.totalSize = body.contentLength();
            byte[] buf = new byte[8192];
            long last = System.nanoTime();
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                Progress.changeProgress(progress, n, null);
                long now = System.nanoTime();
                if (now - last >= 300_000_000L) {
                    last = now;
                    post(progress);
                }
            }
        } catch (Throwable t) {
            file.delete();
            throw t;
        }
        progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
        post(progress);
        return file;
    }

    private void post(Progress progress) {
        Progress copy = new Progress();
        copy.totalSize = progress.totalSize;
        copy.currentSize = progress.currentSize;
        copy.fraction = progress.fraction;
        HttpUtils.runOnUiThread(() -> downloadProgress(copy));
    }
}
