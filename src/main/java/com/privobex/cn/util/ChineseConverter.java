package com.privobex.cn.util;

import android.content.Context;

import com.privobex.cn.R;
import com.dalviria.easyandroid.helper.PreferenceUtils;

/**
 * The file conversion mode, kept in preferences. A mode value is also the name of its label's
 * string resource.
 */
public class ChineseConverter {
    private static final String MODE_SC2TC = "fanjian_convert_mode_sc2tc";
    private static final String MODE_TC2SC = "fanjian_convert_mode_tc2sc";
    private static final String KEY_MODE = "fanjian_convert_mode";

    /**
     * The mode labels: position 0 is simplified to traditional, position 1 the reverse.
     */
    public static String[] getModeNames(Context context) {
        return new String[]{context.getString(R.string.fanjian_convert_mode_sc2tc), context.getString(R.string.fanjian_convert_mode_tc2sc)};
    }

    public static void setSc2tc(Context context) {
        PreferenceUtils.putString(context, KEY_MODE, MODE_SC2TC);
    }

    public static void setTc2sc(Context context) {
        PreferenceUtils.putString(context, KEY_MODE, MODE_TC2SC);
    }

    public static String getMode(Context context) {
        return PreferenceUtils.getString(context, KEY_MODE, MODE_SC2TC);
    }
}
