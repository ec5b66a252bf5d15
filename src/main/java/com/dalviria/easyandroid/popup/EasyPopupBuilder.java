/*
 * Collects popup settings through chained setters and copies them onto a new EasyPopupWindow in
 * build. The private constructor, reached through create, seeds the defaults first: full-parent
 * width, content height, focusable, touchable outside and a transparent background. Each setter
 * then overrides only its own field.
 */
package com.dalviria.easyandroid.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

public class EasyPopupBuilder {

    private View contentView;
    private int height;
    private int width;
    private boolean outsideTouchable;
    private boolean focusable;
    private Drawable backgroundDrawable;
    private int animationStyle;
    private Context context;

    private EasyPopupBuilder(Context context) {
        this.context = context;

        // The defaults go through the setters, so they land in the same fields that later calls
        // overwrite.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static EasyPopupBuilder create(Context context) {
        return new EasyPopupBuilder(context);
    }

    public EasyPopupBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopupBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EasyPopupBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public EasyPopupBuilder setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public EasyPopupBuilder setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public EasyPopupBuilder setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    /**
     * Fails fast with a RuntimeException when no content view was set; every other field already
     * holds a default.
     */
    public EasyPopupWindow build() {
        if (contentView == null) {
            throw new RuntimeException("contentView is null");
        }

        // Each call builds a fresh window from the current field values, so the builder can be
        // changed and built again.
        EasyPopupWindow mPopupWindow = new EasyPopupWindow(context);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setFocusable(focusable);
        mPopupWindow.setOutsideTouchable(outsideTouchable);
        mPopupWindow.setBackgroundDrawable(backgroundDrawable);

        // The field starts at 0, so an unset or non-positive style id leaves the window's own
        // animation untouched.
        if (animationStyle > 0) {
            mPopupWindow.setAnimationStyle(animationStyle);
        }

        return mPopupWindow;
    }

}
