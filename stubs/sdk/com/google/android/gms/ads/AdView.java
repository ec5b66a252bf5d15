// Stand-in for Google Mobile Ads 19.x (play-services-ads, not served by any registry): a banner
// view that shows a plain placeholder labelled as an ad. An empty or malformed ad unit id
// ("ca-app-pub-<digits>/<digits>") gets a no-fill error. Events: loaded when filled, opened when
// the banner is shown in a window, clicked when the placeholder is tapped, closed by its "×".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import stub.ads.AdPlaceholder;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean opened;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || adListener == null) {
                    return;
                }
                if (adUnitId == null || !adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                showPlaceholder();
                loaded = true;
                adListener.onAdLoaded();
                reportOpened();
            }
        });
    }

    private void showPlaceholder() {
        AdPlaceholder.fill(this, "广告 · AdMob", adSize != null ? adSize.getHeight() : 50, () -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }, () -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportOpened();
    }

    private void reportOpened() {
        if (loaded && !opened && !destroyed && isAttachedToWindow() && adListener != null) {
            opened = true;
            adListener.onAdOpened();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
