/*
 * Receives the outcome of a download to a file: subclasses must handle success, while error and
 * progress notices are ignored unless overridden.
 */
package app.http2;

import java.io.File;

public abstract class FileCallback {
    public final String url;
    public final String path;

    public FileCallback(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }

    public void downloadProgress(Progress p) {
    }
}
