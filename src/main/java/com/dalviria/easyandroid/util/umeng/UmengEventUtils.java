package com.dalviria.easyandroid.util.umeng;

import android.content.Context;
import android.util.Log;

/**
 * Records an analytics event. No analytics SDK is bundled, so the event goes to the log.
 */
public class UmengEventUtils {

    public static void onEvent(Context context, String eventId, String value) {
        Log.i("UmengEvent", eventId + "=" + value);
    }
}
