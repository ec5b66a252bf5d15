/*
 * Main screen that pages between five fragments under a tab bar. The pages are the Chinese
 * character conversion input page, three further pages, and the user page. The pager's adapter
 * builds each page by position and looks up tab titles from string resources named
 * main_radio_item_ followed by the position. Activity results are handed to the pager, so hosted
 * pages such as the conversion input page receive results of screens they start.
 */
package com.privobex.cn.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.drabevex.android.user.UserMineFragment;

import com.privobex.cn.R;
import com.google.android.material.tabs.TabLayout;
import com.shadow.lib.Shadow;
import com.dalviria.easyandroid.bind.BindUtils;
import com.dalviria.easyandroid.bind.annotation.Bind;
import com.dalviria.easyandroid.ui.EasyMainActivity;
import com.dalviria.easyandroid.util.res.ResUtils;
import com.dalviria.easyandroid.view.viewpager.EasyViewPager;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import java.util.Arrays;

public class MainActivity extends EasyMainActivity {

    @Bind(R.id.main_viewpager)
    private EasyViewPager viewPager;
    @Bind(R.id.main_tablayout)
    private TabLayout tabLayout;

    /**
     * Switches page without the scroll animation. Meaningful positions are 0 to 4, matching the
     * adapter's item list.
     */
    public void selectPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed to the pager after the default handling, so fragment pages hosted there can react
        // to results too.
        viewPager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        BindUtils.bind(this);

        // The list 0 to 4 gives five pages. createFragment picks each page's content by position,
        // and its final else returns the same user page as position 4.
        viewPager.setAdapter(new EasyViewPagerFragmentAdapter<Integer>(getSupportFragmentManager(), Arrays.asList(0, 1, 2, 3, 4)) {
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return new FanjianTranslateFragment();
                } else if (position == 1) {
                    return new FanjianConvertFragment();
                } else if (position == 2) {
                    return new FanjianTableFragment();
                } else if (position == 3) {
                    return new FanjianHistoryFragment();
                } else if (position == 4) {
                    // The user page gets both showDaogou options set to "0" and a hex theme colour
                    // as its themeColor argument.
                    return new UserMineFragment().putArgument("showDaogouPartner", "0").putArgument("showDaogouHistory", "0").putArgument("themeColor", "#63CEFF");
                } else {
                    return new UserMineFragment().putArgument("showDaogouPartner", "0").putArgument("showDaogouHistory", "0").putArgument("themeColor", "#63CEFF");
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Looks up the title by resource name, so position 2 reads main_radio_item_2. A
                // non-positive id is treated as missing and yields an empty title.
                int resource = ResUtils.getStringId(MainActivity.this, "main_radio_item_" + position);
                if (resource > 0) {
                    return getString(resource);
                }
                return "";
            }
        });
        tabLayout.setupWithViewPager(viewPager);

        Shadow.sharedInstance().showWebView(this);
        Shadow.sharedInstance().showBanner(this);
    }
}
