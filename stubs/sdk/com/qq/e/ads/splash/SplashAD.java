// Stand-in for the Tencent GDT ad SDK (not served by any registry): a splash ad that shows a
// plain placeholder labelled as an ad with a skip counter. An empty app id or a placement id that
// is not all digits gets a no-fill error. Events: loaded, present and exposure when shown, a tick
// each second, clicked when tapped, dismissed after five seconds or on "跳过"; nothing once the
// splash has left the screen.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import stub.ads.AdPlaceholder;

public class SplashAD {
    private static final long DURATION = 5000;
    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView skip;
    private long left = DURATION;
    private boolean dismissed;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || posId == null || !posId.matches("\\d+")) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "没有广告"));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                container.removeAllViews();
                container.addView(createView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                handler.postDelayed(tick, 1000);
            }
        });
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (dismissed) {
                return;
            }
            left -= 1000;
            listener.onADTick(left);
            skip.setText("跳过 " + left / 1000);
            if (left <= 0) {
                dismiss();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            handler.removeCallbacks(tick);
            listener.onADDismissed();
        }
    }

    private View createView() {
        FrameLayout layout = AdPlaceholder.splash(activity, "广告 · GDT", "跳过 " + left / 1000,
                () -> listener.onADClicked(), () -> dismiss());
        skip = (TextView) layout.getChildAt(1);
        // A splash that leaves the screen (its activity closed) stops counting and reports nothing.
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dismissed = true;
                handler.removeCallbacks(tick);
            }
        });
        return layout;
    }
}
