// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// the listener of a social sign-in, which is not rebuilt here (see UMShareAPI.getPlatformInfo).
package com.umeng.socialize;

public interface UMAuthListener {
}
