// Stand-in for OkGo's callback result (see com.lzy.okgo.OkGo). Its body, code and exception are
// those of the project's app.http2.Response, which has the same shape.
package com.lzy.okgo.model;

public class Response<T> extends app.http2.Response<T> {
}
