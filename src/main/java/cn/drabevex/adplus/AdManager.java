/*
 * Chooses an ad network for each request and hands the request to that network's provider. Each
 * show method checks the activity, picks a platform from the weighted ad_plus_ad_percent string,
 * and looks up that platform's app id and the unit id for the ad type. It then initializes the
 * provider and asks it to load into the given container. Every id and the weight string come from
 * getConfigValue, which prefers a SharedPreferences entry and falls back to a string resource.
 * currentProvider and listener persist between calls, so pause, resume and destroy act on the
 * latest request's provider, and failedPlatforms keeps networks out of later selection.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AdManager {
    /**
     * Platform names as they appear, upper-cased, in the weight string; they are also the suffix
     * of the per-platform config keys, which getConfigValue lower-cases.
     */
    public static final String PLATFORM_CSJ = "CSJ";
    public static final String PLATFORM_GDT = "GDT";
    public static final String PLATFORM_ADMOB = "ADMOB";

    public interface AdEventListener {
        void onAdLoaded(String platform);
        void onAdFailed(String platform, int errCode, String errMessage);
        void onAdClicked(String platform);
        void onAdShown(String platform);
        void onAdClosed(String platform);
    }
    /**
     * Overwritten by every show call that passes the activity check, possibly with null;
     * getAdProvider returns it again when the type matches, so a provider's own fields survive
     * across requests.
     */
    protected AdProvider currentProvider;
    /**
     * Replaced only when a show call passes a non-null listener; a null argument keeps the
     * previous one, which may itself still be null.
     */
    protected AdEventListener listener;
    /**
     * Holds platform names that selectPlatform must skip.
     */
    protected List<String> failedPlatforms = new ArrayList<>();

    /**
     * The key is ad_plus_reward_id_ plus the platform; for CSJ the lookup uses
     * ad_plus_reward_id_csj because getConfigValue lower-cases it. The splash, banner,
     * interstitial, native and app id getters follow the same pattern with their own prefix.
     */
    public static String getRewardId(Context context, String platform) {
        return getConfigValue(context, "ad_plus_reward_id_" + platform);
    }
    public static String getSplashId(Context context, String platform) {
        return getConfigValue(context, "ad_plus_splash_id_" + platform);
    }
    /**
     * Returns 0 when the package has no string resource of that name.
     */
    public static int getStringId(Context context, String str) {
        return context.getResources().getIdentifier(str, "string", context.getPackageName());
    }

    /**
     * Like pause and resume, this reaches only currentProvider; the base AdProvider versions do
     * nothing.
     */
    public void destroy() {
        if (currentProvider != null) {
            currentProvider.destroy();
        }
    }

    public void pause() {
        if (currentProvider != null) {
            currentProvider.pause();
        }
    }

    public void resume() {
        if (currentProvider != null) {
            currentProvider.resume();
        }
    }

    /**
     * Returns without any listener callback in three cases: the activity is unusable, no platform
     * qualifies (an empty name makes getAdProvider return null), or the reward id is empty. The
     * provider receives the app id in its platform parameter, and initialize runs before every
     * load. showSplash, showBanner, showInterstitial and showNative repeat these steps with their
     * own id getter and load method.
     */
    public void showReward(Activity activity, ViewGroup container, AdEventListener listener) {
        if (isActivityUnusable(activity)) {
            return;
        }
        String platform = selectPlatform(activity);
        String appId = getAppId(activity, platform);
        String adId = getRewardId(activity, platform);
        // Assigned before the checks below, so a request that stops there still leaves
        // currentProvider replaced, possibly with null.
        currentProvider = getAdProvider(platform);
        if (currentProvider != null && !TextUtils.isEmpty(adId)) {
            if (listener != null) {
                this.listener = listener;
            }
            currentProvider.initialize(activity, appId);
            currentProvider.loadReward(activity, container, appId, adId, this.listener);
        }
    }

    public void showSplash(Activity activity, ViewGroup container, AdEventListener listener) {
        if (isActivityUnusable(activity)) {
            return;
        }
        String platform = selectPlatform(activity);
        String appId = getAppId(activity, platform);
        String adId = getSplashId(activity, platform);
        currentProvider = getAdProvider(platform);
        if (currentProvider != null && !TextUtils.isEmpty(adId)) {
            if (listener != null) {
                this.listener = listener;
            }
            currentProvider.initialize(activity, appId);
            currentProvider.loadSplash(activity, container, appId, adId, this.listener);
        }
    }

    public void showBanner(Activity activity, ViewGroup container, AdEventListener listener) {
        if (isActivityUnusable(activity)) {
            return;
        }
        String platform = selectPlatform(activity);
        String appId = getAppId(activity, platform);
        String adId = getBannerId(activity, platform);
        currentProvider = getAdProvider(platform);
        if (currentProvider != null && !TextUtils.isEmpty(adId)) {
            if (listener != null) {
                this.listener = listener;
            }
            currentProvider.initialize(activity, appId);
            currentProvider.loadBanner(activity, container, appId, adId, this.listener);
        }
    }

    public void showInterstitial(Activity activity, ViewGroup container, AdEventListener listener) {
        if (isActivityUnusable(activity)) {
            return;
        }
        String platform = selectPlatform(activity);
        String appId = getAppId(activity, platform);
        String adId = getInterstitialId(activity, platform);
        currentProvider = getAdProvider(platform);
        if (currentProvider != null && !TextUtils.isEmpty(adId)) {
            if (listener != null) {
                this.listener = listener;
            }
            currentProvider.initialize(activity, appId);
            currentProvider.loadInterstitial(activity, container, appId, adId, this.listener);
        }
    }

    public void showNative(Activity activity, ViewGroup container, AdEventListener listener) {
        if (isActivityUnusable(activity)) {
            return;
        }
        String platform = selectPlatform(activity);
        String appId = getAppId(activity, platform);
        String adId = getNativeId(activity, platform);
        currentProvider = getAdProvider(platform);
        if (currentProvider != null && !TextUtils.isEmpty(adId)) {
            if (listener != null) {
                this.listener = listener;
            }
            currentProvider.initialize(activity, appId);
            currentProvider.loadNative(activity, container, appId, adId, this.listener);
        }
    }


    public static String getInterstitialId(Context context, String platform) {
        return getConfigValue(context, "ad_plus_interstitial_id_" + platform);
    }


    public static String getNativeId(Context context, String platform) {
        return getConfigValue(context, "ad_plus_native_id_" + platform);
    }

    public static String getBannerId(Context context, String platform) {
        return getConfigValue(context, "ad_plus_banner_id_" + platform);
    }

    /**
     * Returns this so calls can chain; duplicates are skipped. selectPlatform compares
     * case-sensitively against upper-cased names, so a name excludes a network only in that form,
     * for example PLATFORM_GDT and not gdt.
     */
    public AdManager addFailedPlatform(String platform) {
        if (failedPlatforms != null && !failedPlatforms.contains(platform)) {
            failedPlatforms.add(platform);
        }
        return this;
    }

    /**
     * Each branch first checks that the network's SDK class can be loaded; any Throwable from
     * Class.forName is swallowed, and the method ends with null. A currentProvider of the matching
     * type is returned instead of a new one, so repeated requests on one network reach the same
     * instance. Names match case-insensitively.
     */
    public AdProvider getAdProvider(String platform) {
        if (AdManager.PLATFORM_ADMOB.equalsIgnoreCase(platform)) {
            try {
                Class.forName("com.google.android.gms.ads.MobileAds");
                if (currentProvider instanceof AdMobProvider) {
                    return currentProvider;
                }
                return new AdMobProvider();
            } catch (Throwable throwable) {
            }
        }

        if (AdManager.PLATFORM_CSJ.equalsIgnoreCase(platform)) {
            try {
                Class.forName("com.bytedance.sdk.openadsdk.q");
                if (currentProvider instanceof CsjProvider) {
                    return currentProvider;
                }
                return new CsjProvider();
            } catch (Throwable throwable) {
            }
        }

        if (AdManager.PLATFORM_GDT.equalsIgnoreCase(platform)) {
            try {
                Class.forName("com.qq.e.ads.splash.SplashAD");
                if (currentProvider instanceof GdtProvider) {
                    return currentProvider;
                }
                return new GdtProvider();
            } catch (Throwable throwable) {
            }
        }

        return null;
    }

    /**
     * Upper-cases the configured string, then reads it in one of three forms: weighted entries
     * joined by ';', a single NAME:WEIGHT, or a bare NAME. An entry counts only if it is not in
     * failedPlatforms, has a non-empty app id and has a loadable provider. Returns an empty string
     * when nothing qualifies.
     */
    public String selectPlatform(Activity activity) {
        String ret2 = getAdPercent(activity).toUpperCase(Locale.US);
        if (!TextUtils.isEmpty(ret2)) {
            if (ret2.contains(";")) {
                //随机权重
                ArrayList<String> adCodes = new ArrayList<>();
                String[] ret = ret2.split(";");
                int total = 0;
                // The first pass keeps eligible entries and sums their weights, dropping entries
                // without ':'. Weights go through Integer.parseInt, which throws
                // NumberFormatException on non-numeric text and is not caught here.
                for (String code : ret) {
                    if (!code.contains(":")) {
                        continue;
                    }
                    String[] codes = code.split(":");
                    if (!failedPlatforms.contains(codes[0]) && !TextUtils.isEmpty(getAppId(activity, codes[0])) && getAdProvider(codes[0]) != null) {
                        adCodes.add(code);
                        total += Integer.parseInt(codes[1]);
                    }
                }
                // A zero total, reached when nothing qualifies or every weight is 0, falls through
                // to the empty result. With csj:30;gdt:70 and no GDT app id, only CSJ:30 is kept,
                // total is 30, and every pick lands on CSJ.
                if (total > 0) {
                    // pick falls in [0, total). Each entry owns [running total, running total +
                    // weight). With CSJ:30;GDT:70, 0 to 29 picks CSJ and 30 to 99 picks GDT.
                    int pick = new Random().nextInt(total);
                    total = 0;// 开始计算概率的渠道权重
                    for (String code : adCodes) {
                        if (!code.contains(":")) {
                            continue;
                        }
                        String[] codes = code.split(":");
                        ret2 = codes[0];
                        // These checks repeat the first pass. An entry of weight 0 owns an empty
                        // range and is never picked.
                        if (total <= pick && pick < total + Integer.parseInt(codes[1]) && !failedPlatforms.contains(ret2) && !TextUtils.isEmpty(getAppId(activity, ret2))  && getAdProvider(ret2) != null) {
                            return ret2;
                        }
                        total += Integer.parseInt(codes[1]);
                    }
                }
            } else if (!TextUtils.isEmpty(ret2) && ret2.contains(":")) {
                String[] codes = ret2.split(":");
                ret2 = codes[0];
                if (!failedPlatforms.contains(ret2) && !TextUtils.isEmpty(getAppId(activity, ret2)) && getAdProvider(ret2) != null) {
                    return ret2;
                }
            } else {
                // A bare name such as ADMOB goes through the same eligibility checks.
                if (!failedPlatforms.contains(ret2) && !TextUtils.isEmpty(getAppId(activity, ret2)) && getAdProvider(ret2) != null) {
                    return ret2;
                }
            }
        }
        return "";
    }

    public static String getAppId(Context context, String platform) {
        return getConfigValue(context, "ad_plus_app_id_" + platform);
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices check only isFinishing.
     */
    public static boolean isActivityUnusable(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity == null || activity.isFinishing() || activity.isDestroyed();
        } else {
            return activity == null || activity.isFinishing();
        }
    }

    /**
     * This is the string selectPlatform parses, for example csj:30;gdt:70.
     */
    public static String getAdPercent(Context context) {
        return getConfigValue(context, "ad_plus_ad_percent");
    }

    /**
     * Lower-cases the key and uses it both as the SharedPreferences file name and as the entry
     * name inside it, so a runtime override lives in its own file. A stored value is trimmed,
     * while a string resource is returned untrimmed. A missing key, or any exception from the
     * lookups, yields an empty string, which callers treat as not configured.
     */
    public static String getConfigValue(Context context, String key) {
        try {
            if (context.getSharedPreferences(key.toLowerCase(Locale.US), Context.MODE_PRIVATE).contains(key.toLowerCase(Locale.US))) {
                return context.getSharedPreferences(key.toLowerCase(Locale.US), Context.MODE_PRIVATE).getString(key.toLowerCase(Locale.US), "").trim();
            } else if (context.getResources().getIdentifier(key.toLowerCase(Locale.US), "string", context.getPackageName()) > 0) {
                return context.getString(context.getResources().getIdentifier(key.toLowerCase(Locale.US), "string", context.getPackageName()));
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
