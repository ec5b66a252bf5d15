// Stand-in for the Tencent GDT ad SDK (not served by any registry): a banner view that shows a
// plain placeholder labelled as an ad. An empty app id or a placement id that is not all digits
// gets a no-fill error. Events: received when filled, exposure when shown in a window, clicked
// when tapped, closed by its "×".
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;
    private boolean received;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /** Refresh interval in seconds; 0 means no refresh, which is all the stand-in does. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appId == null || appId.isEmpty() || posId == null || !posId.matches("\\d+")) {
                    listener.onNoAD(new AdError(AdError.NO_FILL, "没有广告"));
                    return;
                }
                showPlaceholder();
                received = true;
                listener.onADReceive();
                reportExposure();
            }
        });
    }

    private void showPlaceholder() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        TextView label = new TextView(getContext());
        label.setText("广告 · GDT");
        label.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        label.setGravity(Gravity.CENTER);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        layout.addView(label, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        removeAllViews();
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportExposure();
    }

    private void reportExposure() {
        if (received && !exposed && isAttachedToWindow() && listener != null) {
            exposed = true;
            listener.onADExposure();
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
