/*
 * Sends messages to the Android log under one fixed tag, at error level with the exception's stack
 * trace, or at debug or info level.
 */
package com.dalviria.easyandroid.helper;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EasyAndroid";

    public static void error(Exception e, String message) {
        Log.e(TAG, message, e);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
