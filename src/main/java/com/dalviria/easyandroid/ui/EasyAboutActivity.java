/*
 * Shows an about screen whose rows are filled from configuration values; rows whose value is blank
 * are hidden. Row clicks go through one onClick, which drops fast repeated taps and dispatches on
 * the view id to open a link, a profile or a group. An untitled title-bar action opens a list of
 * diagnostic commands. They copy the push device token with its channel, send a test push to this
 * device, turn push on, and copy each stored social access token that is non-empty.
 */
package com.dalviria.easyandroid.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import cn.drabevex.android.R;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.android.sharetoken.ShareTokenActivity;

import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.helper.notification.NotificationUtils;
import com.dalviria.easyandroid.http.model.ApiResult;
import com.dalviria.easyandroid.util.umeng.ShareUtils;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class EasyAboutActivity extends ShareTokenActivity implements View.OnClickListener {

    public void updateAboutItem(int viewId, String tipText, String linkUrl) {
        // linkUrl must not be null because it is trimmed here, and a blank value hides the row. A
        // network URL shows only the tip text. Any other value is shown itself: tip "Group" with
        // value "123456" gives "Group : 123456".
        if (!TextUtils.isEmpty(linkUrl.trim())) {
            if (URLUtil.isNetworkUrl(linkUrl)) {
                ViewUtils.setText(this, viewId, TextUtils.isEmpty(tipText) ? "" : tipText);
            } else {
                ViewUtils.setText(this, viewId, TextUtils.isEmpty(tipText) ? linkUrl : (tipText + " : " + linkUrl));
            }
            ViewUtils.setOnClickListener(this, viewId, this);
        } else {
            ViewUtils.setVisibility(this, viewId, View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Share SDK results are forwarded here; release in onDestroy ends that pairing.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A fast repeat click is swallowed before any branch runs.
        if(ClickUtils.isFastClick()){
            return;
        }else if(v.getId() == R.id.about_website) {
            // The website, agreement and policy rows open their configured address through the
            // "url" action type, titled with the row's label.
            EasyTypeAction.startAction(this, getString(R.string.about_website_tip)
                    , "url", ConfigUtils.getConfig(this, "url_website"));
        } else  if(v.getId() == R.id.about_agreement) {
            EasyTypeAction.startAction(this, getString(R.string.about_agreement)
                    , "url", ConfigUtils.getConfig(this, "url_agreement"));
        } else  if(v.getId() == R.id.about_policy) {
            EasyTypeAction.startAction(this, getString(R.string.about_policy)
                    , "url", ConfigUtils.getConfig(this, "url_policy"));
        } else  if(v.getId() == R.id.about_weixin) {
            // A true return shows the copied tip; false shows the not-installed tip.
            if(SocialShare.openWeixinContact(this, null)){
                ToastUtils.show(this, R.string.tips_weixin_copyed);
            } else {
                ToastUtils.show(this, R.string.social_weixin_not_install);
            }
        } else  if(v.getId() == R.id.about_weibo) {
            // The profile and group rows toast only when opening fails.
            if(!SocialShare.openWeiboProfile(this, null)){
                ToastUtils.show(this, R.string.social_weibo_not_install);
            }
        } else  if(v.getId() == R.id.about_qq_group) {
            if(!SocialShare.joinQqGroup(this, null)){
                ToastUtils.show(this, R.string.social_qq_not_install);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        // 标题
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_about);
            titleBar.setBackAction(new TitleBar.TitleBarBackAction(this)); // 返回图标

            // The menu is rebuilt on each tap, so the token entries reflect the stored values at
            // that moment.
            titleBar.addRightAction(new TitleBar.TitleBarIconAction("") {
                @Override
                public void performAction(View v) {
                    ArrayList<String> items = new ArrayList<>();
                    items.add("复制设备号");
                    items.add("测试推送");
                    items.add("启动推送");

                    String weixinAccessToken = PreferenceUtils.getString(EasyAboutActivity.this, "social_weixin_accesstoken", "");
                    String qqAccessToken = PreferenceUtils.getString(EasyAboutActivity.this, "social_qq_accesstoken", "");
                    String weiboAccessToken = PreferenceUtils.getString(EasyAboutActivity.this, "social_sina_accesstoken", "");

                    // Token entries are added only for non-empty stored values, so positions
                    // shift. The handler below therefore matches the label at which rather than
                    // the index.
                    if(!TextUtils.isEmpty(weixinAccessToken)){
                        items.add("微信AccessToken");
                    }
                    if(!TextUtils.isEmpty(qqAccessToken)){
                        items.add("QQ AccessToken");
                    }
                    if (!TextUtils.isEmpty(weiboAccessToken)) {
                        items.add("微博AccessToken");
                    }
                    EasyAlertDialogFragment.newInstance().setItems(items.toArray(new String[items.size()]), new EasyAlertDialogFragment.ButtonClickListener() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                            if(TextUtils.equals(items.get(which), "复制设备号")) {
                                // Concatenating with "" turns a missing meta-data value into the
                                // text "null".
                                String channel = "" + AppInfoUtils.getMetaData(EasyAboutActivity.this, "UMENG_CHANNEL");
                                String deviceToken = UmengPushHelper.getDeviceToken(EasyAboutActivity.this.getApplicationContext());
                                // The clipboard is written only for a non-empty token, but the
                                // toast always shows the channel and token pair.
                                if(!TextUtils.isEmpty(deviceToken)){
                                    ClipboardUtils.copy(EasyAboutActivity.this, channel + "_" + deviceToken);
                                }
                                ToastUtils.show(EasyAboutActivity.this, "设备号已复制 " + channel + "_" + deviceToken);
                            }
                            if(TextUtils.equals(items.get(which), "测试推送")){
                                // Sends a test notification to this device's own token. The API
                                // message is toasted on success, and errors are ignored.
                                PushApi.sendPush(EasyAboutActivity.this, "测试推送", "你收到了一条推送消息",
                                        UmengPushHelper.getDeviceToken(EasyAboutActivity.this), "", "go_app", "", "")
                                    .observeToEasyBase()
                                    .subscribe(new Consumer<ApiResult>() {
                                        @Override
                                        public void accept(ApiResult apiResult) throws Throwable {
                                            ToastUtils.show(EasyAboutActivity.this, apiResult.message);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {

                                        }
                                    });
                            }
                            if(TextUtils.equals(items.get(which), "启动推送")) {
                                // With the app's notifications disabled, the settings screen opens
                                // with request code 1234 instead of push being enabled.
                                if(!NotificationUtils.isEnabled(EasyAboutActivity.this, EasyAboutActivity.this.getPackageName())){
                                    EasyPermission.openSettings(EasyAboutActivity.this, 1234);
                                } else {
                                    UmengPushHelper.enablePush(EasyAboutActivity.this.getApplicationContext(), null);
                                }
                            }
                            if(TextUtils.equals(items.get(which), "微信AccessToken")) {
                                ClipboardUtils.copy(EasyAboutActivity.this, PreferenceUtils.getString(EasyAboutActivity.this, "social_weixin_accesstoken", ""));
                                ToastUtils.show(EasyAboutActivity.this, "复制成功");
                            }
                            if(TextUtils.equals(items.get(which), "QQ AccessToken")) {
                                ClipboardUtils.copy(EasyAboutActivity.this, PreferenceUtils.getString(EasyAboutActivity.this, "social_qq_accesstoken", ""));
                                ToastUtils.show(EasyAboutActivity.this, "复制成功");
                            }
                            if(TextUtils.equals(items.get(which), "微博AccessToken")) {
                                ClipboardUtils.copy(EasyAboutActivity.this, PreferenceUtils.getString(EasyAboutActivity.this, "social_sina_accesstoken", ""));
                                ToastUtils.show(EasyAboutActivity.this, "复制成功");
                            }
                        }
                    }).showInActivity(EasyAboutActivity.this);
                }
            });
        }

        // 用户协议 隐私政策
        ViewUtils.setOnClickListener(this, R.id.about_agreement, this);
        ViewUtils.setOnClickListener(this, R.id.about_policy, this);

        ViewUtils.setText(this, R.id.about_app_version, "v " + AppInfoUtils.getPackageInfo(this).versionName);

        // 微信
        updateAboutItem(R.id.about_weixin, getString(R.string.about_weixin_tip), ConfigUtils.getConfig(this, "weixin_name"));
        // 微博
        updateAboutItem(R.id.about_weibo, getString(R.string.about_weibo_tip), ConfigUtils.getConfig(this, "weibo_name"));
        // QQ群
        updateAboutItem(R.id.about_qq_group, getString(R.string.about_qq_group_tip), ConfigUtils.getConfig(this, "qq_group_number"));
        // 官网
        updateAboutItem(R.id.about_website, getString(R.string.about_website_tip), ConfigUtils.getConfig(this, "url_website"));
        // 用户协议
        updateAboutItem(R.id.about_agreement, getString(R.string.about_agreement), ConfigUtils.getConfig(this, "url_agreement"));
        // 隐私政策
        updateAboutItem(R.id.about_policy, getString(R.string.about_policy), ConfigUtils.getConfig(this, "url_policy"));

        ViewUtils.setText(this, R.id.about_app_desc, ConfigUtils.getConfig(this, "about_app_desc"));
        ViewUtils.setText(this, R.id.about_company_name, ConfigUtils.getConfig(this, "about_company_name"));
    }

    @Override
    protected void onDestroy() {
        // Releases what ShareUtils holds for this activity, matching onActivityResult.
        super.onDestroy();
        ShareUtils.release(this);
    }
}
