/*
 * Runs a splash screen that gates entry to the app's main screen. `loadData` first shows a
 * policy-consent dialog if the current policy version has not been accepted. It then requests the
 * permissions listed in preferences, and only after they are granted does `startSplash` begin.
 * `startSplash` starts a one-second ticker alongside three background tasks (version check, token
 * login, preload), each of which sets its own flag when it answers. The ticker leaves for
 * `getMainIntent()` once enough ticks have passed, the activity is resumed, and all three flags
 * are set or the device is offline. Tapping a remote splash image can leave early with the stored
 * action as extras.
 */
package com.dalviria.easyandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.alimama.AlimamaConfig;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadApi;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserManager;

import com.google.gson.JsonObject;
import com.shadow.lib.Shadow;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.data.model.DataResult;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.text.HtmlUtils;
import com.dalviria.easyandroid.helper.text.ShareTextBuilder;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.statusbar.StatusBarUtils;
import com.dalviria.easyandroid.util.res.ResUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

/**
 * Subclasses supply the main-screen intent and decide what happens on a version change and when
 * preload data arrives.
 */
public abstract class EasySplashActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Minimum number of ticker ticks, each about one second, before the splash may leave;
     * subclasses can change it before `startSplash` runs.
     */
    protected int minSeconds = 3;
    /**
     * Incremented on an io thread by the ticker and read back as the emitted tick; reset to 0 when
     * permissions are granted so every countdown starts from zero.
     */
    protected int tickCount;
    /**
     * Set in `onResume` and cleared in `onPause`, so navigation only happens while the splash is
     * in the foreground; a paused splash waits for the first tick after it resumes.
     */
    private boolean resumed;
    /**
     * Together with `userLoaded` and `preloadLoaded`, one of the three readiness flags that the
     * ticker requires while a network connection is available.
     */
    private boolean versionChecked;
    private boolean userLoaded;
    private boolean preloadLoaded;
    /**
     * Holds the ticker subscription so the tick handler, error handler and `onDestroy` can stop
     * it.
     */
    private Disposable disposable;

    @Override
    protected void initStatusBar() {
        //设置状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.black), 0);
        StatusBarUtils.setDarkMode(this);
    }

    @Override
    public void loadData() {
        // Compares the stored policy version (default 1) with the last accepted one (default 0);
        // on first launch 1 > 0 shows the dialog, and once accepted both are equal and it is
        // skipped until the stored version becomes, say, 2.
        if (PreferenceUtils.getInt(this, "policy_agreement_vercode", 1) > PreferenceUtils.getInt(this, "policy_agreement_allow_vercode", 0)) {
            // Dialog text is stored HTML when present, otherwise the bundled message, followed by
            // two clickable links that open the agreement and policy URLs from config.
            ShareTextBuilder shareTextBuilder = new ShareTextBuilder(HtmlUtils.fromHtml(PreferenceUtils.getString(this, "policy_agreement_dialog_tips", getString(R.string.user_login_policy_dialog_message))));
            shareTextBuilder.append(getString(R.string.user_login_policy_dialog_agree_tips));
            shareTextBuilder.appendSpans(getString(R.string.about_agreement), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.easy_action_color))
                    , new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            EasyTypeAction.startAction(EasySplashActivity.this, getString(R.string.about_agreement), "url", ConfigUtils.getConfig(EasySplashActivity.this, "url_agreement"));
                        }
                    });
            shareTextBuilder.append(getString(R.string.user_login_policy_agreement_tips_and));
            shareTextBuilder.appendSpans(getString(R.string.about_policy), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.easy_action_color))
                    , new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            EasyTypeAction.startAction(EasySplashActivity.this, getString(R.string.about_policy), "url", ConfigUtils.getConfig(EasySplashActivity.this, "url_policy"));
                        }
                    });

            // The dialog is not cancelable, so only the two buttons can move on: agree or leave
            // the app.
            EasyAlertDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setContent(shareTextBuilder)
                    .setPositiveButtonId(R.string.user_login_policy_dialog_agree, new EasyAlertDialogFragment.ButtonClickListener() {
                        @Override
                        public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                            // Saves the current policy version as the accepted one so the check
                            // above passes on the next launch.
                            PreferenceUtils.putInt(EasySplashActivity.this, "policy_agreement_allow_vercode", PreferenceUtils.getInt(EasySplashActivity.this, "policy_agreement_vercode", 1));
                            checkPermissions();
                        }
                    }).setNegativeButtonId(R.string.user_login_policy_dialog_not_agree, new EasyAlertDialogFragment.ButtonClickListener() {
                        @Override
                        public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                            finish();
                        }
                    }).setCancelableFlag(false).showInActivity(this);
        } else {
            checkPermissions();
        }
    }

    public abstract void onVersionChanged(long lastVercode, long curVercode);

    public abstract void onPreloadLoaded(DataResult<Preload> preload);

    public abstract Intent getMainIntent();

    public void checkPermissions() {
        // Semicolon-separated permission names from preferences, defaulting to the two
        // external-storage permissions.
        String[] requiredPermission = PreferenceUtils.getString(this, "app_required_permission", "android.permission.READ_EXTERNAL_STORAGE;android.permission.WRITE_EXTERNAL_STORAGE").split(";");
        EasyPermission.with(this).permissions(requiredPermission).rationale(new EasyPermission.PermissionRationaleCallback() {
            @Override
            public void onShowRationale(int requestCode, List<String> perms) {
                showRationaleDialog();
            }

            @Override
            public void onShowSettings(int requestCode, List<String> perms) {
                showSettingsDialog();
            }
        }).request(new EasyPermission.PermissionCallback() {
            @Override
            public void onPermissionDenied(int requestCode, List<String> perms) {
                // A denial shows the rationale dialog, whose positive button calls
                // `checkPermissions` again, so the user loops until granting or cancelling.
                showRationaleDialog();
            }

            @Override
            public void onPermissionGranted(int requestCode, List<String> perms) {
                tickCount = 0;
                // The splash only starts after every requested permission is granted.
                startSplash();
            }
        });
    }

    public void startSplash() {
        // Logo and image are drawn first from whatever is already stored, and again when the
        // preload answers.
        loadSplashLogo();
        loadSplashImage();
        // The tool key is only sent as a cookie on the channel base URL when one is configured.
        if (!TextUtils.isEmpty(AlimamaConfig.getToolKey(this))) {
            EasyHttpCookie.setCookie(this, ChannelUtils.getBaseUrl(this), "toolKey", AlimamaConfig.getToolKey(this));
        }
        // Counts app launches; it only increments once permissions are granted and the splash
        // actually starts.
        PreferenceUtils.putInt(this, "app_open_times", PreferenceUtils.getInt(EasySplashActivity.this, "app_open_times", 0) + 1);

        // Each subscription sleeps one second on an io thread and then emits the incremented
        // count; `repeat` resubscribes forever, giving ticks 1, 2, 3 and so on until disposed.
        disposable = Observable.defer(new Supplier<ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> get() throws Throwable {
                Thread.sleep(1000L);
                return Observable.just(++tickCount);
            }
        }).subscribeOn(Schedulers.io())
                .repeat().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                               @Override
                               public void accept(Integer tick) throws Throwable {
                                   // With `minSeconds` 3 and the preload answering at about 5
                                   // seconds, the first passing tick is 5 or 6; when offline the
                                   // data flags are ignored and tick 3 suffices once resumed.
                                   if (tick >= minSeconds && resumed && (versionChecked && userLoaded && preloadLoaded || !NetworkUtils.isConnected(EasySplashActivity.this)) && !ActivityUtils.isActivityInvalid(EasySplashActivity.this)) {
                                       EasySplashActivity.this.startActivity(getMainIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                       EasySplashActivity.this.finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                                       // Disposing stops the endless repeat, so later ticks cannot
                                       // start the main screen a second time.
                                       if (disposable != null && !disposable.isDisposed()) {
                                           disposable.dispose();
                                       }
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Throwable {
                                   // On a ticker error, the app goes straight to the main screen
                                   // without waiting for the readiness flags, provided the
                                   // activity is still valid.
                                   if (!ActivityUtils.isActivityInvalid(EasySplashActivity.this)) {
                                       EasySplashActivity.this.startActivity(getMainIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                       EasySplashActivity.this.finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                                       if (disposable != null && !disposable.isDisposed()) {
                                           disposable.dispose();
                                       }
                                   }
                               }
                           }
                );

        Observable.defer(new Supplier<ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> get() throws Throwable {
                // The last version code is stored as a string; a non-numeric value makes
                // `parseInt` throw, which lands in the error consumer. Note that
                // `onVersionChanged` is called on an io thread.
                long lastVercode = Integer.parseInt(PreferenceUtils.getString(EasySplashActivity.this, "last_ver_code", "0"));
                long curVercode = AppInfoUtils.getVersionCode(EasySplashActivity.this);
                if (lastVercode < curVercode) {
                    onVersionChanged(lastVercode, curVercode);
                }
                return Observable.just(1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {
                versionChecked = true;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // The error path also sets the flag, so a failed version check cannot hold the
                // ticker forever.
                versionChecked = true;
            }
        });

        // userLoaded is set once the login answers, also with a refusal or a failed request; with
        // the network available, the gate waits for it.
        UserApi.tokenLogin(this, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject data) throws Throwable {
                userLoaded = true;
                // The flag is set before saving, so a failure inside `saveUser` still lets the
                // gate open.
                UserManager.saveUser(EasySplashActivity.this, data, "TOKEN", false);
            }
        });

        PreloadApi.load(this, new Consumer<DataResult<Preload>>() {
            @Override
            public void accept(DataResult<Preload> preloadResult) throws Throwable {
                // The preload answer counts as loaded whatever its content; the logo is then
                // reloaded by reading its preference keys again.
                preloadLoaded = true;
                loadSplashLogo();
                // With ads enabled, the ad layout replaces the splash image and the `onAdShown`
                // hook runs; otherwise the image is shown and reloaded.
                if (ChannelUtils.isAdEnabled(EasySplashActivity.this)) {
                    ViewUtils.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, true);
                    ViewUtils.setVisible(EasySplashActivity.this, R.id.splash_image, false);
                    EasySplashActivity.this.onAdShown();
                } else {
                    ViewUtils.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, false);
                    ViewUtils.setVisible(EasySplashActivity.this, R.id.splash_image, true);
                    loadSplashImage();
                }
                // The subclass sees the preload result only after the views have been switched.
                onPreloadLoaded(preloadResult);
            }
        });
    }

    public void loadSplashImage() {
        ImageView view = ViewUtils.findView(this, R.id.splash_image);
        if (view != null) {
            // A channel-specific key such as `splash_image_abc` for channel `abc` overrides the
            // general `splash_image` value when non-empty.
            String splashImageUrl = PreferenceUtils.getString(this, "splash_image", "");
            String channelSplashImageUrl = PreferenceUtils.getString(this, "splash_image_" + AppInfoUtils.getMetaData(this, "UMENG_CHANNEL"), "");
            splashImageUrl = TextUtils.isEmpty(channelSplashImageUrl) ? splashImageUrl : channelSplashImageUrl;
            // Only a network URL makes the image tappable. The bundled `splash_image` drawable is
            // used only when no URL is stored at all, and any other stored value clears the image.
            if (!TextUtils.isEmpty(splashImageUrl) && URLUtil.isNetworkUrl(splashImageUrl)) {
                view.setOnClickListener(EasySplashActivity.this);
                ImageLoader.with(this).load(splashImageUrl).applyImageStyle().into(view);
            } else if (TextUtils.isEmpty(splashImageUrl) && ResUtils.getDrawableId(EasySplashActivity.this, "splash_image") > 0) {
                view.setOnClickListener(null);
                ImageLoader.with(this).loadResource(ResUtils.getDrawableId(EasySplashActivity.this, "splash_image")).applyImageStyle().into(view);
            } else {
                view.setOnClickListener(null);
                view.setImageDrawable(null);
            }
        }
    }

    public void loadSplashLogo() {
        ImageView view = ViewUtils.findView(this, R.id.splash_logo);
        if (view != null) {
            String splashLogoUrl = PreferenceUtils.getString(this, "splash_logo", "");
            String channelSplashLogoUrl = PreferenceUtils.getString(this, "splash_logo_" + AppInfoUtils.getMetaData(this, "UMENG_CHANNEL"), "");
            splashLogoUrl = TextUtils.isEmpty(channelSplashLogoUrl) ? splashLogoUrl : channelSplashLogoUrl;
            // Same choice as for the splash image, except that the logo view is hidden when there
            // is neither a network URL nor a bundled `splash_logo` drawable.
            if (!TextUtils.isEmpty(splashLogoUrl) && URLUtil.isNetworkUrl(splashLogoUrl)) {
                view.setVisibility(View.VISIBLE);
                ImageLoader.with(EasySplashActivity.this).load(splashLogoUrl).applyLogoStyle().into(view);
            } else if (TextUtils.isEmpty(splashLogoUrl) && ResUtils.getDrawableId(EasySplashActivity.this, "splash_logo") > 0) {
                view.setVisibility(View.VISIBLE);
                ImageLoader.with(EasySplashActivity.this).loadResource(ResUtils.getDrawableId(EasySplashActivity.this, "splash_logo")).applyLogoStyle().into(view);
            } else {
                view.setVisibility(View.GONE);
                view.setImageDrawable(null);
            }
        }
    }

    public void showSettingsDialog() {
        EasyAlertDialogFragment.newInstance().setTitleId(R.string.easypermission_settings_dialog_title)
                .setMessageId(R.string.easypermission_settings_dialog_message).setCancelableFlag(false)
                .setPositiveButtonId(R.string.easypermission_settings_dialog_ok
                        , new EasyAlertDialogFragment.ButtonClickListener() {
                            @Override
                            public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                                // Opens the app's settings screen with request code 10031.
                                EasyPermission.openSettings(EasySplashActivity.this, 10031);
                            }
                        }).setNegativeButtonId(android.R.string.cancel
                , new EasyAlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                        // Cancelling either permission dialog closes the splash, and with it the
                        // app's entry path.
                        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }).showInActivity(this);
    }

    public void showRationaleDialog() {
        EasyAlertDialogFragment.newInstance().setTitleId(R.string.easypermission_rationale_dialog_title)
                .setMessageId(R.string.easypermission_rationale_dialog_message).setCancelableFlag(false)
                .setPositiveButtonId(R.string.easypermission_rationale_dialog_ok
                        , new EasyAlertDialogFragment.ButtonClickListener() {
                            @Override
                            public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                                checkPermissions();
                            }
                        }).setNegativeButtonId(android.R.string.cancel
                , new EasyAlertDialogFragment.ButtonClickListener() {
                    @Override
                    public void onButtonClick(EasyAlertDialogFragment fragment, int which) {
                        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }).showInActivity(this);
    }

    /**
     * Empty hook, called when the ad layout is shown after the preload answers.
     */
    public void onAdShown() {

    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeated taps so the main screen is not started twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Leaves early, without waiting for ticks or flags, only when both a type and an action
        // are stored; title, type, action and args are passed as extras for the main screen to act
        // on.
        if (view.getId() == R.id.splash_image && !TextUtils.isEmpty(PreferenceUtils.getString(EasySplashActivity.this, "splash_type", "")) && !TextUtils.isEmpty(PreferenceUtils.getString(EasySplashActivity.this, "splash_action", ""))) {
            startActivity(getMainIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("splash_title", PreferenceUtils.getString(EasySplashActivity.this, "splash_title", ""))
                    .putExtra("splash_type", PreferenceUtils.getString(EasySplashActivity.this, "splash_type", ""))
                    .putExtra("splash_action", PreferenceUtils.getString(EasySplashActivity.this, "splash_action", ""))
                    .putExtra("splash_args", PreferenceUtils.getString(EasySplashActivity.this, "splash_args", "")));
            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
        }
    }


    @Override
    public void onBackPressed() {
        //禁止返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //被带到前台时直接结束
        if (getIntent() != null && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.splash_activity);
        Shadow.sharedInstance().showWebView(EasySplashActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sleeping ticker so it cannot navigate after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        // Set before `super.onResume()` so a tick arriving during resume already sees the activity
        // as resumed.
        resumed = true;
        super.onResume();
    }
}
