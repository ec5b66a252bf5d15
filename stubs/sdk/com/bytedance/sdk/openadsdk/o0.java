// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): a splash ad. Its view is a plain placeholder labelled as an ad with a skip
// counter. Events: shown once the view is in a window, clicked when tapped, skipped on "跳过",
// time over after five seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import stub.ads.AdPlaceholder;

public class o0 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout view;
    private final TextView skip;
    private a_2 listener;
    private int secondsLeft = 5;
    private boolean shown;
    private boolean ended;

    /** Splash interaction listener: clicked, shown, skipped, time over. */
    public interface a_2 {
        void a(View view, int type);

        void b(View view, int type);

        void a();

        void b();
    }

    o0(Context context) {
        view = AdPlaceholder.splash(context, "广告 · CSJ", "跳过 " + secondsLeft, () -> {
            if (listener != null) {
                listener.a(view, 1);
            }
        }, () -> {
            if (!ended) {
                ended = true;
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.a();
                }
            }
        });
        skip = (TextView) view.getChildAt(1);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A splash that leaves the screen (its activity closed) stops counting.
                ended = true;
                handler.removeCallbacks(tick);
            }
        });
    }

    public View a() {
        return view;
    }

    public void a(a_2 listener) {
        this.listener = listener;
        reportShown();
    }

    private void reportShown() {
        if (!shown && listener != null && view.isAttachedToWindow()) {
            shown = true;
            listener.b(view, 1);
            handler.postDelayed(tick, 1000);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (ended) {
                return;
            }
            secondsLeft--;
            skip.setText("跳过 " + secondsLeft);
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                ended = true;
                if (listener != null) {
                    listener.b();
                }
            }
        }
    };
}
