/*
 * Shows a six-column grid of Chinese characters, with each cell giving a simplified and a
 * traditional form produced by FanjianUtils. onResume loads the full table from
 * FanjianUtils.getAll once the fragment is initialized. A text watcher on the input swaps the list
 * for the characters typed and falls back to the full table when the input is emptied. Tapping
 * either form of a cell opens HanziDetailActivity with that form passed as the "zi" extra.
 * Pull-to-refresh is disabled, and a banner ad is shown under the same network and channel checks
 * as the history fragment.
 */
package com.privobex.cn.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.adplus.AdManager;
import cn.drabevex.dict.hanzi.ui.HanziDetailActivity;

import com.privobex.cn.R;
import com.privobex.cn.util.SearchHistory;
import com.privobex.cn.util.FanjianUtils;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import java.util.List;

public class FanjianTableFragment extends EasyFragment {

    protected LoadingLayout loadingLayout;
    protected RefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected EditText inputEditText;
    protected CommonAdapter<String> adapter;

    /**
     * Same title-bar default as the history fragment: hidden unless the argument is set to "1".
     */
    public FanjianTableFragment() {
        super();
        // title bar hidden by default
        putArgument("showTitleBar", "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fanjian_table_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is assigned in onViewCreated, so loading waits until the base fragment is
        // initialized.
        if (initialized) {
            adapter.loadData(activity, loadingLayout, refreshLayout, recyclerView, 0, "", FanjianUtils.getAll(), 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reruns this method, which again loads the full table.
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
        inputEditText = ViewUtils.findView(view, R.id.fanjian_table_input);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // empty input shows the whole table
                List<String> items = null;
                // Every character of the input goes to getChars, so typing two characters passes a
                // two-element array, and an empty field shows the full table again.
                if(s.length() > 0){
                    items = FanjianUtils.getChars(s.toString().toCharArray());
                } else {
                    items = FanjianUtils.getAll();
                }
                // Retry goes through onResume, which reloads the full table rather than the
                // filtered list.
                adapter.loadData(activity, loadingLayout, refreshLayout, recyclerView, 0, "", items, 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onResume();
                    }
                });
            }
        });

        // 标题
        TitleBar titleBar = ViewUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.main_radio_item_2);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        // Only the exact argument "1" shows the bar.
        titleBar.setVisible(TextUtils.equals(getArguments().getString("showTitleBar"), "1"));

        // The header is inflated without a parent. Its delete control, after a fast-click check,
        // clears saved search history and does not reload the table.
        ViewUtils.setOnClickListener(LayoutInflater.from(activity).inflate(R.layout.goods_search_head_layout, null), R.id.goods_search_head_history_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                SearchHistory.clearHistory(activity);
            }
        });
        adapter = new CommonAdapter<String>(activity, R.layout.fanjian_table_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // Both labels come from the one stored item, converted each way, so the list need
                // not hold both forms.
                holder.setText(R.id.fanjian_table_item_jt, FanjianUtils.toSimplified(item));
                holder.setText(R.id.fanjian_table_item_ft, FanjianUtils.toTraditional(item));
                holder.setOnClickListener(R.id.fanjian_table_item_jt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the simplified form, matching the label that
                        // was tapped.
                        easyActivity.startActivity(new Intent(easyActivity, HanziDetailActivity.class).putExtra("zi", FanjianUtils.toSimplified(item)));
                    }
                });
                holder.setOnClickListener(R.id.fanjian_table_item_ft, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here the traditional form is passed instead.
                        easyActivity.startActivity(new Intent(easyActivity, HanziDetailActivity.class).putExtra("zi", FanjianUtils.toTraditional(item)));
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Six cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        recyclerView.setBackgroundResource(R.color.white);
        // Pull-to-refresh is off, so the list changes through onResume and the input watcher.
        refreshLayout.setRefreshEnabled(false);
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadAd() {
        // No banner is requested offline or when the channel disables ads.
        if(NetworkUtils.isConnected(activity) && ChannelUtils.isAdEnabled(activity)) {
            new AdManager().showBanner(activity, ViewUtils.findView(rootView, R.id.fanjian_table_ad_layout), new AdManager.AdEventListener() {
                @Override
                public void onAdFailed(String adPlatform, int statusCode, String errorMessage) {
                    // A failure logs platform and status code joined by an underscore, for example
                    // "x_3".
                    UmengEventUtils.onEvent(activity, "ON_AD_FAILED", adPlatform + "_" + statusCode);
                }

                @Override
                public void onAdLoaded(String adPlatform) {
                    UmengEventUtils.onEvent(activity, "ON_AD_LOADED", adPlatform);
                }

                @Override
                public void onAdShown(String adPlatform) {
                    // The shown event is logged as ON_AD_OPENED.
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
