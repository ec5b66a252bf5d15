/*
 * Shows splash and banner ads with one network SDK's SplashAD and UnifiedBannerView; initialize
 * and the reward, interstitial and native loads do nothing. Both load methods build the SDK object
 * from the platform argument and the ad id; AdManager fills the platform argument with the app id.
 * They forward SDK callbacks to AdManager's listener tagged PLATFORM_GDT and switch the
 * container's visibility. Only the banner is kept in a field, so destroy() releases the banner but
 * never a splash.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtProvider extends AdProvider {
    /**
     * Null until the first loadBanner call.
     */
    private UnifiedBannerView bannerView;

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void loadReward(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    @Override
    public void initialize(Activity activity, String adId) {

    }

    @Override
    public void loadSplash(Activity activity, final ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener) {
        // A null container ends the call with no listener callback.
        if (container == null) {
            return;
        }
        // The splash lives only in this local variable, so no other method can reach it after
        // fetchAndShowIn.
        SplashAD splashAD = new SplashAD(
                activity,
                platform,
                adId,
                new SplashADListener() {
                    // Reports closing and hides the container; this is the only place in the
                    // splash flow that hides it.
                    @Override
                    public void onADDismissed() {
                        if (listener != null) {
                            listener.onAdClosed(AdManager.PLATFORM_GDT);
                        }
                        container.setVisibility(View.GONE);
                    }

                    // Reports failure with the error's code and message and leaves the container
                    // as it was.
                    @Override
                    public void onNoAD(AdError adError) {
                        if (listener != null) {
                            listener.onAdFailed(AdManager.PLATFORM_GDT, adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADPresent() {

                    }

                    @Override
                    public void onADClicked() {
                        if (listener != null) {
                            listener.onAdClicked(AdManager.PLATFORM_GDT);
                        }
                    }

                    @Override
                    public void onADTick(long l) {

                    }

                    @Override
                    public void onADExposure() {
                        if (listener != null) {
                            listener.onAdShown(AdManager.PLATFORM_GDT);
                        }
                    }

                    // Only makes the container visible; no view is added here, since the container
                    // itself was handed to fetchAndShowIn below.
                    @Override
                    public void onADLoaded(long l) {
                        if (listener != null) {
                            listener.onAdLoaded(AdManager.PLATFORM_GDT);
                        }
                        container.setVisibility(View.VISIBLE);
                    }
                }
        );
        // Called after the listener exists, with the same container that the callbacks show and
        // hide.
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public void loadBanner(Activity activity, final ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener) {
        if (container == null) {
            return;
        }
        // Each call releases the earlier banner and replaces bannerView, so destroy() reaches the
        // one shown.
        if (bannerView != null) {
            bannerView.destroy();
        }
        // Built from the app id and the ad id, then added to the container at once, before any ad
        // arrives; the container becomes visible only in onADReceive.
        bannerView = new UnifiedBannerView(activity, platform, adId,
                new UnifiedBannerADListener() {
                    @Override
                    public void onADReceive() {
                        if (listener != null) {
                            listener.onAdLoaded(AdManager.PLATFORM_GDT);
                        }
                        container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (listener != null) {
                            listener.onAdFailed(AdManager.PLATFORM_GDT, adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }

                    // Hides the container but leaves the view inside; the next loadBanner clears
                    // it with removeAllViews.
                    @Override
                    public void onADClosed() {
                        if (listener != null) {
                            listener.onAdClosed(AdManager.PLATFORM_GDT);
                        }
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onADExposure() {
                        if (listener != null) {
                            listener.onAdShown(AdManager.PLATFORM_GDT);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (listener != null) {
                            listener.onAdClicked(AdManager.PLATFORM_GDT);
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADOpenOverlay() {

                    }

                    @Override
                    public void onADCloseOverlay() {

                    }
                }
        );
        // Clears whatever the container held before the new banner view is added.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    @Override
    public void loadInterstitial(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    @Override
    public void loadNative(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

}
