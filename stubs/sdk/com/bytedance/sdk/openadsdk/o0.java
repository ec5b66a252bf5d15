// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): a splash ad. Its view is a plain placeholder labelled as an ad with a skip
// counter. Events: shown once the view is in a window, clicked when tapped, skipped on "跳过",
// time over after five seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class o0 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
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
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        TextView label = new TextView(context);
        label.setText("广告 · CSJ");
        label.setTextSize(24);
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(view, 1);
                }
            }
        });
        view.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        skip = new TextView(context);
        skip.setText("跳过 " + secondsLeft);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ended) {
                    ended = true;
                    handler.removeCallbacks(tick);
                    if (listener != null) {
                        listener.a();
                    }
                }
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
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
