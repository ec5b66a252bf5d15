package cn.drabevex.android.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalviria.easyandroid.helper.PreferenceUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the signed-in user in the preferences, as the last successful login answer gave it.
 */
public class UserManager {
    private static final String KEY_USER = "user_login_data";
    private static final String KEY_TYPE = "user_login_type";
    /**
     * LoginInfo.type is the index of the login type's name in this list.
     */
    private static final List<String> TYPES = Arrays.asList(UserApi.LoginInfo.TYPE_ACCOUNT, UserApi.LoginInfo.TYPE_TOKEN,
            UserApi.LoginInfo.TYPE_QQ, UserApi.LoginInfo.TYPE_WEIXIN, UserApi.LoginInfo.TYPE_SINA);

    /**
     * Stores the user of a login answer whose code is 0 and returns it. Any other answer stores
     * nothing and gives null (every caller passes showMessage false).
     */
    public static UserApi.LoginInfo saveUser(Context context, JsonObject result, String loginType, boolean showMessage) {
        JsonElement data = result.get("data");
        if (result.get("code").getAsInt() != 0 || data == null || !data.isJsonObject()) {
            return null;
        }
        PreferenceUtils.putString(context, KEY_USER, data.toString());
        PreferenceUtils.putString(context, KEY_TYPE, loginType);
        return toLoginInfo(data.getAsJsonObject(), loginType);
    }

    public static UserBase getUser(Context context) {
        UserApi.LoginInfo loginInfo = getLoginUser(context);
        return loginInfo == null ? null : loginInfo.user;
    }

    /**
     * Every caller passes remind false.
     */
    public static UserBase getUser(Context context, boolean remind) {
        return getUser(context);
    }

    public static UserApi.LoginInfo getLoginUser(Context context) {
        String data = PreferenceUtils.getString(context, KEY_USER, "");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return toLoginInfo(JsonParser.parseString(data).getAsJsonObject(), PreferenceUtils.getString(context, KEY_TYPE, ""));
    }

    private static UserApi.LoginInfo toLoginInfo(JsonObject data, String loginType) {
        return new UserApi.LoginInfo(TYPES.indexOf(loginType), getText(data, "token"), getText(data, "openId"), new Gson().fromJson(data, UserBase.class));
    }

    private static String getText(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : null;
    }
}
