package cn.drabevex.android.user;

import android.app.Activity;

import cn.drabevex.adplus.AdManager;

import com.dalviria.easyandroid.ChannelUtils;

/**
 * Shows a banner ad in a container of the screen when ads are on for the channel.
 */
public class BannerHelper {

    public static void showBanner(Activity activity, int containerId) {
        if (ChannelUtils.isAdEnabled(activity)) {
            new AdManager().showBanner(activity, activity.findViewById(containerId), null);
        }
    }
}
