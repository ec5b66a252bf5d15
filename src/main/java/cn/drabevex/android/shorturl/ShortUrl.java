package cn.drabevex.android.shorturl;

/**
 * A long url and the short one that redirects to it.
 */
public class ShortUrl {
    private String longUrl;
    private String shortUrl;

    public ShortUrl(String longUrl, String shortUrl) {
        this.longUrl = longUrl;
        this.shortUrl = shortUrl;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
