// Part of the ad SDK stand-ins (AdMob, GDT, CSJ; no ad SDK is rebuilt): the grey placeholder
// views they show in place of an ad, labelled as an ad.
package stub.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdPlaceholder {
    private static final int GREY = Color.rgb(0xDD, 0xDD, 0xDD);
    private static final int TEXT = Color.rgb(0x33, 0x33, 0x33);

    /** A banner: the label (tap: onClick) and a "×" (tap: onClose) in a row. */
    public static LinearLayout banner(Context context, String label, Runnable onClick, Runnable onClose) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(GREY);
        TextView text = text(context, label, onClick);
        text.setGravity(Gravity.CENTER);
        layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView close = text(context, "×", onClose);
        close.setPadding(24, 0, 24, 0);
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /** Puts a banner heightDp high into host, in place of what it held. */
    public static void fill(FrameLayout host, String label, int heightDp, Runnable onClick, Runnable onClose) {
        host.removeAllViews();
        host.addView(banner(host.getContext(), label, onClick, onClose), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, heightDp, host.getResources().getDisplayMetrics())));
    }

    /** A splash: the big label (tap: onClick) over the whole view, the skip counter (child 1, tap: onSkip) top right. */
    public static FrameLayout splash(Context context, String label, String skipText, Runnable onClick, Runnable onSkip) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(GREY);
        TextView text = text(context, label, onClick);
        text.setTextSize(24);
        text.setGravity(Gravity.CENTER);
        layout.addView(text, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView skip = text(context, skipText, onSkip);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
        skip.setPadding(24, 12, 24, 12);
        layout.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layout;
    }

    private static TextView text(Context context, String text, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(TEXT);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }
}
