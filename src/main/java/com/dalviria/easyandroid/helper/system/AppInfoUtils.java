/*
 * Reads this app's manifest meta-data and package info through PackageManager and returns null or
 * 0 instead of throwing NameNotFoundException.
 */
package com.dalviria.easyandroid.helper.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtils {

    /**
     * The application's manifest meta-data value as a string, or null when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA, the returned info carries no metaData bundle.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A non-string value is turned into text, so integer meta-data 123 comes back as
            // "123". A missing bundle or key gives null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Flags 0 give the basic info only. A package that cannot be found gives null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Looks up this app's own package with flags 0.
     */
    public static long getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName(), 0);
    }

    /**
     * The version code of an installed package, 0 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    public static long getVersionCode(Context context, String packageName, int flags) {
        try {
            // The int versionCode field, widened to long.
            return context.getPackageManager().getPackageInfo(packageName, flags).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
