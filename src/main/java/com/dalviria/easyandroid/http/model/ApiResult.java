package com.dalviria.easyandroid.http.model;

/**
 * A server answer without data: code 0 means success, message is shown to the user.
 */
public class ApiResult {
    public int code;
    public String message;
}
