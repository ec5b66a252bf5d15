// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// receives the custom messages delivered to this device.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
