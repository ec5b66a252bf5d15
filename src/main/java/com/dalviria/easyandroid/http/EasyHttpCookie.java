/*
 * Keeps the client's cookies in memory and in a private preferences file, one entry per domain,
 * path and name, so they are reloaded when a store is built. getInstance gives one store per
 * application context, and EasyHttp builds a new client whenever that store instance changes.
 * OkHttp calls saveFromResponse after responses and loadForRequest before requests. setCookie and
 * getCookie reach the same list from app code.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The client's cookie store, kept in preferences so a session outlives the process.
 */
public class EasyHttpCookie implements CookieJar {
    private static EasyHttpCookie instance;
    private final Context context;
    private final SharedPreferences preferences;
    private final List<Cookie> cookies = new ArrayList<>();

    static synchronized EasyHttpCookie getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new EasyHttpCookie(context.getApplicationContext());
        }
        return instance;
    }

    private EasyHttpCookie(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("easy_http_cookie", Context.MODE_PRIVATE);
        for (Object value : preferences.getAll().values()) {
            // Each entry is the cookie's url, a newline, then the cookie's text. The split is at
            // the first newline only, and entries that fail to parse are dropped.
            String[] parts = String.valueOf(value).split("\n", 2);
            HttpUrl url = HttpUrl.parse(parts[0]);
            Cookie cookie = url == null || parts.length < 2 ? null : Cookie.parse(url, parts[1]);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            // This key is both the match test and the preferences key, so a new cookie replaces
            // the old one in memory and on disk. For example, domain example.com, path / and name
            // sid give "example.com/;sid".
            String key = cookie.domain() + cookie.path() + ";" + cookie.name();
            for (int i = cookies.size() - 1; i >= 0; i--) {
                Cookie old = cookies.get(i);
                if (key.equals(old.domain() + old.path() + ";" + old.name())) {
                    cookies.remove(i);
                }
            }
            // A cookie that is already expired, as a server sends to delete one, is removed and
            // not stored.
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
                preferences.edit().putString(key, url + "\n" + cookie).apply();
            } else {
                preferences.edit().remove(key).apply();
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Expired cookies stay in the list but are filtered out here.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public static void setCookie(Context context, String url, String name, String value) {
        HttpUrl httpUrl = HttpUrl.get(url);
        List<Cookie> list = new ArrayList<>();
        list.add(new Cookie.Builder().domain(httpUrl.host()).path("/").name(name).value(value).expiresAt(Long.MAX_VALUE).build());
        getInstance(context).saveFromResponse(httpUrl, list);
    }

    /**
     * The value of the named cookie sent to url; when url is not an http url, of any cookie of
     * that name. Null when there is none.
     */
    public static synchronized String getCookie(String url, String name) {
        if (instance == null) {
            return null;
        }
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        List<Cookie> list = httpUrl == null ? instance.cookies : instance.loadForRequest(httpUrl);
        for (Cookie cookie : list) {
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }
}
