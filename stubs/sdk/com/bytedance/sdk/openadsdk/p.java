// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): the ad loader and its callbacks. Without an initialised app id, or with a code id
// that is not all digits, a load gets a no-fill error; otherwise it gives a placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.a_2.b;

import java.util.ArrayList;
import java.util.List;

public class p {
    public static final int NO_FILL = 20001;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Splash callback: error, timeout, loaded. */
    public interface i {
        void a(int errCode, String errMessage);

        void a();

        void a(o0 splashAd);
    }

    /** Express ad callback: error, loaded. */
    public interface g_2 {
        void a(int errCode, String errMessage);

        void c(List<l0> ads);
    }

    p(Context context) {
        this.context = context;
    }

    private static boolean fills(b.Slot slot) {
        return q.config != null && q.config.appId != null && !q.config.appId.isEmpty()
                && slot.codeId != null && slot.codeId.matches("\\d+");
    }

    /** Splash load; the stand-in answers at once, well inside the timeout. */
    public void a(final b.Slot slot, final i callback, int timeoutMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(slot)) {
                    callback.a(NO_FILL, "没有广告");
                    return;
                }
                callback.a(new o0(context));
            }
        });
    }

    /** Express banner load. */
    public void b(final b.Slot slot, final g_2 callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!fills(slot)) {
                    callback.a(NO_FILL, "没有广告");
                    return;
                }
                List<l0> ads = new ArrayList<>();
                for (int n = 0; n < Math.max(1, slot.count); n++) {
                    ads.add(new l0(context, slot.expressWidth, slot.expressHeight));
                }
                callback.c(ads);
            }
        });
    }
}
