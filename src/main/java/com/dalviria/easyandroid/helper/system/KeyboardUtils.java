/*
 * Hides the soft keyboard for a view's window, or asks for it to be shown on an EditText, through
 * InputMethodManager.
 */
package com.dalviria.easyandroid.helper.system;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hide(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard whether it was opened implicitly or explicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput only works on a view that has input focus, so the EditText should be
        // focused first.
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
