package com.dalviria.easyandroid.helper.system;

import android.content.Context;

/**
 * Facts about installed packages.
 */
public class SystemUtils {

    /**
     * The version name of the package, "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
