// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// receives the custom action of a tapped push notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
