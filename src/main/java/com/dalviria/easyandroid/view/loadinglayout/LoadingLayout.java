/*
 * Switches a frame between its own children and a single state panel built in code, which holds a
 * spinner, a message and a retry button. showState makes the panel the only visible child and then
 * shows each of its three parts according to its arguments, while showContent does the reverse.
 * The loading, empty and error entry points differ only in whether the spinner shows, where the
 * message comes from and whether a retry listener is passed.
 */
package com.dalviria.easyandroid.view.loadinglayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalviria.easyandroid.R;

/**
 * Shows either its content (the children from the layout) or one of the states loading, empty
 * and error; the error state has a retry button.
 */
public class LoadingLayout extends FrameLayout {
    /**
     * The panel is a child of this layout too, so the loops over children tell it apart by
     * identity.
     */
    private final LinearLayout stateView;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button retryButton;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.easy_item_text));
        retryButton = new Button(context);
        retryButton.setText(R.string.easy_loading_retry);
        stateView.addView(progressBar);
        stateView.addView(messageView);
        stateView.addView(retryButton);
        // Hidden at first, so the children from the layout are what shows until a state method is
        // called.
        stateView.setVisibility(GONE);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null or empty message hides the text view, and a null listener hides the retry button and
     * replaces any listener set before. For example, showLoading passes null, so a button left
     * over from an error state disappears.
     */
    private void showState(boolean loading, CharSequence message, View.OnClickListener retry) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every other child goes GONE rather than INVISIBLE, so it takes no space behind the
            // panel.
            child.setVisibility(child == stateView ? VISIBLE : GONE);
        }
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        retryButton.setOnClickListener(retry);
        retryButton.setVisibility(retry == null ? GONE : VISIBLE);
    }

    public void showContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == stateView ? GONE : VISIBLE);
        }
    }

    public void showLoading(String message) {
        showState(true, message, null);
    }

    public void showEmpty(View.OnClickListener retry) {
        // The empty state's text is always the fixed resource string; the caller only decides
        // whether retry shows.
        showState(false, getContext().getString(R.string.easy_loading_empty), retry);
    }

    public void showError(String message, View.OnClickListener retry) {
        showState(false, message, retry);
    }
}
