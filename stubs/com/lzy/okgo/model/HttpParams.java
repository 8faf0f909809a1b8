// Stand-in for OkGo's request parameters (see com.lzy.okgo.OkGo): the project's
// app.http2.RequestParams plus file parts, which a POST sends as multipart form data.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams extends app.http2.RequestParams {
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public HttpParams put(String key, File file) {
        if (key != null && file != null) fileParamsMap.put(key, file);
        return this;
    }
}
