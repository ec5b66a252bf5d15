/*
 * Hosts the user page fragment in user_mine_layout below a title bar with a back action. The
 * fragment is committed immediately during onCreate. It passes the same two showDaogou arguments
 * as the main screen's user page, but no themeColor.
 */
package com.privobex.cn.ui;

import android.os.Bundle;

import cn.drabevex.android.user.UserMineFragment;

import com.privobex.cn.R;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

public class UserActivity extends EasyActivity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);

        titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(this));

        getSupportFragmentManager().beginTransaction().replace(R.id.user_mine_layout,
                new UserMineFragment().putArgument("showDaogouPartner", "0").putArgument("showDaogouHistory", "0")).commitNowAllowingStateLoss();
    }

}
