package com.dalviria.easyandroid.helper;

import android.os.SystemClock;

/**
 * Guards buttons against double taps: a click less than 500 ms after the previous one is "fast"
 * (a clock that did not move on, as in a paused test clock, counts as a new click).
 */
public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now > lastClickTime && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
