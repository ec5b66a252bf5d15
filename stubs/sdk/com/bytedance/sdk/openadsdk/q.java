// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): the SDK entry, b(Context, l) initialises it with the app id, a().b(Context) gives
// the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class q {
    private static final q INSTANCE = new q();
    static l config;

    public static q a() {
        return INSTANCE;
    }

    public static void b(Context context, l config) {
        q.config = config;
    }

    public p b(Context context) {
        return new p(context);
    }
}
