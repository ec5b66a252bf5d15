// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// the app ids and secrets of each platform, kept as given; the file provider authority is what
// ShareAction uses to hand image files to other apps.
package com.umeng.socialize;

public class PlatformConfig {
    static String qqAppId, qqAppKey, qqFileProvider, weixinAppId, weixinSecret, sinaAppKey, sinaSecret, sinaRedirectUrl;

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setSinaWeibo(String appKey, String secret, String redirectUrl) {
        sinaAppKey = appKey;
        sinaSecret = secret;
        sinaRedirectUrl = redirectUrl;
    }
}
