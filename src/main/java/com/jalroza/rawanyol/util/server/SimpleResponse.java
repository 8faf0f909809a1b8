package com.jalroza.rawanyol.util.server;

import java.io.Serializable;

/**
 * A reply without data: only the code and the text, which the server sends under "message" or
 * "msg".
 */
public class SimpleResponse implements Serializable {

    public int code;
    public String message;
    public String msg;

    public GeneralResponse<Void> toGeneralResponse() {
        GeneralResponse<Void> response = new GeneralResponse<>();
        response.code = code;
        response.message = message;
        response.msg = msg;
        return response;
    }
}
