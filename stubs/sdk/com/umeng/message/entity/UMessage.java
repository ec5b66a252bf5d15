// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// one push message; custom is its free-form payload.
package com.umeng.message.entity;

public class UMessage {
    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
