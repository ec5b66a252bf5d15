/*
 * Base fragment that records its host EasyActivity, its root view and its themeColor argument, and
 * tracks two things: whether its view exists and whether it is resumed. Each onResume checks those
 * flags and calls loadAd once for each created view. The first resume after onViewCreated loads
 * the ad, later resumes skip it, and onDestroyView clears the flags so a rebuilt view loads again.
 * Subclasses override loadAd and read the public fields.
 */
package com.dalviria.easyandroid;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 所有页面碎片的基类：持有所在的 EasyActivity 和根布局，页面第一次展示给用户时调用 loadAd
 */
public class EasyFragment extends Fragment {

    /**
     * Null when the host is not an EasyActivity.
     */
    public EasyActivity activity;
    public View rootView;
    /**
     * True from onViewCreated until the view is destroyed.
     */
    public boolean initialized;
    /**
     * True while the fragment is resumed; a pager resumes only the page the user sees.
     */
    public boolean visibleToUser;
    /**
     * 标题栏颜色，来自参数 themeColor
     */
    public String titlebarColor;
    /**
     * Set once loadAd has run for the current view, so that each later resume skips a second load.
     */
    private boolean adLoaded;

    /**
     * 添加参数，在添加到页面之前调用
     */
    public EasyFragment putArgument(String key, String value) {
        // Reuses an existing bundle, so chained calls add up: putArgument("a",
        // "1").putArgument("themeColor", "#fff") leaves both keys in the arguments.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putString(key, value);
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof EasyActivity) {
            activity = (EasyActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titlebarColor = getArguments().getString("themeColor");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
        showToUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleToUser = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its own ad once it is shown again.
        initialized = false;
        adLoaded = false;
    }

    private void showToUser() {
        // All three must hold: resumed, view created and no ad yet for this view. On a pager page
        // that is resumed again, only the first resume passes.
        if (visibleToUser && initialized && !adLoaded) {
            adLoaded = true;
            loadAd();
        }
    }

    /**
     * 页面第一次展示给用户时调用，用于加载广告
     */
    public void loadAd() {
    }
}
