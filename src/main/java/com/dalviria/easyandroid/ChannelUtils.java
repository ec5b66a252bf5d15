package com.dalviria.easyandroid;

import android.content.Context;

import com.dalviria.easyandroid.helper.system.AppInfoUtils;

/**
 * The distribution channel is the manifest meta-data UMENG_CHANNEL. The "google" channel is the
 * special one: it gets no ads and no rating or partner entries.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return AppInfoUtils.getMetaData(context, "UMENG_CHANNEL");
    }

    public static boolean isSpecialChannel(Context context) {
        return "google".equalsIgnoreCase(getChannel(context));
    }

    public static boolean isAdEnabled(Context context) {
        return !isSpecialChannel(context);
    }

    /**
     * The server root, from the string resource api_base_url.
     */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.api_base_url);
    }
}
