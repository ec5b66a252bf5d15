/*
 * Shows one web page full screen. onCreate sets the title and builds the WebView, then
 * EasyActivity's onPostCreate calls loadData, which loads the url extra.
 */
package com.dalviria.easyandroid;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面，extras：title 标题，url 地址
 */
public class EasyWebActivity extends EasyActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = new WebView(this);
        // Links open inside this page instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    @Override
    public void loadData() {
        // Runs after onCreate, so webView is already built by this point.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks through the page history first and leaves the screen only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; it is not used after this call.
        webView.destroy();
        super.onDestroy();
    }
}
