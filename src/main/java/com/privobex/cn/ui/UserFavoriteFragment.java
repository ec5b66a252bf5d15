/*
 * Favorites page that inflates a shared list layout and configures its title bar. On resume it
 * shows a toast when no user is logged in. The title bar is hidden unless a host sets showTitleBar
 * to "1", as the standalone favorites activity does.
 */
package com.privobex.cn.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.user.UserManager;

import com.privobex.cn.R;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

public class UserFavoriteFragment extends EasyFragment {

    /**
     * Defaults showTitleBar to "0". A host that calls putArgument with "1" after construction gets
     * the title bar.
     */
    public UserFavoriteFragment() {
        putArgument("showTitleBar", "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_activity, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login check runs only while the page is marked visible to the user, so resuming it
        // off-screen raises no toast.
        if (visibleToUser) {
            if (UserManager.getUser(activity, false) == null) {
                ToastUtils.show(activity, "未登录");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TitleBar titleBar = ViewUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_favorite_title);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        // Visibility depends only on the showTitleBar argument equalling "1"; any other value
        // hides the bar.
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));
    }
}
