// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// one instance per process holding the share options. Social sign-in is a plain stand-in.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;
    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    // Sign-in with a platform is not rebuilt: no user info ever arrives.
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    // Shares are handed over by plain intents here, so no result is pending.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Nothing is held for an activity here.
    public void release() {
    }
}
