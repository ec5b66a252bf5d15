// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// share options kept for the session.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
