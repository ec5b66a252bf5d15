package cn.drabevex.android.preload;

import android.content.Context;

import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The settings the server hands the app at start (splash image and logo, policy version, share
 * url, ...), each kept as the preference of its name.
 */
public class Preload {
    public JsonObject config;

    void save(Context context) {
        if (config == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : config.entrySet()) {
            if (!entry.getValue().isJsonPrimitive()) {
                continue;
            }
            JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) {
                PreferenceUtils.putBoolean(context, entry.getKey(), value.getAsBoolean());
            } else if (value.isNumber()) {
                PreferenceUtils.putInt(context, entry.getKey(), value.getAsInt());
            } else {
                PreferenceUtils.putString(context, entry.getKey(), value.getAsString());
            }
        }
    }
}
