/*
 * Holds the application context for building two JSON headers: device facts from Build, Locale and
 * TimeZone, and app facts from the package manager. init must run before getInstance, which
 * otherwise throws IllegalStateException, and getAppInfo returns null until then. Only the first
 * init call has any effect.
 */
package com.bytedance.tea.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device information (getInstance) and app information (getAppInfo) for crash headers. init
 * gives it the context; the crash info provider calls it.
 */
public class CommonInfo {
    /**
     * The lint warning is suppressed because the held context is the application context, which
     * lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile CommonInfo instance;
    private static AppInfo appInfo;
    private final Context context;

    private CommonInfo(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // A second call leaves the first instance and its AppInfo in place.
        if (instance == null) {
            instance = new CommonInfo(context.getApplicationContext());
            appInfo = new AppInfo(instance.context);
        }
    }

    public static CommonInfo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CommonInfo not init");
        }
        return instance;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public JSONObject getHeaderInfo() {
        JSONObject json = new JSONObject();
        // A JSONException is caught and dropped, so fields put before a failure stay, and the
        // caller always gets an object, possibly a partial one.
        try {
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("os_api", Build.VERSION.SDK_INT);
            json.put("device_model", Build.MODEL);
            json.put("device_brand", Build.BRAND);
            json.put("device_manufacturer", Build.MANUFACTURER);
            // The first supported ABI is the preferred one; an empty array gives an empty string.
            json.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            json.put("language", Locale.getDefault().getLanguage());
            json.put("region", Locale.getDefault().getCountry());
            // Raw offset in whole hours, ignoring daylight saving, with integer division
            // truncating toward zero: 19800000 ms gives 5, and -12600000 gives -3.
            json.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static class AppInfo {
        private final Context context;

        AppInfo(Context context) {
            this.context = context;
        }

        public JSONObject getHeaderInfo() {
            JSONObject json = new JSONObject();
            try {
                // Flags 0 asks for the basic package info; if this throws, for example because the
                // package is not found, none of the three fields is put.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("app_version", info.versionName);
                json.put("version_code", info.versionCode);
                // loadLabel returns a CharSequence, which String.valueOf turns into a plain
                // String.
                json.put("app_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            } catch (Exception ignored) {
            }
            return json;
        }
    }
}
