package com.dalviria.easyandroid.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry to the HTTP client: one OkHttp client per app, sharing the cookie store EasyHttpCookie.
 */
public class EasyHttp {
    private static OkHttpClient client;
    private static EasyHttpCookie clientCookie;

    static synchronized OkHttpClient client(Context context) {
        EasyHttpCookie cookie = EasyHttpCookie.getInstance(context);
        if (client == null || clientCookie != cookie) {
            client = new OkHttpClient.Builder().cookieJar(cookie)
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
            clientCookie = cookie;
        }
        return client;
    }

    public static EasyHttpPost post(Context context) {
        return new EasyHttpPost(context, "POST");
    }

    public static EasyHttpPost get(Context context) {
        return new EasyHttpPost(context, "GET");
    }

    /**
     * A GET request on the url; its toString() is the url with the parameters as query.
     */
    public static EasyHttpPost getUrl(Context context, String url) {
        return get(context).url(url);
    }
}
