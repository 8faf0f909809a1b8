// Stand-in for OkGo's request builder (see com.lzy.okgo.OkGo): parameters, headers and a tag,
// then a blocking execute() or an asynchronous execute(callback).
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Headers.Builder headers = new Headers.Builder();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R params(HttpParams p) {
        if (p != null) {
            for (Map.Entry<String, List<String>> e : p.urlParamsMap.entrySet()) {
                for (String v : e.getValue()) params.put(e.getKey(), v);
            }
            for (Map.Entry<String, File> e : p.fileParamsMap.entrySet()) params.put(e.getKey(), e.getValue());
        }
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, long value) {
        params.put(key, value);
        return self();
    }

    public R headers(String name, String value) {
        headers.set(name, value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** The OkHttp request with the method, URL and body of this kind of request. */
    protected abstract Request.Builder prepare();

    private Call newCall() {
        return OkGo.getOkHttpClient().newCall(prepare().headers(headers.build()).tag(tag).build());
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /** Runs the request in the background; the callback hears of it on the main looper. */
    public void execute(AbsCallback<T> callback) {
        Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            deliver(callback, null, e, -1);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callback, null, e, -1);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + r.message());
                    deliver(callback, callback.convertResponse(r), null, r.code());
                } catch (Throwable t) {
                    deliver(callback, null, t, response.code());
                }
            }
        });
    }

    private static <T> void deliver(AbsCallback<T> callback, T body, Throwable error, int code) {
        Response<T> response = new Response<>();
        response.setBody(body);
        response.exception = error;
        response.code = code;
        HttpUtils.runOnUiThread(() -> {
            if (error == null) callback.onSuccess(response);
            else callback.onError(response);
        });
    }
}
