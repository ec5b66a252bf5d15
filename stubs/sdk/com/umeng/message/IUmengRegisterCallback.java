// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// the result of registering this install for push.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
