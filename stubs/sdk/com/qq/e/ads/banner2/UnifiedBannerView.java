// Stand-in for the Tencent GDT ad SDK (not served by any registry): a banner view that shows a
// plain placeholder labelled as an ad. An empty app id or a placement id that is not all digits
// gets a no-fill error. Events: received when filled, exposure when shown in a window, clicked
// when tapped, closed by its "×".
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import stub.ads.AdPlaceholder;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;
    private boolean received;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Refresh interval in seconds; 0 means no refresh, which is all the stand-in does. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appId == null || appId.isEmpty() || posId == null || !posId.matches("\\d+")) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "没有广告"));
                    return;
                }
                showPlaceholder();
                received = true;
                listener.onADReceive();
                reportExposure();
            }
        });
    }

    private void showPlaceholder() {
        AdPlaceholder.fill(this, "广告 · GDT", 50, () -> {
            if (listener != null) {
                listener.onADClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onADClosed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportExposure();
    }

    private void reportExposure() {
        if (received && !exposed && isAttachedToWindow() && listener != null) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
