// Stand-in for Google Mobile Ads 19.x: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    /** The stand-in's anchored banner is 50 dp high on phones and 90 dp from 728 dp wide. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, width >= 728 ? 90 : 50);
    }

    public int getHeight() {
        return height;
    }
}
