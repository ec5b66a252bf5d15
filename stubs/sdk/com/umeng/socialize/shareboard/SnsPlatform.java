// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// one entry of the share board, a platform or an added button.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
}
