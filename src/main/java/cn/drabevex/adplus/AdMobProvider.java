/*
 * Shows anchored adaptive banners through the Google Mobile Ads SDK; splash, reward, interstitial
 * and native requests load nothing. loadBanner keeps its AdView in a field that pause, resume and
 * destroy forward to. Its AdListener moves the view into the container only after an ad has loaded
 * and hides the container when the ad closes.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdMobProvider extends AdProvider {
    /**
     * Null until the first loadBanner call.
     */
    private AdView adView;

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void loadReward(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    /**
     * The adId argument, which AdManager fills with the app id, is not used here. Initialization
     * runs on the application context with an empty completion callback, and AdManager calls it
     * before every load.
     */
    @Override
    public void initialize(Activity activity, String adId) {
        // Google Mobile Ads SDK 初始化
        MobileAds.initialize(activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    @Override
    public void loadSplash(Activity activity, ViewGroup container, final String platform, final String adId, final AdManager.AdEventListener listener) {

    }

    @Override
    public void loadBanner(Activity activity, final ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener) {
        // A null container ends the call with no listener callback.
        if (container == null) {
            return;
        }
        // For example, 1080 px at density 3.0 gives 360 dp; the int cast drops any fraction.
        int adWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);//the width should be in dp pixels.
        // Release an earlier banner, then create an AdView and set the ad unit ID on it.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(activity.getApplicationContext());
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
        adView.setAdUnitId(adId);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailed(AdManager.PLATFORM_ADMOB, errorCode, "");
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed(AdManager.PLATFORM_ADMOB);
                }
                // Hides the whole container, so a later banner becomes visible again only through
                // onAdLoaded.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) {
                    listener.onAdLoaded(AdManager.PLATFORM_ADMOB);
                }
                // The view joins the container only after a successful load; removeAllViews first
                // clears whatever the container held.
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (listener != null) {
                    listener.onAdShown(AdManager.PLATFORM_ADMOB);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (listener != null) {
                    listener.onAdClicked(AdManager.PLATFORM_ADMOB);
                }
            }
        });
        // Load an ad into the AdView.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void loadInterstitial(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    @Override
    public void loadNative(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

}
