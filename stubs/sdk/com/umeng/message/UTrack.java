// Stand-in for the Umeng push SDK (com.umeng.message, not served by any registry):
// the callback of the alias calls.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
