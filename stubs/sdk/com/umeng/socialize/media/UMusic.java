// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// shared music; the app only tests for this type.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
}
