package cn.drabevex.dailycoupon.ui.goods;

import android.os.Bundle;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

/**
 * Goods the user has browsed. This app records no goods, so the list is always empty.
 */
public class GoodsBrowsingHistoryActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_browsing_history_activity);
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.user_mine_browsing_history);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(this));
    }
}
