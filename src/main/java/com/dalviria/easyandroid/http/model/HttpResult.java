package com.dalviria.easyandroid.http.model;

/**
 * A server answer with a typed data part: code 0 means success.
 */
public class HttpResult<T> {
    public int code;
    public String message;
    public T data;

    public HttpResult() {
    }

    /**
     * extra is not kept: nothing reads it.
     */
    public HttpResult(int code, String message, T data, Object extra) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
