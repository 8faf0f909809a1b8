/*
 * Holds a server reply envelope: a numeric status code, a text message and a typed payload that
 * the callbacks deserialize from JSON.
 */
package com.jalroza.rawanyol.util.server;

import java.io.Serializable;

public class GeneralResponse<T> implements Serializable {

    public int code;
    public String message;
    public String msg;
    public T data;

    public String getMessage() {
        // message wins; msg is used only when message is null.
        return message == null ? msg : message;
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
