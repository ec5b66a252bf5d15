package cn.drabevex.android.alimama;

import android.content.Context;

import com.dalviria.easyandroid.helper.ConfigUtils;

/**
 * Settings of the shopping-guide tools.
 */
public class AlimamaConfig {

    /**
     * The tool key from the config "alimama_tool_key"; empty when none is set.
     */
    public static String getToolKey(Context context) {
        return ConfigUtils.getConfig(context, "alimama_tool_key");
    }
}
