package com.bytedance.tea.crash.assembly;

import android.content.Context;

import com.bytedance.tea.crash.CommonInfo;
import com.bytedance.tea.crash.CrashUtils;

/**
 * Information that stays the same for the whole run: when the app started and its process name.
 * Creating it also gives CommonInfo the context for the headers.
 */
class CrashInfoProvider {
    private final Context context;
    private final long appStartTime = System.currentTimeMillis();
    private String processName;

    CrashInfoProvider(Context context) {
        this.context = context;
        CommonInfo.init(context);
    }

    long getAppStartTime() {
        return appStartTime;
    }

    String getProcessName() {
        if (processName == null) {
            processName = CrashUtils.ProcessInfo.getProcessName(context);
        }
        return processName;
    }
}
