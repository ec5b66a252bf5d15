// Stand-in for the ByteDance CSJ ad SDK (not served by any registry; class names as the app's code
// spells them): an express (banner) ad. c() is its view, a plain placeholder labelled as an ad;
// render() reports it rendered at the slot's size. Events: shown once the view is in a window,
// clicked when tapped, dismissed by its "×".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import stub.ads.AdPlaceholder;

public class l0 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float width;
    private final float height;
    private LinearLayout view;
    private a_2 listener;
    private boolean shown;

    /** Express interaction listener: clicked, shown, dismissed, render failed, rendered. */
    public interface a_2 {
        void a(View view, int type);

        void b(View view, int type);

        void a();

        void a(View view, String msg, int code);

        void a(View view, float width, float height);
    }

    l0(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        view = AdPlaceholder.banner(context, "广告 · CSJ", () -> {
            if (listener != null) {
                listener.a(view, 2);
            }
        }, () -> {
            if (listener != null) {
                listener.a();
            }
        });
        if (width > 0 && height > 0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View c() {
        return view;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && view != null) {
                    listener.a(view, width, height);
                    reportShown();
                }
            }
        });
    }

    private void reportShown() {
        if (!shown && listener != null && view != null && view.isAttachedToWindow()) {
            shown = true;
            listener.b(view, 2);
        }
    }

    public void destroy() {
        listener = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
