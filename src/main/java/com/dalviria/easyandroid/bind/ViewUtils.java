/*
 * Each Activity overload takes the window's decor view as its root and hands on to the View form.
 * The View form finds the view, checks that it exists and is of the right kind, and sets one
 * property. A null root, a missing id or a view of another kind is skipped without error.
 */
package com.dalviria.easyandroid.bind;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Static helpers that look a view up by id under a root (or an activity) and set one property on
 * it. A missing view is skipped.
 */
public class ViewUtils {

    /**
     * The cast is unchecked, so a wrong T shows up only as a ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // A null parent returns null instead of throwing, so the setters below need no null check
        // of their own on it.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    /**
     * The decor view is the top view of the window, so a lookup covers the whole window and not
     * just the content view. Unlike findView(Activity), this needs a non-null activity.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static void setVisible(View parent, int id, boolean visible) {
        // A hidden view uses GONE and gives up its space in the layout; call setVisibility to get
        // INVISIBLE instead.
        setVisibility(parent, id, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisible(Activity activity, int id, boolean visible) {
        setVisible(root(activity), id, visible);
    }

    public static void setVisibility(View parent, int id, int visibility) {
        View view = findView(parent, id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(Activity activity, int id, int visibility) {
        setVisibility(root(activity), id, visibility);
    }

    public static void setOnClickListener(View parent, int id, View.OnClickListener listener) {
        View view = findView(parent, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setOnClickListener(Activity activity, int id, View.OnClickListener listener) {
        setOnClickListener(root(activity), id, listener);
    }

    public static void setText(View parent, int id, CharSequence text) {
        View view = findView(parent, id);
        // Only a TextView or a subclass such as Button or EditText takes the text; any other kind
        // of view is ignored.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void setText(Activity activity, int id, CharSequence text) {
        setText(root(activity), id, text);
    }

    /**
     * Works on text views and on linear layouts (the dialogs' button rows).
     */
    public static void setGravity(View parent, int id, int gravity) {
        View view = findView(parent, id);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        }
    }

    /**
     * @param unit a TypedValue.COMPLEX_UNIT_* constant
     */
    public static void setTextSize(View parent, int id, int unit, int size) {
        // For example, unit COMPLEX_UNIT_SP with size 14 gives 14sp text, which follows the user's
        // font scale.
        View view = findView(parent, id);
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(unit, size);
        }
    }

    public static void setPadding(View parent, int id, int left, int top, int right, int bottom) {
        View view = findView(parent, id);
        if (view != null) {
            // The values are pixels and replace all four sides at once.
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setBackgroundColor(View parent, int id, int color) {
        View view = findView(parent, id);
        if (view != null) {
            // Replaces any other background drawable with a plain colour.
            view.setBackgroundColor(color);
        }
    }

    /**
     * Looks the view up through the activity directly rather than through the decor view; a null
     * activity is skipped.
     */
    public static void setImageResource(Activity activity, int id, int resId) {
        View view = findView(activity, id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public static void setTypeface(View root, Typeface typeface, int[] ids) {
        // Each id is looked up on its own; ids that are missing or are not text views are skipped,
        // and the rest still get the typeface.
        for (int id : ids) {
            View view = findView(root, id);
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }
}
