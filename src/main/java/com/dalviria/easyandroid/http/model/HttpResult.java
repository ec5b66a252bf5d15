package com.dalviria.easyandroid.http.model;

/**
 * A server answer with a typed data part: code 0 means success.
 */
public class HttpResult<T> {
    public int code;
    public String message;
    public T data;
    public Object extra;

    public HttpResult() {
    }

    public HttpResult(int code, String message, T data, Object extra) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.extra = extra;
    }
}
