/*
 * Loads splash and banner ads through one network SDK's builder and callback types; reward,
 * interstitial and native requests load nothing. Each load method builds a request from adId and
 * passes it with an anonymous callback. That callback places the returned view in the container
 * and forwards events to AdManager's listener tagged PLATFORM_CSJ. The latest banner object stays
 * in nativeAd, so a new banner or destroy() can release it. AdManager calls initialize before each
 * load.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.l0;
import com.bytedance.sdk.openadsdk.o0;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;

import java.util.List;

public class CsjProvider extends AdProvider {
    /**
     * Holds only the banner path's result; the splash path keeps no reference, so destroy() never
     * reaches a splash.
     */
    private l0 nativeAd;

    @Override
    public void loadReward(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    @Override
    public void loadSplash(Activity activity, final ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener) {
        // A null container ends the call with no listener callback.
        if (container == null) {
            return;
        }
        // Builds the request from adId and the application context's screen width and height in
        // pixels, then passes it with the callback below.
        q.a().b(activity.getApplicationContext()).a(
                new com.bytedance.sdk.openadsdk.a_2.b()
                        .a(adId)
                        .b(true)
                        .a(activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels, activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels)
                        .a(),
                new p.i() {
                    @Override
                    @MainThread
                    public void a(int errCode, String errMessage) {
                        if (listener != null) {
                            listener.onAdFailed(AdManager.PLATFORM_CSJ, errCode, errMessage);
                        }
                    }

                    // Timeout: reported as a failure, so the caller stops waiting for this ad.
                    @Override
                    @MainThread
                    public void a() {
                        if (listener != null) {
                            listener.onAdFailed(AdManager.PLATFORM_CSJ, -1, "timeout");
                        }
                    }

                    @Override
                    @MainThread
                    public void a(o0 retSplashAd) {
                        // A null result, or one whose a() returns null, ends here with no callback
                        // at all, so the caller hears neither success nor failure.
                        if (retSplashAd != null && retSplashAd.a() != null) {
                            if (listener != null) {
                                listener.onAdLoaded(AdManager.PLATFORM_CSJ);
                            }
                            // The returned view replaces whatever the container held, and the
                            // container is made visible before the event listener is attached.
                            container.setVisibility(View.VISIBLE);
                            container.removeAllViews();
                            container.addView(retSplashAd.a());
                            retSplashAd.a(
                                    new o0.a_2() {
                                        @Override
                                        public void a(View view, int type) {
                                            if (listener != null) {
                                                listener.onAdClicked(AdManager.PLATFORM_CSJ);
                                            }
                                        }

                                        @Override
                                        public void b(View view, int type) {
                                            if (listener != null) {
                                                listener.onAdShown(AdManager.PLATFORM_CSJ);
                                            }
                                        }

                                        @Override
                                        public void a() {

                                        }

                                        // Reports closing and hides the container; this is the
                                        // only place in the splash flow that hides it.
                                        @Override
                                        public void b() {
                                            if (listener != null) {
                                                listener.onAdClosed(AdManager.PLATFORM_CSJ);
                                            }
                                            container.setVisibility(View.GONE);
                                        }
                                    }
                            );
                        }
                    }
                }, 4000
        );
    }

    @Override
    public void loadBanner(Activity activity, final ViewGroup container, String platform, String adId, final AdManager.AdEventListener listener) {
        if (container == null) {
            return;
        }
        // The size defaults to 600 by 150 and is replaced by ad_plus_view_size_csj written as
        // WIDTH_HEIGHT, so 640_100 gives width 640 and height 100. Parts after the second are
        // ignored, and non-numeric parts make Integer.parseInt throw NumberFormatException, which
        // is not caught here.
        int widthPx = 600;
        int heightPx = 150;
        String size = AdManager.getConfigValue(activity, "ad_plus_view_size_csj");
        if (!TextUtils.isEmpty(size) && size.contains("_")) {
            String[] ret = size.split("_");
            widthPx = Integer.parseInt(ret[0]);
            heightPx = Integer.parseInt(ret[1]);
        }
        // 创建参数对象，用于拉取广告对象
        q.a().b(activity.getApplicationContext()).b(
                new com.bytedance.sdk.openadsdk.a_2.b()
                        .a(adId)
                        .b(true)
                        .a(1)
                        .a((float) widthPx, (float) heightPx)
                        .a(),
                new p.g_2() {
                    @Override
                    public void a(int errCode, String errMessage) {
                        if (listener != null) {
                            listener.onAdFailed(AdManager.PLATFORM_CSJ, errCode, errMessage);
                        }
                    }

                    @Override
                    public void c(List<l0> ads) {
                        // A null or empty list returns without any listener callback.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        // Only the first ad is used; an earlier banner is released first. It is
                        // stored before the null checks, so destroy() can reach it even when it is
                        // never shown.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        CsjProvider.this.nativeAd = ads.get(0);
                        // A null ad, or one whose c() returns null, stops here before onAdLoaded,
                        // so the caller gets no callback.
                        if (nativeAd == null || nativeAd.c() == null) {
                            return;
                        }
                        // onAdLoaded fires before anything is rendered; the container is left
                        // unchanged until the override below receives a view.
                        if (listener != null) {
                            listener.onAdLoaded(AdManager.PLATFORM_CSJ);
                        }
                        nativeAd.a(
                                new l0.a_2() {
                                    @Override
                                    public void a(View view, int type) {
                                        if (listener != null) {
                                            listener.onAdClicked(AdManager.PLATFORM_CSJ);
                                        }
                                    }

                                    @Override
                                    public void b(View view, int type) {
                                        if (listener != null) {
                                            listener.onAdShown(AdManager.PLATFORM_CSJ);
                                        }
                                    }

                                    @Override
                                    public void a() {
                                        if (listener != null) {
                                            listener.onAdClosed(AdManager.PLATFORM_CSJ);
                                        }
                                        container.setVisibility(View.GONE);
                                    }

                                    // Passes code before msg to match the listener's argument
                                    // order, although this override receives msg first.
                                    @Override
                                    public void a(View view, String msg, int code) {
                                        if (listener != null) {
                                            listener.onAdFailed(AdManager.PLATFORM_CSJ, code, msg);
                                        }
                                    }

                                    // Only here does the banner view replace the container's
                                    // contents and make the container visible; width and height
                                    // are not used.
                                    @Override
                                    public void a(View view, float width, float height) {
                                        container.setVisibility(View.VISIBLE);
                                        container.removeAllViews();
                                        container.addView(view);
                                    }
                                }
                        );
                        // Rendering starts only once the listener above is attached.
                        nativeAd.render();
                    }
                }
        );
    }

    @Override
    public void loadInterstitial(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    @Override
    public void loadNative(Activity activity, ViewGroup container, String platform, String adId, AdManager.AdEventListener listener) {

    }

    /**
     * Releases the latest banner if one was ever returned.
     */
    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void initialize(Activity activity, String adId) {
        // The app name comes from ad_plus_app_name_csj, else the app_name string; if neither
        // exists, getStringId returns 0 and getString throws Resources.NotFoundException.
        String appName = AdManager.getConfigValue(activity, "ad_plus_app_name_csj");
        if (TextUtils.isEmpty(appName)) {
            appName = activity.getString(AdManager.getStringId(activity, "app_name"));
        }
        // adId, which AdManager fills with the app id, goes into the config built here together
        // with the app name; the other builder values are fixed literals.
        q.b(activity.getApplicationContext(),
                new l.b()
                        .a(adId)
                        .b(appName)
                        .a(false)
                        .b(false)
                        .a(-1)
                        .a(new int[] {4, 5})
                        .a()
        );
    }

}
