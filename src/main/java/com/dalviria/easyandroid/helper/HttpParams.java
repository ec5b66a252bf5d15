/*
 * Builds the common request parameters as a fresh map on each call: package name, its version
 * name, a fixed platform tag and the current time.
 */
package com.dalviria.easyandroid.helper;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.helper.system.SystemUtils;

/**
 * The parameters every request to the servers carries.
 */
public class HttpParams {

    public static ArrayMap<String, String> buildParams(Context context) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pkgname", context.getPackageName());
        // The version name comes back as "" rather than null when the lookup fails, so the map
        // never holds a null value.
        params.put("vername", SystemUtils.getVersionName(context, context.getPackageName()));
        params.put("platform", "android");
        params.put("time", "" + System.currentTimeMillis());
        return params;
    }
}
