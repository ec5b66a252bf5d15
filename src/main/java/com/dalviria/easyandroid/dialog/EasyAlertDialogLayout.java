/*
 * Measures a vertical stack of title, scrolling content and button area so that the buttons keep
 * their space and the content scrolls only when height runs out. onMeasure tries measureVertical
 * first. That method measures the title, reserves only the content's minimum height and fits the
 * buttons into what is left. It then hands leftover height first to the content, up to its natural
 * height, and the rest to the buttons. A visible child with any other id makes measureVertical
 * give up, and plain LinearLayout measuring is used instead.
 */
package com.dalviria.easyandroid.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dalviria.easyandroid.R;

public class EasyAlertDialogLayout extends LinearLayout {

    public EasyAlertDialogLayout(@Nullable Context context) {
        super(context);
    }

    public EasyAlertDialogLayout(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds a minimum height through chains of single-child groups. A scroll view with no minimum
     * of its own that wraps one child with minHeight 48px yields 48. A group with two or more
     * children and no minimum yields 0.
     */
    private static int getMinimumHeightRecursive(View v) {
        int minHeight = ViewCompat.getMinimumHeight(v);
        if (minHeight > 0) {
            return minHeight;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            if (vg.getChildCount() == 1) {
                return getMinimumHeightRecursive(vg.getChildAt(0));
            }
        }
        return 0;
    }

    /**
     * Used only when the width was not EXACTLY: once this layout's width is known, MATCH_PARENT
     * children are measured again at exactly that width so they fill it.
     */
    private void remeasureMatchWidthChildren(int count, int heightMeasureSpec) {
        final int myWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) child.getLayoutParams();

                if (lp.width == LayoutParams.MATCH_PARENT) {
                    // Temporarily force children to reuse their old measured heights
                    final int oldHeight = lp.height;
                    // Pinning lp.height to the current measured height keeps each child's height
                    // during this width-only remeasure; restoring it afterwards leaves the layout
                    // params as they were set.
                    lp.height = child.getMeasuredHeight();

                    // Remeasure with new dimensions
                    measureChildWithMargins(child, myWidthSpec, 0, heightMeasureSpec, 0);
                    lp.height = oldHeight;
                }
            }
        }
    }

    private boolean measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        View titleView = null;
        View contentView = null;
        View buttonView = null;
        int id;
        View cView = null;
        for (int i = 0; i < childCount; i++) {
            cView = getChildAt(i);
            // GONE children are skipped, so a hidden title or button area does not count as an
            // unknown child.
            if (cView.getVisibility() == GONE)
                continue;
            id = cView.getId();
            if (id == R.id.easy_dialog_title) {
                titleView = cView;
            } else if (id == R.id.easy_dialog_content_scrollview) {
                contentView = cView;
            } else if (id == R.id.easy_dialog_button_layout) {
                buttonView = cView;
            } else {
                // Bails out before measuring anything, leaving onMeasure to fall back to
                // LinearLayout.
                return false;
            }
        }

        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int targetState = 0;
        int usedHeight = getPaddingTop() + getPaddingBottom();

        // Record the allowed height range for content
        int minOrMaxContentHeight = 0;
        int extraContentSpace = 0;

        if (titleView != null) {
            // A spec of 0 is UNSPECIFIED with size 0, so the title, and the content in its first
            // pass, get their natural heights.
            titleView.measure(widthMeasureSpec, 0);
            usedHeight += titleView.getMeasuredHeight();
            targetState = combineMeasuredStates(targetState, titleView.getMeasuredState());
        }

        if (contentView != null) {
            contentView.measure(widthMeasureSpec, 0);

            // For a plain scroll view with no minimum this is 0, so its whole natural height
            // becomes extra space handed out only after the buttons are measured.
            minOrMaxContentHeight = getMinimumHeightRecursive(contentView);

            // How much extra size we have over the minimum content size
            extraContentSpace = contentView.getMeasuredHeight() - minOrMaxContentHeight;

            // Only reserve the minimum content height for now
            usedHeight += minOrMaxContentHeight;
            targetState = combineMeasuredStates(targetState, contentView.getMeasuredState());
        }

        if (buttonView != null) {
            // The buttons are measured in the parent's mode against what remains after the title
            // and the minimum content, so long content cannot squeeze them. Under UNSPECIFIED they
            // are left unbounded.
            int buttonHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED :
                    MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - usedHeight),
                            heightMode);
            buttonView.measure(widthMeasureSpec, buttonHeightSpec);
            usedHeight += buttonView.getMeasuredHeight();
            targetState = combineMeasuredStates(targetState, buttonView.getMeasuredState());
        }

        int remainingHeight = heightSize - usedHeight;

        // Give the content as much of the remaining height as it can use
        if (contentView != null) {
            int totalMeasuredHeight = usedHeight - minOrMaxContentHeight;
            //优先展开滚动区域
            final int useMaxHeight = Math.min(remainingHeight, extraContentSpace);
            if (useMaxHeight > 0) {
                remainingHeight -= useMaxHeight;
                minOrMaxContentHeight += useMaxHeight;
            }

            // EXACTLY pins the content to the height handed out, neither more nor less.
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    minOrMaxContentHeight, MeasureSpec.EXACTLY));

            totalMeasuredHeight += contentView.getMeasuredHeight();
            // usedHeight is rebuilt from padding, the other children and the content's actual
            // measured height, in place of the reserved minimum.
            usedHeight = totalMeasuredHeight;
            targetState = combineMeasuredStates(targetState, contentView.getMeasuredState());
        }

        // Need to call measure again on the button bar if we are giving it extra height
        if (buttonView != null && remainingHeight > 0) {
            final int oldHeight = buttonView.getMeasuredHeight();

            // Leftover height is offered to the buttons in the parent's mode. In the 300px example
            // the spec allows 150 + 450 = 600; AT_MOST lets the buttons stay at 150, while EXACTLY
            // makes them 600.
            final int newHeightSpec = MeasureSpec.makeMeasureSpec(
                    oldHeight + remainingHeight, heightMode);

            buttonView.measure(widthMeasureSpec, newHeightSpec);
            // Swaps the old button height for the new one, so usedHeight stays the sum of padding
            // and the measured children.
            usedHeight = usedHeight - oldHeight + buttonView.getMeasuredHeight();
            targetState = combineMeasuredStates(targetState, buttonView.getMeasuredState());
        }

        // Widest visible child
        int maxWidth = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
        }
        // Reconcile our calculated size with the targetState and pass up
        setMeasuredDimension(
                View.resolveSizeAndState(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, targetState),
                View.resolveSizeAndState(usedHeight, heightMeasureSpec, 0));
        if (widthMode != MeasureSpec.EXACTLY) {
            remeasureMatchWidthChildren(childCount, heightMeasureSpec);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A true result means measureVertical has already called setMeasuredDimension; otherwise
        // LinearLayout measures as usual.
        if (measureVertical(widthMeasureSpec, heightMeasureSpec)) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
