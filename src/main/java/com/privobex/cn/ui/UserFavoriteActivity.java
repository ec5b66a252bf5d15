/*
 * Shows the favorites fragment in a blank layout with its showTitleBar argument set to "1", so the
 * fragment's own title bar is visible, committing it immediately during onCreate.
 */
package com.privobex.cn.ui;

import android.os.Bundle;

import com.privobex.cn.R;
import com.dalviria.easyandroid.EasyActivity;

public class UserFavoriteActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);
        getSupportFragmentManager().beginTransaction().replace(R.id.blank_activity, new UserFavoriteFragment().putArgument("showTitleBar", "1")).commitNowAllowingStateLoss();
    }

}
