/*
 * Builds a settings screen whose rows each start an action: an update check, clearing the cache,
 * sharing the app, opening the market, feedback, an app recommendation page and an about page.
 * onCreate loads the layout, routes the seven clickable rows to onClick and decides which rows are
 * shown from meta-data, string resources, preferences, the region and the SDK level. Two switches
 * are wired in onCreate. The push switch mirrors the system notification state and is re-synced in
 * onResume. The clipboard switch stores its state in preferences. onActivityResult and onDestroy
 * pass activity events to ShareUtils so the share flow can finish and release its resources.
 */
package com.dalviria.easyandroid.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.AutoUpdateChecker;
import cn.drabevex.android.sharetoken.ShareTokenActivity;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlService;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.RegionUtils;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.helper.system.MarketUtils;
import com.dalviria.easyandroid.helper.notification.NotificationUtils;
import com.dalviria.easyandroid.helper.image.BitmapScaler;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.http.model.HttpResult;
import com.dalviria.easyandroid.util.res.ResUtils;
import com.dalviria.easyandroid.util.umeng.ShareUtils;
import com.dalviria.easyandroid.util.umeng.UmengEventUtils;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Acts as its own click listener, so onClick tells the rows apart by view id.
 */
public class EasySettingActivity extends ShareTokenActivity implements View.OnClickListener {
    /**
     * Kept as a field rather than a local so onResume can reset it to the system notification
     * state after the user returns from the settings screen.
     */
    SwitchCompat pushSwitch;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to ShareUtils after the superclass has seen it, so the
        // share flow started in onClick can get its results back.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that ClickUtils counts as too fast, so a double tap does not start the same
        // action, such as a share or a permission request, twice.
        if (ClickUtils.isFastClick()) return;
        if (v.getId() == R.id.setting_check_update) {
            UmengEventUtils.onEvent(this, "setting_item_click", "检查更新");
            // The update check runs only with a network connection; otherwise the user sees a
            // no-network toast and nothing is requested.
            if (NetworkUtils.isConnected(this)) {
                ToastUtils.show(this, R.string.tips_check_update_begin);
                AutoUpdateChecker.check(this, true);
            } else {
                ToastUtils.show(this, R.string.tips_no_network);
            }
        } else if (v.getId() == R.id.setting_clear_cache) {
            UmengEventUtils.onEvent(this, "setting_item_click", "清除缓存");
            // 用户主动清除缓存
            EasyPermission.with(this)
                    .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .request(new EasyPermission.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(int requestCode, List<String> grantedPermission) {
                            // defer postpones the deletion until subscription, so with
                            // subscribeOn(io) the file work runs off the main thread and only the
                            // toast runs on the main thread.
                            Observable.defer(new Supplier<ObservableSource<String>>() {
                                @Override
                                public ObservableSource<String> get() throws Throwable {
                                    CacheUtils.deleteFiles(EasySettingActivity.this, CacheUtils.getCacheDir(EasySettingActivity.this), -1);
                                    return Observable.just("");
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<String>() {
                                        @Override
                                        public void accept(String s) throws Throwable {
                                            ToastUtils.show(EasySettingActivity.this, R.string.tips_cache_clear_finish);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            // The error path shows the same finish toast as
                                            // success, so the user sees one message whether or not
                                            // the deletion threw.
                                            ToastUtils.show(EasySettingActivity.this, R.string.tips_cache_clear_finish);
                                        }
                                    });
                        }

                        @Override
                        public void onPermissionDenied(int requestCode, List<String> deniedPermission) {
                            ToastUtils.show(EasySettingActivity.this, R.string.easypermission_rationale_dialog_message);
                        }
                    });
        } else if (v.getId() == R.id.setting_share) {
            UmengEventUtils.onEvent(this, "setting_item_click", "分享好友");
            // The loading dialog stays up while the URL is shortened and is hidden only in the
            // result callback.
            LoadingDialogFragment.newInstance().show(EasySettingActivity.this);
            String shareUrl = ShareUtils.getShareUrl(this);
            ShortUrlService.shorten(this, shareUrl, new Consumer<HttpResult<ShortUrl>>() {
                @Override
                public void accept(HttpResult<ShortUrl> shortUrlHttpResult) throws Throwable {
                    LoadingDialogFragment.hide(EasySettingActivity.this);
                    // The long URL is the default. It is replaced only when code is 0, so code 0
                    // shares the short URL and any other code shares data's long URL.
                    String url = shortUrlHttpResult.data.getLongUrl();
                    if (shortUrlHttpResult.code == 0) {
                        url = shortUrlHttpResult.data.getShortUrl();
                    }
                    String shareTitle = ShareUtils.getShareTitle(EasySettingActivity.this);
                    String shareDescription = ShareUtils.getShareDescription(EasySettingActivity.this);
                    // A drawable named share_image is optional and a positive id means it exists.
                    // It is then decoded at screen width and height, combined with a QR code of
                    // the URL, and attached as the share image. Otherwise the web link is shared
                    // with no image.
                    if (ResUtils.getDrawableId(EasySettingActivity.this, "share_image") > 0) {
                        Bitmap bitmap = SocialShare.composeQrCode(EasySettingActivity.this, "", url, BitmapScaler.decodeBitmap(EasySettingActivity.this, ResUtils.getDrawableId(EasySettingActivity.this, "share_image"), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
                        UMWeb web = new UMWeb(url, shareTitle, shareDescription, new UMImage(EasySettingActivity.this, bitmap));
                        ShareUtils.shareWithStoragePermission(EasySettingActivity.this, web, null);
                    } else {
                        UMWeb web = new UMWeb(url, shareTitle, shareDescription, null);
                        ShareUtils.shareWithStoragePermission(EasySettingActivity.this, web, null);
                    }
                }
            });
        } else if (v.getId() == R.id.setting_haoping) {
            UmengEventUtils.onEvent(this, "setting_item_click", "给个好评");
            MarketUtils.openMarket(this);
        } else if (v.getId() == R.id.setting_feedback) {
            UmengEventUtils.onEvent(this, "setting_item_click", "意见反馈");
            EasyTypeAction.startAction(this, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "");
        } else if (v.getId() == R.id.setting_app_recommend) {
            UmengEventUtils.onEvent(this, "setting_item_click", "猜你喜欢");
            EasyTypeAction.startAction(this, getString(R.string.setting_app_recommend), "url", ConfigUtils.getConfig(this, "url_ad_list"));
        } else if (v.getId() == R.id.setting_about) {
            UmengEventUtils.onEvent(this, "setting_item_click", "关于");
            EasyTypeAction.startAction(this, "", "class", "com.dalviria.easyandroid.ui.EasyAboutActivity", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // The title bar may be missing from the layout, so it is configured only when found.
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_activity);
            titleBar.setBackAction(new TitleBar.TitleBarBackAction(this));
        }

        // Each of the seven rows handled in onClick is registered here; a row left out would never
        // reach onClick.
        ViewUtils.setOnClickListener(this, R.id.setting_check_update, this);
        ViewUtils.setOnClickListener(this, R.id.setting_clear_cache, this);
        ViewUtils.setOnClickListener(this, R.id.setting_feedback, this);
        ViewUtils.setOnClickListener(this, R.id.setting_haoping, this);
        ViewUtils.setOnClickListener(this, R.id.setting_share, this);
        ViewUtils.setOnClickListener(this, R.id.setting_app_recommend, this);
        ViewUtils.setOnClickListener(this, R.id.setting_about, this);

        // The push row needs both a UMENG_MESSAGE_SECRET meta-data value and the string resource
        // flag set to "1"; if either is missing the row stays hidden.
        ViewUtils.setVisible(this, R.id.setting_push_switch, !TextUtils.isEmpty(AppInfoUtils.getMetaData(this, "UMENG_MESSAGE_SECRET")) && TextUtils.equals(getString(R.string.setting_push_switch_layout_visible), "1"));
        ViewUtils.setVisible(this, R.id.setting_goods_search_clipboard_dialog_switch, TextUtils.equals(getString(R.string.setting_goods_search_clipboard_dialog_switch_layout_visible), "1"));
        // Feedback is shown only when a push device token is present, so an empty token hides it.
        ViewUtils.setVisible(this, R.id.setting_feedback, !TextUtils.isEmpty(UmengPushHelper.getDeviceToken(this)));
        // The recommendation row needs the preference set to "1", with "0" as the default, and a
        // region that RegionUtils does not restrict.
        ViewUtils.setVisible(this, R.id.setting_app_recommend, TextUtils.equals(PreferenceUtils.getString(this, "setting_app_recommend_layout_visible", "0"), "1") && !RegionUtils.isRestrictedRegion(this));
        // These checks run after the setVisible calls above, so they hide rows whatever those
        // calls decided: the push switch below KitKat, and the update and recommendation rows for
        // the "google" channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewUtils.setVisibility(this, R.id.setting_push_switch, View.GONE);
        }
        if ("google".equalsIgnoreCase(AppInfoUtils.getMetaData(this, "UMENG_CHANNEL"))) {
            ViewUtils.setVisibility(this, R.id.setting_check_update, View.GONE);
            ViewUtils.setVisibility(this, R.id.setting_app_recommend, View.GONE);
        }

        // The listener keeps the switch equal to the system notification state. When a tap asks
        // for a state the system does not have, it opens the system settings with request code
        // 1234 and flips the switch back. When the states already match, it turns push on or off
        // to follow.
        pushSwitch = ViewUtils.findView(this, R.id.setting_push_switch);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!NotificationUtils.isEnabled(EasySettingActivity.this, getPackageName())) {
                        EasyPermission.openSettings(EasySettingActivity.this, 1234);
                        // Back to the system state (no listener call inside the listener), so the
                        // sync in onResume is a change and reaches the listener.
                        buttonView.setChecked(false);
                    } else {
                        // Also reached from onResume. For example, the user taps on while
                        // notifications are off, turns them on in settings and returns. onResume
                        // then sets the switch to true, the listener sees isChecked true with
                        // notifications enabled, and push is turned on.
                        UmengPushHelper.enablePush(getApplicationContext(), null);
                    }
                } else {
                    if (NotificationUtils.isEnabled(EasySettingActivity.this, getPackageName())) {
                        EasyPermission.openSettings(EasySettingActivity.this, 1234);
                        buttonView.setChecked(true);
                    } else {
                        UmengPushHelper.disablePush(getApplicationContext(), null);
                    }
                }
            }
        });

        SwitchCompat clipboardSearchSwitch = ViewUtils.findView(this, R.id.setting_goods_search_clipboard_dialog_switch);
        clipboardSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.putString(EasySettingActivity.this, "goods_search_clipboard_dialog_enable", isChecked ? "1" : "0");
            }
        });
        // The listener is attached before this call. If the stored config value changes the
        // checked state, the listener runs at once and writes the same "1" or "0" to the
        // preference key.
        clipboardSearchSwitch.setChecked(TextUtils.equals(ConfigUtils.getConfig(this, "goods_search_clipboard_dialog_enable"), "1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown and lets ShareUtils drop what it holds for this
        // activity.
        ShareUtils.release(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pushSwitch is assigned in onCreate, which runs before onResume; the check keeps this
        // line from failing if the field is still unset.
        if (pushSwitch != null) {
            // Sets the switch from the current system state. Because setChecked calls the listener
            // only on a real change, a switch that already matches triggers no push calls.
            pushSwitch.setChecked(NotificationUtils.isEnabled(this, getPackageName()));
        }
    }
}
