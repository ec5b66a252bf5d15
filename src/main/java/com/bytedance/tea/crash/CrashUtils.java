/*
 * Two helpers for crash reporting. The first copies the sort fields of a crash header into a
 * "filters" object on an event; the second finds the name of the current process. The filler reads
 * the header's JSON with opt, and a null put removes the key, so a field missing from the header
 * is left out of filters.
 */
package com.bytedance.tea.crash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.tea.crash.model.CrashEvent;
import com.bytedance.tea.crash.model.CrashHeader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Only nested static helpers are declared here.
 */
public class CrashUtils {

    /**
     * Adds the "filters" param: the crash type and the header fields that events are sorted by.
     */
    public static class CrashEventFiller {
        public static void fill(CrashEvent event, CrashHeader header, CrashType type) {
            JSONObject filters = new JSONObject();
            JSONObject headerJson = header.getJson();
            try {
                // getName gives the lower-case enum name; for example, ANR becomes "anr".
                filters.put("crash_type", type.getName());
                filters.put("app_version", headerJson.opt("app_version"));
                filters.put("os_api", headerJson.opt("os_api"));
                filters.put("process_name", headerJson.opt("process_name"));
            } catch (JSONException ignored) {
            }
            // filters is added even when the header lacked all three fields, in which case it
            // holds only crash_type.
            event.addParam("filters", filters);
        }
    }

    public static class ProcessInfo {
        /** The name of the current process; the package name when the system gives none. */
        public static String getProcessName(Context context) {
            String name = null;
            // Application.getProcessName exists from API 28; earlier systems go straight to the
            // process list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if (TextUtils.isEmpty(name)) {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Both a missing service and a null process list skip the search and fall through
                // to the package name.
                List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
                if (processes != null) {
                    // The loop does not stop at a match, so the last process with this pid wins;
                    // no match leaves name empty.
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.pid == Process.myPid()) {
                            name = process.processName;
                        }
                    }
                }
            }
            // The package name is the name of an app's default process, so it stands in when
            // neither lookup gives a name.
            return TextUtils.isEmpty(name) ? context.getPackageName() : name;
        }
    }
}
