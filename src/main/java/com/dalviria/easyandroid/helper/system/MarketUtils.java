package com.dalviria.easyandroid.helper.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    /**
     * Opens this app's page in an installed app market. Returns false when no market can open it.
     */
    public static boolean openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!ActivityUtils.canResolve(context, intent)) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
