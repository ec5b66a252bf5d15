// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry).
// Registering gives this install a device token, kept across starts; push can be turned on and
// off; aliases and tags are kept; a message delivered to this device goes to the message handler
// while push is on. It posts no notification of its own, so no tap reaches a click handler.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences store;
    private final Map<String, String> aliases = new HashMap<>();
    private final TagManager tagManager = new TagManager();
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.store = this.context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        // One agent per application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    // Sound, quiet hours and the click handler concern the SDK's own notifications: none here.
    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = store.getString("device_token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    // Start statistics are not kept here.
    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        store.edit().putBoolean("enabled", true).apply();
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        store.edit().putBoolean("enabled", false).apply();
        callback.onSuccess();
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public String getRegistrationId() {
        return store.getString("device_token", "");
    }

    public synchronized void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        aliases.put(aliasType, alias);
        callBack.onMessage(true, "alias " + aliasType + "=" + alias);
    }

    public synchronized void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed = alias.equals(aliases.get(aliasType));
        if (removed) {
            aliases.remove(aliasType);
        }
        callBack.onMessage(removed, "alias " + aliasType + "=" + alias);
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    // The entry a push channel would call for a message sent to this device.
    public void deliver(UMessage message) {
        if (store.getBoolean("enabled", true) && messageHandler != null) {
            messageHandler.dealWithCustomMessage(context, message);
        }
    }
}
