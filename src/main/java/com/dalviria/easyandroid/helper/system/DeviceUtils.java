/*
 * Reads telephony identifiers after checking the phone-state permission at runtime, along with the
 * Android ID, the wlan0 hardware address and system properties. Each getter catches its failures
 * and returns "", so callers never get null or an exception. None of them keeps state.
 */
package com.dalviria.easyandroid.helper.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * Device identifiers; each is "" when the system does not give it (no permission, no hardware).
 */
public class DeviceUtils {

    /**
     * Lint is silenced because hasPhoneState checks the permission at run time instead.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        // Even with the permission, newer Android versions can throw SecurityException for this
        // call. The catch turns that into "".
        try {
            if (hasPhoneState(context)) {
                String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                return imsi == null ? "" : imsi;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            if (hasPhoneState(context)) {
                String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                return id == null ? "" : id;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings.Secure can return null, which is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The hardware address of wlan0 as aa:bb:.., "" without one.
     */
    public static String getMacAddress(Context context) {
        try {
            // getByName returns null when the device has no interface with that name.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // %02x on a byte prints it as unsigned two-digit hex: 0x0A gives "0a" and -1
                    // gives "ff", and a colon goes before every byte after the first.
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * A system property (android.os.SystemProperties), "" when unset or unreadable.
     */
    public static String getSystemProperty(String key) {
        try {
            // Reflection calls the static get(String) of a class outside the public SDK, so the
            // receiver is null. A missing class or method lands in the catch.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the Context permission check for READ_PHONE_STATE, which the telephony getters need.
     */
    private static boolean hasPhoneState(Context context) {
        return context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }
}
