package com.dalviria.easyandroid.helper.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * An activity that is null, finishing or destroyed can't show anything any more.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean canResolve(Context context, Intent intent) {
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }
}
