/*
 * Receives a text response; success must be handled, errors are ignored unless overridden.
 */
package app.http2;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
