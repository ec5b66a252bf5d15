package com.dalviria.easyandroid.helper;

import android.content.Context;

import com.dalviria.easyandroid.util.res.ResUtils;

/**
 * App settings: a preference stored under the key wins over the string resource of the same name.
 * A key found in neither gives "".
 */
public class ConfigUtils {

    public static String getConfig(Context context, String key) {
        if (PreferenceUtils.contains(context, key)) {
            return PreferenceUtils.getString(context, key, "");
        }
        return ResUtils.getStringByName(context, key).toString();
    }

    /**
     * Secrets are looked up the same way and returned as they are stored.
     */
    public static String getSecret(Context context, String key) {
        return getConfig(context, key);
    }
}
