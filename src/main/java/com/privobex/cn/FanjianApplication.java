package com.privobex.cn;

import android.app.Application;

import com.bytedance.tea.crash.assembly.CrashContextAssembly;
import com.dalviria.easyandroid.util.umeng.ShareUtils;
import com.dalviria.easyandroid.util.umeng.UmengPushHelper;

// Starts the parts that nothing else starts: crash context, share platforms and push.
public class FanjianApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashContextAssembly.init(this);
        ShareUtils.initPlatformConfig(this);
        UmengPushHelper.initPush(this);
        UmengPushHelper.registerVendorPush(this);
    }
}
