package com.dalviria.easyandroid;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * App recommendations are offered only in mainland China; every other region is restricted. The
 * region is the SIM's country, or the locale's when there is no SIM.
 */
public class RegionUtils {

    public static boolean isRestrictedRegion(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return !"cn".equals(country.toLowerCase(Locale.US));
    }
}
