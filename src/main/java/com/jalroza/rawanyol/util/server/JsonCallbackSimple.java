/*
 * Parses a response body into T with Convert.fromJson and returns it with no code check. The
 * target type comes from a constructor Type, else a constructor Class, else the subclass's generic
 * type argument.
 */
package com.jalroza.rawanyol.util.server;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallbackSimple<T> extends AbsCallback<T>{

    private Type type;
    private Class<T> clazz;


    public JsonCallbackSimple() {
    }

    public JsonCallbackSimple(Type t) {
        type = t;
    }

    public JsonCallbackSimple(Class<T> t) {
        clazz = t;
    }


    @Override
    public T convertResponse(Response response) throws Throwable {

        ResponseBody body = response.body();
        // A missing body yields null rather than an error.
        if (body == null) return null;


        T t;
        String s = body.string();
        if (type != null) t = Convert.fromJson(s, type);
        else if (clazz != null) t = Convert.fromJson(s, clazz);
        else {
            Type genType = getClass().getGenericSuperclass();
            // Needs a subclass with a concrete type argument; a raw subclass makes this cast fail.
            Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            t = Convert.fromJson(s, type);
        }

        return t;
    }


}
