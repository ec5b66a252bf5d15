package com.bytedance.tea.crash.assembly;

import android.content.Context;

import java.io.File;

/**
 * The folder that crash files are kept in, under the app's files folder.
 */
class CrashFileStore {
    private final Context context;

    CrashFileStore(Context context) {
        this.context = context;
    }

    File getCrashDir() {
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }
}
