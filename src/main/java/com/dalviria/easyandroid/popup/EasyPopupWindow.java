/*
 * A PopupWindow subclass that adds no behaviour and only passes the context on.
 */
package com.dalviria.easyandroid.popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 由 EasyPopupBuilder 创建的弹出窗口
 */
public class EasyPopupWindow extends PopupWindow {

    public EasyPopupWindow(Context context) {
        super(context);
    }
}
