package com.dalviria.easyandroid.data.model;

/**
 * The result a data loader hands to its caller: code 0 means the data is fresh from the server.
 */
public class DataResult<T> {
    public int code;
    public String message;
    public T data;

    public DataResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
