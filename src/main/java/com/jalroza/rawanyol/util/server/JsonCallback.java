/*
 * Turns an HTTP response into the callback's type T by reading the body as a string and parsing it
 * with Convert.fromJson against T, which is recovered from the subclass's generic declaration. For
 * a GeneralResponse target the server code is checked, and any code other than 0 or 1 becomes an
 * IllegalStateException. Void payloads are the exception: they are mapped through SimpleResponse
 * without a code check.
 */
package com.jalroza.rawanyol.util.server;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final String TAG = "JsonCallback";

    @Override
    public T convertResponse(Response response) throws Throwable {

        Type genType = getClass().getGenericSuperclass();
        // Works only on a subclass that names T concretely, for example an anonymous subclass of
        // JsonCallback<GeneralResponse<X>>; a raw subclass makes this cast fail.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("Missing Generitc Type <T>");

        ParameterizedType pType = (ParameterizedType) type;
        Type rawType = pType.getRawType();
        Type typeArgument = pType.getActualTypeArguments()[0];

        ResponseBody body = response.body();
        if (body == null) return null;

        String s = body.string();
        if (rawType != GeneralResponse.class) {
            T conv = Convert.fromJson(s, type);
            response.close();
            return conv;
        } else {
            if (typeArgument == Void.class) { // no data, can be success or error
                SimpleResponse simpleResponse = Convert.fromJson(s, SimpleResponse.class);
                response.close();
                return (T) simpleResponse.toGeneralResponse();
            } else {
                GeneralResponse<T> generalResponse = Convert.fromJson(s, type);
                response.close();

                // Codes 1 and 0 are both treated as success.
                int code = generalResponse.code;
                if (code == 1 || code == 0) {
                    return (T) generalResponse;
                } else if (code == 400) {
                    throw new IllegalStateException("Bad Request");
                } else if (code == 300) {
                    throw new IllegalStateException("Auth Failed");
                } else {
                    // Uses the same fallback as getMessage plus a default; for example, code 500
                    // with only msg set gives "Code: 500, message: " followed by that msg.
                    String msg = generalResponse.message == null ? generalResponse.msg == null ? "Unknown error" : generalResponse.msg : generalResponse.message;
                    throw new IllegalStateException("Code: " + code + ", message: " + msg);
                }
            }
        }
    }
}
