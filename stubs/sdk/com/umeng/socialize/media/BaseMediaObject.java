// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// the common part of shared media, keeping what it is given.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    protected String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    public UMImage getThumbImage() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String toUrl() {
        return url;
    }
}
