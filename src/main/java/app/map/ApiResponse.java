/*
 * Generic, serializable envelope for a server reply, carrying a status code, a message under
 * either of two names, and a typed payload.
 */
package app.map;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {

    public int code;
    public int status;
    public String message;
    public T data;
    public String msg;

    public String getMessage() {
        return message == null ? msg : message;
    }

    /**
     * Fields left out of the reply stay 0, so a missing code also passes this check.
     */
    public boolean isSuccess(){
        return code ==1 || status == 1 || code == 0;
    }

    @Override
    public String toString() {
        return "GeneralResponse{" +
                "code=" + code +
                ", message='" + getMessage() + '\'' +
                ", data=" + (data == null ? null : data.toString()) +
                '}';
    }
}
