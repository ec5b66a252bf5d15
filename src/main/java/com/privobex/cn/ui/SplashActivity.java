/*
 * Start-up screen built on a splash base class. Once preload data arrives it switches off three
 * display preferences, and it names the next screen through getMainIntent. It shows a splash ad
 * unless the channel meta-data is google. If the ad fails, it asks the same manager again with the
 * failed platform excluded, this time without a listener. Closing the ad opens the main screen.
 */
package com.privobex.cn.ui;

import android.content.Intent;

import cn.drabevex.adplus.AdManager;
import cn.drabevex.android.preload.Preload;

import com.privobex.cn.R;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.data.model.DataResult;
import com.dalviria.easyandroid.ui.EasySplashActivity;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;

public class SplashActivity extends EasySplashActivity {

    @Override
    public void onPreloadLoaded(DataResult<Preload> result) {
        PreferenceUtils.putBoolean(this, "setting_show_zhuyin", false);
        PreferenceUtils.putBoolean(this, "setting_show_cangjie", false);
        PreferenceUtils.putBoolean(this, "setting_show_sijiao", false);
    }

    @Override
    public Intent getMainIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onVersionChanged(long oldVersionCode, long newVersionCode) {
    }

    @Override
    public void onAdShown() {
        // On the google channel, returns before changing minSeconds or requesting an ad, leaving
        // the base class's values in place.
        if ("google".equalsIgnoreCase(AppInfoUtils.getMetaData(this, "UMENG_CHANNEL"))) {
            return;
        }

        // Sets the base class's minSeconds to 4 before the ad request.
        minSeconds = 4;
        final AdManager adManager = new AdManager();
        adManager.showSplash(this, ViewUtils.findView(this, R.id.splash_ad_layout), new AdManager.AdEventListener() {
            @Override
            public void onAdFailed(String adPlatform, int statusCode, String errorMessage) {
                UmengEventUtils.onEvent(SplashActivity.this, "ON_AD_FAILED", adPlatform + "_" + statusCode);
                // Retry with the failed platform excluded
                adManager.addFailedPlatform(adPlatform).showSplash(SplashActivity.this, ViewUtils.findView(SplashActivity.this, R.id.splash_ad_layout), null);
            }
            @Override
            public void onAdLoaded(String adPlatform) {
                UmengEventUtils.onEvent(SplashActivity.this, "ON_AD_LOADED", adPlatform);
            }
            @Override
            public void onAdShown(String adPlatform) {
                UmengEventUtils.onEvent(SplashActivity.this, "ON_AD_OPENED", adPlatform);
            }
            @Override
            public void onAdClosed(String adPlatform) {
                UmengEventUtils.onEvent(SplashActivity.this, "ON_AD_CLOSED", adPlatform);
                // Closing the ad starts the main screen and finishes this one, so back does not
                // return to the splash.
                startActivity(getMainIntent());
                finish();
            }
            @Override
            public void onAdClicked(String adPlatform) {
                UmengEventUtils.onEvent(SplashActivity.this, "ON_AD_CLICKED", adPlatform);
            }
        });
    }
}
