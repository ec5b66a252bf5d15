/*
 * Shows saved search history as a plain vertical list under a header whose clear button wipes the
 * history. onViewCreated finds the views, builds a HistoryItemAdapter that holds this fragment so
 * row listeners can reach its fields, and disables pull-to-refresh. onResume then fills the list
 * from SearchHistory each time the fragment resumes. Deleting one row, clearing all, and every
 * load-retry listener end in the same reload, either through onResume or an equal loadData call. A
 * banner ad is shown when the network is up and ads are enabled for the channel, with its events
 * reported to analytics.
 */
package com.privobex.cn.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdManager;

import com.privobex.cn.R;
import com.privobex.cn.util.SearchHistory;
import com.google.android.material.tabs.TabLayout;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

public class FanjianHistoryFragment extends EasyFragment {

    /**
     * HistoryItemAdapter, DeleteClickListener and RefreshClickListener read these views and the
     * adapter through this fragment, so they stay package-visible.
     */
    protected LoadingLayout loadingLayout;
    protected RefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected TabLayout tabLayout;
    protected CommonAdapter<String> adapter;

    /**
     * The title bar stays hidden unless the caller overrides this argument with "1", since
     * onViewCreated compares it to "1" exactly.
     */
    public FanjianHistoryFragment() {
        super();
        // title bar hidden by default
        putArgument("showTitleBar", "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fanjian_history_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is only assigned in onViewCreated, so loading is skipped until the base fragment
        // reports it is initialized.
        if (initialized) {
            adapter.loadData(activity, loadingLayout, refreshLayout, recyclerView, 0, "", SearchHistory.getHistory(activity), 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying reruns the whole resume path, which reads the history afresh.
                    onResume();
                }
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = ViewUtils.findView(view, R.id.loading_layout);
        refreshLayout = ViewUtils.findView(view, R.id.refresh_layout);
        recyclerView = ViewUtils.findView(view, R.id.swipe_target);
        tabLayout = ViewUtils.findView(view, R.id.goods_list_sort_tablayout);

        // 标题
        TitleBar titleBar = ViewUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_history_title);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        // Any value other than exactly "1", including the default "0", hides the bar.
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));

        // The header goes into its place above the list; clearing reloads the list.
        ViewUtils.setOnClickListener(LayoutInflater.from(activity).inflate(R.layout.goods_search_head_layout, ViewUtils.findView(view, R.id.fanjian_history_head_layout)), R.id.goods_search_head_history_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are dropped so the history is not cleared and reloaded twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                SearchHistory.clearHistory(activity);
                onResume();
            }
        });
        adapter = new HistoryItemAdapter(this, activity, R.layout.fanjian_history_item);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setBackgroundResource(R.color.white);
        // Pull-to-refresh is off, so reloads come from onResume and the click handlers.
        refreshLayout.setRefreshEnabled(false);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadAd() {
        // No banner is requested offline or when the channel has ads turned off.
        if(NetworkUtils.isConnected(activity) && ChannelUtils.isAdEnabled(activity)) {
            new AdManager().showBanner(activity, ViewUtils.findView(rootView, R.id.fanjian_history_ad_layout), new AdManager.AdEventListener() {
                @Override
                public void onAdFailed(String adPlatform, int statusCode, String errorMessage) {
                    // Failures are logged with platform and status joined by an underscore, so
                    // platform "x" with status 3 logs "x_3".
                    UmengEventUtils.onEvent(activity, "ON_AD_FAILED", adPlatform + "_" + statusCode);
                }

                @Override
                public void onAdLoaded(String adPlatform) {
                    UmengEventUtils.onEvent(activity, "ON_AD_LOADED", adPlatform);
                }

                @Override
                public void onAdShown(String adPlatform) {
                    // The shown callback is reported under the ON_AD_OPENED event name.
                    UmengEventUtils.onEvent(activity, "ON_AD_OPENED", adPlatform);
                }

                @Override
                public void onAdClosed(String adPlatform) {
                    UmengEventUtils.onEvent(activity, "ON_AD_CLOSED", adPlatform);
                }

                @Override
                public void onAdClicked(String adPlatform) {
                    UmengEventUtils.onEvent(activity, "ON_AD_CLICKED", adPlatform);
                }
            });
        }
    }


}
