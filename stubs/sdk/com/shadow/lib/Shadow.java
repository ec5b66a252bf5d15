// Stand-in for com.shadow.lib.Shadow (a promotion/ad SDK, not served by any registry). Its
// service decides remotely whether a web page or a banner is laid over the activity; the
// stand-in has no such service, so it has nothing to show and leaves the activity as it is.
package com.shadow.lib;

import android.app.Activity;

public class Shadow {
    private static final Shadow INSTANCE = new Shadow();

    public static Shadow sharedInstance() {
        return INSTANCE;
    }

    public void showWebView(Activity activity) {
    }

    public void showBanner(Activity activity) {
    }
}
