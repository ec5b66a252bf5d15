// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// a shared video; the app only tests for this type.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
}
