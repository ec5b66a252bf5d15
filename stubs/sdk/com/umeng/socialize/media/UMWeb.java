// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry):
// a link with its title, description and thumbnail.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }
}
