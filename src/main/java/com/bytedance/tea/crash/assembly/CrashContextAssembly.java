/*
 * Process-wide entry point that sends a crash event to the assembler for its crash type. init must
 * run before getInstance, which throws until then, and later init calls keep the first context.
 * The info provider and file store made from that context are shared by every assembler created
 * here. Assemblers are built on first use of their type and cached in a map, so each type gets one
 * instance.
 */
package com.bytedance.tea.crash.assembly;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.model.CrashEvent;

import java.util.HashMap;
import java.util.Map;

public class CrashContextAssembly {
    @SuppressLint("StaticFieldLeak")
    private static volatile CrashContextAssembly instance = null;
    private Context context;
    private CrashInfoProvider infoProvider;
    private CrashFileStore fileStore;

    private Map<CrashType, BaseCrashAssembler> assemblers = new HashMap<>();

    private CrashContextAssembly(@NonNull Context targetCtx) {
        context = targetCtx;
        infoProvider = new CrashInfoProvider(context);
        fileStore = new CrashFileStore(context);
    }

    public static CrashContextAssembly getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("CrashContextAssembly not init");
        }
        return instance;
    }

    public static void init(Context targetCtx) {
        if (instance == null) {
            instance = new CrashContextAssembly(targetCtx);
        }
    }

    /**
     * Gives null for any type without a case in the switch, and a null is not cached, so the
     * switch runs again on each call for such a type.
     */
    @Nullable
    private BaseCrashAssembler getAssembler(CrashType type) {
        BaseCrashAssembler result = assemblers.get(type);
        if (result != null) {
            return result;
        }
        switch (type) {
            case JAVA:
                result = new JavaCrashAssembler(context, infoProvider, fileStore);
                break;
            case ANR:
                result = new AnrCrashAssembler(context, infoProvider, fileStore);
                break;
            case CUSTOM_JAVA:
                result = new CustomJavaAssembler(context, infoProvider, fileStore);
                break;
        }
        if (result != null) {
            assemblers.put(type, result);
        }
        return result;
    }

    /**
     * A null type, or a type with no assembler, gives back the event unchanged.
     */
    public CrashEvent assemble(CrashType type, CrashEvent event) {
        if (type == null) {
            return event;
        }

        BaseCrashAssembler assembler = getAssembler(type);
        return assembler != null ? assembler.assemble(event) : event;
    }
}
