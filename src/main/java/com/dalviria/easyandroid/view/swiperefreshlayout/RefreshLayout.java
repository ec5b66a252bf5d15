package com.dalviria.easyandroid.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout around one list (id swipe_target in the layouts).
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the pull gesture on or off.
     */
    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }
}
