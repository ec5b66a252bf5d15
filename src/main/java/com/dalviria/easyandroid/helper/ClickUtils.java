package com.dalviria.easyandroid.helper;

import android.os.SystemClock;

/**
 * Guards buttons against double taps: a click less than 500 ms after the previous one is "fast".
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
