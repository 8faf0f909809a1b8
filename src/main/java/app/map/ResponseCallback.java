/*
 * Callback for typed HTTP responses; subclasses must handle success and error, while progress
 * defaults to doing nothing.
 */
package app.map;

import app.http2.Progress;
import app.http2.Response;

public abstract class ResponseCallback<T> {

    public void downloadProgress(Progress progress) {

    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onError(Response<T> error);
}
