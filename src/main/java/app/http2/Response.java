/*
 * Wraps a request result as a body, an optional exception and a status code; the success factory
 * sets the code to 200 and the error factory to -1, and both keep the exception passed in.
 */
package app.http2;

public class Response<T> {
    public T body;
    public Throwable exception;
    /**
     * A Response made with the no-argument constructor reports 200 until code is changed.
     */
    public int code = 200;

    public Response() {
    }

    public static <T> Response<T> success(boolean isFromCache, T body, Object rawCall, Throwable exception) {
        Response<T> response = new Response<>();
        response.setBody(body);
        response.exception = exception;
        response.code = 200;
        return response;
    }

    public static <T> Response<T> error(boolean isFromCache, T body, Object rawCall, Throwable exception) {
        Response<T> response = new Response<>();
        response.setBody(body);
        response.exception = exception;
        response.code = -1;
        return response;
    }

    public T body() {
        return this.body;
    }

    public int code() {
        return this.code;
    }

    public Throwable getException() {
        return this.exception;
    }

    public String message() {
        // Returns an empty string, never null, when there is no exception or it has no message.
        return this.exception != null ? this.exception.getMessage() != null ? this.exception.getMessage() : "" : "";
    }

    public void setBody(T body) {
        this.body = body;
    }
}
