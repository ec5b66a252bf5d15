/*
 * Sends the user account requests: password, social and token login, logout, profile update and
 * fetch, and avatar upload. Most methods start from buildCommonParams, which adds channel, version
 * and device fields to HttpParams' base map. They then add their own fields plus userPackage and
 * post to a URL read from string resources. The void methods subscribe at once and pass the parsed
 * JSON to the caller's consumer, while the build methods return an unsent EasyHttpPost for the
 * caller to execute. uploadAvatar chains three blocking requests on an io thread and reports
 * failure through onSuccess as code -1, not through an error callback.
 */
package cn.drabevex.android.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.oss.OssUploadApi;
import cn.drabevex.android.oss.OssUploadUrl;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.easyjni.EasyJniUtils;
import com.dalviria.easyandroid.http.model.HttpResult;
import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.helper.system.DeviceUtils;
import com.dalviria.easyandroid.helper.system.SystemUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpPost;
import com.dalviria.easyandroid.util.encryption.Encryptor;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Locale;

public class UserApi {
    /**
     * Value holder for the outcome of a login; its fields are public and the only constructor here
     * sets all four. The TYPE_ strings are the login-type tags that callers such as autoLogin pass
     * to UserManager.saveUser.
     */
    public static class LoginInfo {
        public static final String TYPE_ACCOUNT = "ACCOUNT";
        public static final String TYPE_TOKEN = "TOKEN";
        public static final String TYPE_QQ = "QQ";
        public static final String TYPE_WEIXIN = "WEIXIN";
        public static final String TYPE_SINA = "SINA";
        public int type;
        public String token;
        public String openId;
        public UserBase user;

        public LoginInfo(int type, String token, String openId, UserBase user) {
            this.type = type;
            this.token = token;
            this.openId = openId;
            this.user = user;
        }
    }

    /**
     * The consumer gets the response JSON as parsed, without any check of a code inside it. A
     * request error only shows the throwable's message as a toast, and onSuccess is not called.
     * Because of the "" + prefix, a null account or password is sent as the text "null", not left
     * out.
     */
    public static void login(EasyActivity activity, String account, String pwd, Consumer<JsonObject> onSuccess) {
        ArrayMap<String, String> urlParams = buildCommonParams(activity);
        urlParams.put("act", "" + account);
        urlParams.put("pwd", "" + pwd);
        urlParams.put("userPackage", "" + activity.getString(R.string.user_package));

        EasyHttp.post(activity).url(activity.getString(R.string.api_user_login))
                .params(urlParams)
                .observeToJson()
                .subscribe(onSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Sends only the common fields and the package name. As in login, a failed request shows a
     * toast and the caller is never told.
     */
    public static void logout(EasyActivity activity, Consumer<JsonObject> onSuccess) {
        ArrayMap<String, String> urlParams = buildCommonParams(activity);
        urlParams.put("userPackage", "" + activity.getString(R.string.user_package));

        EasyHttp.post(activity).url(activity.getString(R.string.api_user_logout))
                .params(urlParams)
                .observeToJson()
                .subscribe(onSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Forwards the third-party profile fields one by one. Each goes through "" +, so a missing
     * value such as a null unionId arrives at the server as "null".
     */
    public static void socialLogin(EasyActivity activity, String accessToken, String refreshToken, String openId, String unionId, String key, String userType, String nickName, String avatar, String gender, String province, String city, Consumer<JsonObject> onSuccess) {
        ArrayMap<String, String> urlParams = buildCommonParams(activity);
        urlParams.put("accessToken", "" + accessToken);
        urlParams.put("refreshToken", "" + refreshToken);
        urlParams.put("openid", "" + openId);
        urlParams.put("unionid", "" + unionId);
        urlParams.put("key", "" + key);
        urlParams.put("type", "" + userType);
        urlParams.put("nickName", "" + nickName);
        urlParams.put("avatar", "" + avatar);
        urlParams.put("gender", "" + gender);
        urlParams.put("province", "" + province);
        urlParams.put("city", "" + city);

        // The l, b and token fields are each built from their own System.currentTimeMillis() call,
        // so the three can come from different milliseconds.
        urlParams.put("l", "" + EasyJniUtils.aesEncrypt("" + System.currentTimeMillis()));
        urlParams.put("b", "" + EasyJniUtils.aesEncrypt(Encryptor.encrypt("" + System.currentTimeMillis())));
        urlParams.put("token", Encryptor.encrypt("" + System.currentTimeMillis()));
        urlParams.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url(activity.getString(R.string.api_user_social_login))
                .params(urlParams)
                .observeToJson()
                .subscribe(onSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * The result is stored through UserManager.saveUser with TYPE_TOKEN. Since tokenLogin also
     * calls its consumer on failure, the code -1 refusal object reaches saveUser too.
     */
    public static void autoLogin(EasyActivity activity) {
        tokenLogin(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject data) throws Throwable {
                UserManager.saveUser(activity, data, LoginInfo.TYPE_TOKEN, false);
            }
        });
    }

    /**
     * Unlike login and logout, this method calls onSuccess on failure as well, so callers such as
     * the refresh in UserMineFragment always get a chance to finish their waiting state.
     */
    public static void tokenLogin(EasyActivity activity, Consumer<JsonObject> onSuccess) {
        ArrayMap<String, String> urlParams = buildCommonParams(activity);
        urlParams.put("userPackage", "" + activity.getString(R.string.user_package));

        EasyHttp.post(activity).url(activity.getString(R.string.api_user_token_login))
                .params(urlParams)
                .observeToJson()
                .subscribe(onSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                        // A failed request reaches the caller as a refused answer (code -1), so
                        // whatever waits for the login goes on.
                        JsonObject refused = new JsonObject();
                        refused.addProperty("code", -1);
                        refused.addProperty("message", throwable.getMessage());
                        onSuccess.accept(refused);
                    }
                });
    }

    /**
     * Adds exactly one caller-chosen field and returns the request unsent. A key equal to a common
     * field name, for example "channel", overwrites that field, because put replaces it.
     * userPackage is put last, so it wins even over a key named "userPackage".
     */
    public static EasyHttpPost buildUpdateUserRequest(Context context, String key, String value) {
        ArrayMap<String, String> urlParams = buildCommonParams(context);
        urlParams.put("" + key, "" + value);
        urlParams.put("userPackage", "" + context.getString(R.string.user_package));

        return EasyHttp.post(context).url(context.getString(R.string.api_user_update))
                .params(urlParams);
    }

    /**
     * The returned Disposable lets the caller cancel the chain. The blocking execute calls run on
     * Schedulers.io(), and onSuccess runs on the main thread.
     */
    public static Disposable uploadAvatar(Context context, String localImageUrl, Consumer<JsonObject> onSuccess) {
        return Observable.create(new ObservableOnSubscribe<JsonObject>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<JsonObject> emitter) throws Throwable {
                        // Get an upload URL, upload the file, then save the new avatar URL
                        HttpResult<OssUploadUrl> uploadUrlResult = OssUploadApi.buildUploadRequest(context, "avatar", localImageUrl).executeToEasyObject(OssUploadUrl.class);
                        // Step one counts as successful only with a non-null result whose code is
                        // 0. Any other code skips to the generic error below.
                        if (uploadUrlResult != null && uploadUrlResult.code == 0) {
                            String uploadResult = OssUploadApi.buildFileUploadRequest(context, uploadUrlResult.data.getUploadUrl(), localImageUrl).executeToString();
                            // The raw upload counts as done only when its response body is empty.
                            // Any non-empty text falls through to the generic error.
                            if (TextUtils.isEmpty(uploadResult)) {
                                ArrayMap<String, String> urlParams = buildCommonParams(context);
                                urlParams.put("userPackage", "" + context.getString(R.string.user_package));
                                urlParams.put("avatar", "" + uploadUrlResult.data.getFileUrl());
                                // The avatar saved on the account is the file URL from step one,
                                // not the upload URL that the file was sent to.
                                JsonObject jsonObject = EasyHttp.post(context).url(context.getString(R.string.api_user_upload_avatar_v2)).params(urlParams).executeToJson();
                                if (jsonObject != null) {
                                    emitter.onNext(jsonObject);
                                    return;
                                }
                            }
                        }
                        // Any failed step is reported as a generic error result
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", -1);
                        jsonObject.addProperty("message", "请求失败");
                        emitter.onNext(jsonObject);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("code", -1);
                        jsonObject.addProperty("message", throwable.getMessage());
                        onSuccess.accept(jsonObject);
                    }
                });
    }

    /**
     * Starts from HttpParams.buildParams directly, not buildCommonParams, so this request carries
     * none of the channel or device fields.
     */
    public static EasyHttpPost buildGetUserRequest(Context context, String userId) {
        ArrayMap<String, String> urlParams = HttpParams.buildParams(context);
        urlParams.put("uid", "" + userId);
        urlParams.put("userPackage", "" + context.getString(R.string.user_package));
        return EasyHttp.post(context).url(context.getString(R.string.api_user_get)).params(urlParams);
    }

    /**
     * Every value except deviceSN is prefixed with "", so a lookup that returns null is sent as
     * "null". The map is newly built on each call, so callers may add to it freely.
     */
    public static ArrayMap<String, String> buildCommonParams(Context context) {
        ArrayMap<String, String> urlParams = HttpParams.buildParams(context);
        urlParams.put("channel", "" + AppInfoUtils.getMetaData(context, "UMENG_CHANNEL"));
        urlParams.put("trackUserName", "" + SystemUtils.getVersionName(context, context.getPackageName()));
        urlParams.put("imsi", "" + DeviceUtils.getImsi(context));
        urlParams.put("macAddress", "" + DeviceUtils.getMacAddress(context));
        urlParams.put("deviceId", "" + DeviceUtils.getDeviceId(context));
        urlParams.put("deviceAdnroidId", "" + DeviceUtils.getAndroidId(context));
        urlParams.put("deviceRelease", "" + Build.VERSION.RELEASE);
        urlParams.put("deviceDisplay", "" + Build.DISPLAY);
        urlParams.put("deviceModel", "" + Build.MODEL);
        urlParams.put("deviceBrand", "" + Build.BRAND);
        // The serial number is read only when the lower-cased brand contains one fixed substring.
        // For example, a brand in any letter case that contains it matches, and every other brand
        // sends an empty string.
        urlParams.put("deviceSN", Build.BRAND.toLowerCase(Locale.getDefault()).contains("meizu") ? DeviceUtils.getSystemProperty("ro.serialno") : "");
        urlParams.put("deviceToken", "" + UmengPushHelper.getDeviceToken(context.getApplicationContext()));
        return urlParams;
    }
}
