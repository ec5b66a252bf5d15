// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// the share platforms, each with its board label and the package of the app that receives it.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo"),
    FACEBOOK("Facebook", "com.facebook.katana"),
    TWITTER("Twitter", "com.twitter.android");

    public final String showWord;
    public final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = name();
        return platform;
    }
}
