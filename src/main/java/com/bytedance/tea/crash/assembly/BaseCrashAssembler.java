package com.bytedance.tea.crash.assembly;

import android.content.Context;
import android.os.Process;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.model.CrashEvent;

/**
 * Adds the fields every crash event has; subclasses add their own after calling assemble.
 */
class BaseCrashAssembler {
    protected CrashType type;
    protected Context context;
    protected CrashInfoProvider infoProvider;
    protected CrashFileStore fileStore;

    BaseCrashAssembler(CrashType type, Context context, CrashInfoProvider infoProvider, CrashFileStore fileStore) {
        this.type = type;
        this.context = context;
        this.infoProvider = infoProvider;
        this.fileStore = fileStore;
    }

    /** The crash type, the crash time (unless the event has one) and the app start time. */
    public CrashEvent assemble(CrashEvent event) {
        event.addParam("crash_type", type.getName());
        if (!event.getJson().has("crash_time")) {
            event.addParam("crash_time", System.currentTimeMillis());
        }
        event.addParam("app_start_time", infoProvider.getAppStartTime());
        return event;
    }

    /** The process id, the memory of the VM and the free space where crash files are kept. */
    protected void addDefaultParams(CrashEvent event) {
        Runtime runtime = Runtime.getRuntime();
        event.addParam("pid", Process.myPid());
        event.addParam("memory_total", runtime.totalMemory());
        event.addParam("memory_free", runtime.freeMemory());
        event.addParam("memory_max", runtime.maxMemory());
        event.addParam("storage_free", fileStore.getCrashDir().getUsableSpace());
    }

    String getProcessName() {
        return infoProvider.getProcessName();
    }
}
