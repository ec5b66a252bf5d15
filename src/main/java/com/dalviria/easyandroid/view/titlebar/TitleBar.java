/*
 * Builds a horizontal bar in code from three children: a left container for one back action, a
 * title that takes the remaining width, and a right container that collects actions.
 * createActionView turns each Action into an image view when its drawable id is non-zero,
 * otherwise into a white text view. It then pads the view and routes a tap to performAction.
 * setBackAction replaces what is on the left, while the right-side methods only append, so
 * repeated calls add more actions.
 */
package com.dalviria.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.util.res.DensityUtils;

/**
 * A title bar: a back action on the left, the title, and actions on the right. Each action is
 * shown as its icon, or as its text when it has no icon, and a tap calls its performAction.
 */
public class TitleBar extends LinearLayout {
    private final LinearLayout leftLayout;
    private final TextView titleView;
    private final LinearLayout rightLayout;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 48 dp height floor, converted to pixels for the screen density.
        setMinimumHeight(DensityUtils.dp2px(context, 48));
        setBackgroundColor(ContextCompat.getColor(context, R.color.titlebar_background));
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Equal minimum widths on both sides keep a short title centred.
        leftLayout.setMinimumWidth(DensityUtils.dp2px(context, 72));
        rightLayout.setMinimumWidth(DensityUtils.dp2px(context, 72));
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the title all the space the side containers leave;
        // single-line keeps a long title from wrapping.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Replaces the left action.
     */
    public void setBackAction(Action action) {
        // Uses the shared item padding from resources and no margin; the three-argument overload
        // lets a caller choose both.
        setBackAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    public void setBackAction(int padding, int margin, Action action) {
        // Clearing first keeps the left side to one action, so a second call swaps the action
        // instead of adding one.
        leftLayout.removeAllViews();
        leftLayout.addView(createActionView(action, padding), actionParams(margin));
    }

    public void addRightAction(Action action) {
        // Appends in call order; nothing here removes a right-side action.
        addRightIcon(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), 0, action);
    }

    public void addRightIcon(int padding, int margin, Action action) {
        rightLayout.addView(createActionView(action, padding), actionParams(margin));
    }

    private LayoutParams actionParams(int margin) {
        // The margin is applied on both sides, so with a margin of 8 px two neighbouring actions
        // end up 16 px apart.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        return params;
    }

    private View createActionView(final Action action, int padding) {
        View view;
        // A drawable id of 0 means there is no icon, so the text is shown; a null text then gives
        // an empty text view.
        if (action.drawable != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.drawable);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
            // adjustViewBounds together with a 48 dp maximum height scales a tall icon down while
            // keeping its aspect ratio.
            imageView.setMaxHeight(DensityUtils.dp2px(getContext(), 48));
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setText(action.text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setGravity(Gravity.CENTER);
            view = textView;
        }
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }

    /**
     * An action of the bar: an icon (a drawable id) or a text, and what a tap does.
     */
    public abstract static class Action {
        /**
         * Package-private and read only by createActionView when it builds the view.
         */
        final int drawable;
        final String text;

        protected Action(int drawable, String text) {
            this.drawable = drawable;
            this.text = text;
        }

        public abstract void performAction(View view);
    }

    /**
     * Goes back, as the system back key does.
     */
    public static class TitleBarBackAction extends Action {
        private final Activity activity;

        public TitleBarBackAction(Activity activity) {
            // Text-only, because drawable 0 makes the bar show this fixed label.
            super(0, "返回");
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Base for actions that callers write, either icon or text; subclasses still supply
     * performAction.
     */
    public abstract static class TitleBarIconAction extends Action {

        public TitleBarIconAction(int drawable) {
            super(drawable, null);
        }

        public TitleBarIconAction(String text) {
            super(0, text);
        }
    }
}
