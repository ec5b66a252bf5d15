package cn.drabevex.android.user;

import android.app.Activity;
import android.view.ViewGroup;

import cn.drabevex.adplus.AdManager;

import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;

/**
 * Shows a banner ad in a container of the screen when ads are on for the channel.
 */
public class BannerHelper {

    public static void showBanner(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        if (container != null && ChannelUtils.isAdEnabled(activity) && NetworkUtils.isConnected(activity)) {
            new AdManager().showBanner(activity, container, null);
        }
    }
}
