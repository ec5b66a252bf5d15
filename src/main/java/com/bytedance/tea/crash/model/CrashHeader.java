package com.bytedance.tea.crash.model;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The header of a crash event: the device, app and process it happened in.
 */
public class CrashHeader {
    private final JSONObject json = new JSONObject();

    /** A header holding the package and the screen of the given context. */
    public static CrashHeader create(Context context) {
        CrashHeader header = new CrashHeader();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        header.put("package", context.getPackageName());
        header.put("resolution", metrics.heightPixels + "*" + metrics.widthPixels);
        header.put("density_dpi", metrics.densityDpi);
        return header;
    }

    /** Copies every field of info into the header. */
    public CrashHeader add(JSONObject info) {
        if (info != null) {
            for (Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, info.opt(key));
            }
        }
        return this;
    }

    public CrashHeader setProcessName(String processName) {
        return put("process_name", processName);
    }

    private CrashHeader put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    public JSONObject getJson() {
        return json;
    }
}
