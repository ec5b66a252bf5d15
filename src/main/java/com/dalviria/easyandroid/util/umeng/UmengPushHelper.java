/*
 * Wraps the Umeng push SDK for the app. initPush installs click and message handlers and registers
 * the device, keeping the returned token in preferences for getDeviceToken. Custom payloads from
 * both handlers go through dispatchCustomMessage, which parses them into a map and either posts a
 * local notification (showNotification with a PendingIntent from buildPendingIntent) or starts the
 * action directly. Most public methods first load PushAgent by name and return early when that
 * fails. Alias and tag calls act only while system notifications are enabled, and
 * registerVendorPush registers each vendor channel whose id resource is non-empty.
 */
package com.dalviria.easyandroid.util.umeng;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.EasyTypeActionActivity;
import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.MapParser;
import com.dalviria.easyandroid.helper.NetworkUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.text.HtmlUtils;
import com.dalviria.easyandroid.helper.notification.NotificationUtils;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.helper.image.BitmapScaler;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Hashtable;

import okhttp3.Response;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * Helpers around the Umeng push SDK. Calls return early when the SDK is not on the classpath.
 */
@SuppressLint({"CheckResult"})
public class UmengPushHelper {
    // Chooses the tap target from the "type" and "action" entries: web opens EasyWebActivity with
    // action as the url, activity opens a class resolved by EasyTypeAction.getClassName, and app
    // opens that package's launcher intent. Anything else falls through to EasyTypeActionActivity.
    // Each branch takes a fresh request code from NotificationUtils.nextRequestCode. With flags 0,
    // Android would otherwise hand back an existing matching PendingIntent with its old extras, so
    // two notifications could open the same payload.
    private static PendingIntent buildPendingIntent(Context context, ArrayMap<String, String> arrayMap) {
        PendingIntent pendingIntent;
        if (EasyTypeAction.TYPE_WEB.equalsIgnoreCase(arrayMap.get("type")) && !TextUtils.isEmpty(arrayMap.get("action"))) {
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), NotificationUtils.nextRequestCode(context), new Intent(context.getApplicationContext(), EasyWebActivity.class).putExtra("title", arrayMap.get("title")).putExtra("url", arrayMap.get("action")).putExtra("args", arrayMap.get("args")), 0);
        } else if (EasyTypeAction.TYPE_ACTIVITY.equalsIgnoreCase(arrayMap.get("type")) && !TextUtils.isEmpty(arrayMap.get("action"))) {
            String packageName = context.getApplicationContext().getPackageName();
            // A "pkgname" entry overrides the target package, but an empty value keeps the app's
            // own package name.
            if (arrayMap.containsKey("pkgname") && !TextUtils.isEmpty(arrayMap.get("pkgname"))) {
                packageName = arrayMap.get("pkgname");
            }
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), NotificationUtils.nextRequestCode(context), new Intent().setClassName(packageName, EasyTypeAction.getClassName(context.getApplicationContext(), arrayMap.get("action"))).putExtra("title", arrayMap.get("title")).putExtra("args", arrayMap.get("args")), 0);
        } else if (EasyTypeAction.TYPE_APP.equalsIgnoreCase(arrayMap.get("type")) && !TextUtils.isEmpty(arrayMap.get("action")) && context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(arrayMap.get("action")) != null) {
            // Here "action" holds the package name whose launcher intent is opened. A package
            // that is not installed goes to EasyTypeActionActivity below.
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), NotificationUtils.nextRequestCode(context), context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(arrayMap.get("action")).putExtra("title", arrayMap.get("title")).putExtra("args", arrayMap.get("args")), 0);
        } else {
            // Also reached for a known type whose action is empty, or an app type whose package
            // has no launch intent. Title, type, action and args are all forwarded unchanged.
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), NotificationUtils.nextRequestCode(context), new Intent(context.getApplicationContext(), EasyTypeActionActivity.class).putExtra("title", arrayMap.get("title")).putExtra("type", arrayMap.get("type")).putExtra("action", arrayMap.get("action")).putExtra("args", arrayMap.get("args")), 0);
        }
        return pendingIntent;
    }

    // A null map does nothing. The PendingIntent is built once, before any thread hop, and reused
    // by the image, fallback and text-only display paths. The notification is always posted from
    // the main thread.
    private static void showNotification(final Context context, final ArrayMap<String, String> arrayMap) {
        if (arrayMap != null) {
            final PendingIntent pendingIntent = buildPendingIntent(context, arrayMap);
            // An empty or missing "pushIcon" becomes "", which sends control to the text-only
            // branch below.
            String iconUrl = !TextUtils.isEmpty(arrayMap.get("pushIcon")) ? arrayMap.get("pushIcon") : "";
            // The icon is downloaded only when WRITE_EXTERNAL_STORAGE is granted; without it the
            // notification is shown without an image.
            if (!TextUtils.isEmpty(iconUrl) && EasyPermission.hasPermission(context.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                final String url = iconUrl;
                // defer delays the blocking HTTP request until subscription, so with
                // subscribeOn(Schedulers.io()) it runs off the calling thread rather than when the
                // Observable is built.
                Observable.defer(new Supplier<ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> get() throws Throwable {
                        Response response = EasyHttp.get(context.getApplicationContext()).url(url).execute();
                        String path;
                        // Strip the query string before taking the file name
                        if (url.indexOf("?") > 0) {
                            // Only a "?" after the first character is treated as a query start.
                            // For example, "a/b/icon.png?v=2" becomes path "a/b/icon.png".
                            path = url.substring(0, url.indexOf("?"));
                        } else {
                            path = url;
                        }
                        // Continuing the example, the text after the last "/" gives the cache file
                        // name "icon.png". A path with no "/" is used whole, since lastIndexOf
                        // returns -1 and substring starts at 0.
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        return Observable.just(FileDownloadUtils.saveFile(context.getApplicationContext(), response, CacheUtils.getCacheDir(context.getApplicationContext()), fileName).getAbsolutePath());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String filePath) throws Throwable {
                        // The image is first decoded with 120 by 120 bounds only to inspect its
                        // shape. A 120x60 result is wide because 120 > 60 × 1.5 = 90, while a
                        // 120x100 result is not because 120 < 150.
                        Bitmap bitmap = BitmapScaler.decode(filePath, 120, 120);
                        // Wide images are shown with a larger decoded version
                        if (bitmap.getWidth() > bitmap.getHeight() * 1.5d) {
                            // Wide images are decoded again with 720 by 720 bounds and that larger
                            // bitmap becomes the large icon; the small decode is used as-is
                            // otherwise.
                            Bitmap largeBitmap = BitmapScaler.decode(filePath, 720, 720);
                            NotificationUtils.builder(context.getApplicationContext()).setId(arrayMap.get("msg_id")).setLargeIcon(largeBitmap).setTitle(HtmlUtils.fromHtml(arrayMap.get("pushTitle"))).setContent(HtmlUtils.fromHtml(arrayMap.get("pushMessage"))).setContentIntent(pendingIntent).show();
                            return;
                        }
                        NotificationUtils.builder(context.getApplicationContext()).setId(arrayMap.get("msg_id")).setLargeIcon(bitmap).setTitle(HtmlUtils.fromHtml(arrayMap.get("pushTitle"))).setContent(HtmlUtils.fromHtml(arrayMap.get("pushMessage"))).setContentIntent(pendingIntent).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Any failure in the download, the save, or the success consumer ends up
                        // here. RxJava's lambda observer routes exceptions thrown in onNext to the
                        // error consumer, so the user still gets a text-only notification.
                        NotificationUtils.builder(context.getApplicationContext()).setId(arrayMap.get("msg_id")).setTitle(HtmlUtils.fromHtml(arrayMap.get("pushTitle"))).setContent(HtmlUtils.fromHtml(arrayMap.get("pushMessage"))).setContentIntent(pendingIntent).show();
                    }
                });
            } else {
                // Emitting a dummy value through io and then the main thread posts the text-only
                // notification on the main thread, like the image path. The empty error consumer
                // silently drops any failure.
                Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ignored) throws Throwable {
                        NotificationUtils.builder(context.getApplicationContext()).setId(arrayMap.get("msg_id")).setTitle(HtmlUtils.fromHtml(arrayMap.get("pushTitle"))).setContent(HtmlUtils.fromHtml(arrayMap.get("pushMessage"))).setContentIntent(pendingIntent).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                    }
                });
            }
        }
    }

    // Passes notify as false, so a valid payload always starts its action directly and never posts
    // a further notification.
    public static void handleCustomAction(Context context, String custom) {
        dispatchCustomMessage(context, custom, false);
    }

    // Should run before the other PushAgent calls, since it installs the handlers that route every
    // custom payload into dispatchCustomMessage.
    public static void initPush(final Context context) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        PushAgent instance = PushAgent.getInstance(context.getApplicationContext());
        // The argument is passed straight to the SDK setting; its meaning is defined by PushAgent.
        instance.setNotificationPlaySound(1);
        instance.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Click handler path: the payload's action is started immediately through
                // handleCustomAction.
                UmengPushHelper.handleCustomAction(context, uMessage.custom);
            }
        });
        instance.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // Incoming custom message path: notify is true, so a payload with a push title or
                // message may become a local notification instead of an immediate action.
                UmengPushHelper.dispatchCustomMessage(context, uMessage.custom, true);
            }
        });
        instance.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The stored token is the fallback read by getDeviceToken when the SDK has no
                // registration id yet.
                PreferenceUtils.putString(context, "umeng_device_token", deviceToken);
                LogUtils.info("PushAgent register success , " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                // Failure overwrites the stored token with "", so getDeviceToken cannot return a
                // token from an earlier successful registration.
                PreferenceUtils.putString(context, "umeng_device_token", "");
                LogUtils.info("PushAgent register failure , " + code + " , " + message);
            }
        });
    }

    // Parses the payload on the main thread after an io hop. The map must contain "type";
    // otherwise nothing happens. Exceptions from parsing or dispatch are caught and dropped. For
    // example, a payload parsed to type=web and action=u with no pushTitle or pushMessage starts
    // the web action directly even when notify is true.
    public static void dispatchCustomMessage(final Context context, final String custom, final boolean notify) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        Observable.just("").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String ignored) throws Throwable {
                try {
                    LogUtils.debug("PushAgent msg.custom ： " + custom);
                    ArrayMap<String, String> map = MapParser.parse(custom);
                    if (map != null && map.containsKey("type")) {
                        // When the payload carries no "args", the whole raw payload string is
                        // passed on as args.
                        if (TextUtils.isEmpty(map.get("args"))) {
                            map.put("args", custom);
                        }
                        // A "download" payload arriving with no network connection is dropped
                        // entirely: no notification and no action.
                        if (!"download".equalsIgnoreCase(map.get("type")) || NetworkUtils.isConnected(context.getApplicationContext())) {
                            // A notification is posted only if at least one of pushTitle or
                            // pushMessage is non-empty, notify is true and the app's notifications
                            // are enabled. If any check fails, the action is started directly.
                            if ((!TextUtils.isEmpty(map.get("pushTitle")) || !TextUtils.isEmpty(map.get("pushMessage"))) && notify && NotificationUtils.isEnabled(context.getApplicationContext(), null)) {
                                UmengPushHelper.showNotification(context, map);
                            } else {
                                EasyTypeAction.startAction(context, map.get("title"), map.get("type"), map.get("action"), map.get("args"));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
            }
        });
    }

    public static void startPushAgent(Context context) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        // Uses the given context as-is rather than its application context, unlike the other
        // PushAgent lookups here.
        PushAgent.getInstance(context).onAppStart();
    }

    // Forwards the SDK result to the caller after logging. A null callback is allowed and the
    // result is then only logged.
    public static void disablePush(Context context, final IUmengCallback callback) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        PushAgent.getInstance(context.getApplicationContext()).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("PushAgent disable success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.debug("PushAgent disable failure");
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    public static void enablePush(final Context context, final IUmengCallback callback) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        // Push is enabled only while the app's system notifications are on. Otherwise the method
        // falls through to disablePush, so push state follows the notification setting.
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null)) {
            PushAgent instance = PushAgent.getInstance(context.getApplicationContext());
            // Calls onAppStart and applies the no-disturb window before enable, using fixed
            // arguments handed straight to the SDK.
            instance.onAppStart();
            instance.setNoDisturbMode(1, 0, 6, 0);
            instance.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.debug("PushAgent enable success , deviceToken" + UmengPushHelper.getDeviceToken(context));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // After the caller's callback runs, the alias saved under "umeng_push_alias"
                    // is re-bound with type "yiyuan". If no alias was saved the default "" is
                    // used, and addAlias then does nothing.
                    UmengPushHelper.addAlias(context.getApplicationContext(), PreferenceUtils.getString(context.getApplicationContext(), "umeng_push_alias", ""), "yiyuan");
                }

                @Override
                public void onFailure(String code, String message) {
                    LogUtils.debug("PushAgent enable failure , deviceToken" + UmengPushHelper.getDeviceToken(context));
                    if (callback != null) {
                        callback.onFailure(code, message);
                    }
                }
            });
            return;
        }
        // With notifications off, the caller's callback receives the result of disabling push
        // rather than an enable failure.
        disablePush(context, callback);
    }

    // Returns "" when the SDK is absent. Otherwise it prefers the SDK's current registration id
    // and falls back to the token saved by the register callback, which may itself be "".
    public static String getDeviceToken(Context context) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return "";
        }
        String registrationId = PushAgent.getInstance(context.getApplicationContext()).getRegistrationId();
        return TextUtils.isEmpty(registrationId) ? PreferenceUtils.getString(context, "umeng_device_token", "") : registrationId;
    }

    public static void addAlias(Context context, String alias, String aliasType) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        // Needs enabled notifications plus a non-empty alias and alias type; otherwise the call is
        // skipped silently. The outcome is only logged and is not reported to the caller.
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null) && !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(aliasType)) {
            PushAgent.getInstance(context.getApplicationContext()).addAlias(alias, aliasType, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    LogUtils.debug("PushAgent addAlias " + success + " , " + message);
                }
            });
        }
    }

    public static void removeAlias(Context context, String alias, String aliasType) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        // Same gate as addAlias: notifications enabled and both alias and type non-empty. The
        // deletion result is only logged.
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null) && !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(aliasType)) {
            PushAgent.getInstance(context.getApplicationContext()).deleteAlias(alias, aliasType, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean success, String message) {
                    LogUtils.debug("PushAgent removeAlias " + success + " , " + message);
                }
            });
        }
    }

    public static void addTags(Context context, String tag) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        // Adds a single tag, only when notifications are enabled and the tag is non-empty. Success
        // or failure is only logged.
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null) && !TextUtils.isEmpty(tag)) {
            PushAgent.getInstance(context.getApplicationContext()).getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean success, ITagManager.Result result) {
                    LogUtils.debug("PushAgent addTag " + success + " , " + result);
                }
            }, tag);
        }
    }

    public static void removeTags(Context context, String tag) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        // Deletes a single tag under the same gate as addTags, with the result only logged.
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null) && !TextUtils.isEmpty(tag)) {
            PushAgent.getInstance(context.getApplicationContext()).getTagManager().deleteTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean success, ITagManager.Result result) {
                    LogUtils.debug("PushAgent deleteTag " + success + " , " + result);
                }
            }, tag);
        }
    }

    public static void addWeightedTags(Context context, String tag, Integer weight) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null) && !TextUtils.isEmpty(tag)) {
            // The tag and weight go into a one-entry table. Hashtable rejects null values, so a
            // null weight throws NullPointerException here rather than reaching the SDK.
            Hashtable<String, Integer> hashtable = new Hashtable<>();
            hashtable.put(tag, weight);
            PushAgent.getInstance(context.getApplicationContext()).getTagManager().addWeightedTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean success, ITagManager.Result result) {
                    LogUtils.debug("PushAgent addTag " + success + " , " + result);
                }
            }, hashtable);
        }
    }

    public static void removeWeightedTags(Context context, String tag) {
        try {
            Class.forName("com.umeng.message.PushAgent");
        } catch (Throwable ignored) {
            return;
        }
        if (NotificationUtils.isEnabled(context.getApplicationContext(), null) && !TextUtils.isEmpty(tag)) {
            // Deletes a weighted tag by name only, under the same notification and non-empty gate
            // as the other tag calls.
            PushAgent.getInstance(context.getApplicationContext()).getTagManager().deleteWeightedTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean success, ITagManager.Result result) {
                    LogUtils.debug("PushAgent deleteTag " + success + " , " + result);
                }
            }, tag);
        }
    }

    // Tries each vendor channel independently. A channel is attempted only when its first id or
    // key string resource is non-empty. Each attempt first loads the vendor's registrar class by
    // name, and any Throwable is swallowed, so a missing vendor library or a failed registration
    // skips just that vendor. Unlike the other methods, this one does not check for PushAgent.
    public static void registerVendorPush(Application application) {
        if (!TextUtils.isEmpty(application.getString(R.string.push_xiaomi_id))) {
            try {
                Class.forName("org.android.agoo.xiaomi.MiPushRegistar");
                MiPushRegistar.register(application, application.getString(R.string.push_xiaomi_id), application.getString(R.string.push_xiaomi_key));
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(application.getString(R.string.push_huawei_appid))) {
            try {
                Class.forName("org.android.agoo.huawei.HuaWeiRegister");
                // The Huawei registrar takes only the application; the credential strings are used
                // here just to decide whether to register.
                HuaWeiRegister.register(application);
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(application.getString(R.string.push_meizu_appid))) {
            try {
                Class.forName("org.android.agoo.mezu.MeizuRegister");
                MeizuRegister.register(application, application.getString(R.string.push_meizu_appid), application.getString(R.string.push_meizu_appkey));
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(application.getString(R.string.push_oppo_appkey))) {
            try {
                Class.forName("org.android.agoo.oppo.OppoRegister");
                OppoRegister.register(application, application.getString(R.string.push_oppo_appkey), application.getString(R.string.push_oppo_appsecret));
            } catch (Throwable ignored) {
            }
        }
        if (!TextUtils.isEmpty(application.getString(R.string.push_vivo_appid))) {
            try {
                Class.forName("org.android.agoo.vivo.VivoRegister");
                // Like Huawei, vivo registration passes only the application, and the vivo app id
                // resource only gates the call.
                VivoRegister.register(application);
            } catch (Throwable ignored) {
            }
        }
    }
}
