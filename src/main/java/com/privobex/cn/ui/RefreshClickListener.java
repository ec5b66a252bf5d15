/*
 * Retry handler for the reload that a row delete starts; it reruns the history fragment's
 * onResume, which reads the history again.
 */
package com.privobex.cn.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final DeleteClickListener deleteListener;

    RefreshClickListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(View v) {
        deleteListener.adapter.fragment.onResume();
    }
}
