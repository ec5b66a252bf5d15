// Stand-in for the Tencent GDT ad SDK: the banner listener.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADReceive();

    void onNoAD(AdError adError);

    void onADClosed();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
