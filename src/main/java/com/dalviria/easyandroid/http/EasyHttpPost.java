/*
 * Builds one OkHttp request from a url, parameters, headers and an optional file, and sends it
 * through the shared client from EasyHttp, so the cookie store applies. request() chooses the body
 * by method: POST sends the parameters as a form body, PUT sends the file with the parameters in
 * the query, and anything else is a GET with the parameters in the query. executeToString
 * underlies the JSON and Gson readers that the observe methods wrap.
 */
package com.dalviria.easyandroid.http;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.dalviria.easyandroid.http.model.ApiResult;
import com.dalviria.easyandroid.http.model.HttpResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: GET sends the parameters as query, POST as a form, PUT sends a file. The execute
 * methods block; the observe methods run on the io scheduler and deliver on the main thread.
 */
public class EasyHttpPost {
    private static final Gson GSON = new Gson();
    private final Context context;
    /**
     * Set by the constructor and replaced by put(File), so put wins over a POST or GET chosen
     * earlier.
     */
    private String method;
    private String url;
    private File file;
    /**
     * A key given twice keeps its last value.
     */
    private final ArrayMap<String, String> params = new ArrayMap<>();
    private final ArrayMap<String, String> headers = new ArrayMap<>();

    public EasyHttpPost(Context context, String method) {
        this.context = context.getApplicationContext();
        this.method = method;
    }

    public EasyHttpPost url(String url) {
        this.url = url;
        return this;
    }

    public EasyHttpPost param(String key, String value) {
        params.put(key, value);
        return this;
    }

    public EasyHttpPost params(ArrayMap<String, String> params) {
        this.params.putAll((Map<String, String>) params);
        return this;
    }

    public EasyHttpPost header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Sends the file itself as the body of a PUT.
     */
    public EasyHttpPost put(File file) {
        this.method = "PUT";
        this.file = file;
        return this;
    }

    private HttpUrl httpUrl(boolean withParams) {
        // HttpUrl.get throws IllegalArgumentException when url is not a valid http or https url.
        // Query parameters already in url are kept, and the map's parameters are added to them.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (withParams) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private Request request() throws IOException {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            // POST leaves the parameters out of the url because they travel in the form body.
            return builder.url(httpUrl(false)).post(form.build()).build();
        }
        if ("PUT".equals(method)) {
            // A missing file fails here, before anything is sent.
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            return builder.url(httpUrl(true)).put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        }
        return builder.url(httpUrl(true)).get().build();
    }

    public Response execute() throws IOException {
        // The caller owns the returned Response and must close it. The client is looked up on each
        // call, so a replaced cookie store takes effect.
        return EasyHttp.client(context).newCall(request()).execute();
    }

    /**
     * The body of a successful answer; any other status is an IOException.
     */
    public String executeToString() throws IOException {
        try (Response response = execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    public JsonObject executeToJson() throws IOException {
        // getAsJsonObject throws IllegalStateException when the body's top level is not a JSON
        // object.
        return JsonParser.parseString(executeToString()).getAsJsonObject();
    }

    @SuppressWarnings("unchecked")
    public <T> HttpResult<T> executeToEasyObject(Class<T> clazz) throws IOException {
        // The parameterized type makes Gson read data as clazz instead of as a generic map.
        return (HttpResult<T>) GSON.fromJson(executeToString(), TypeToken.getParameterized(HttpResult.class, clazz).getType());
    }

    public Observable<JsonObject> observeToJson() {
        return observe(this::executeToJson);
    }

    public Observable<ApiResult> observeToEasyBase() {
        return observe(() -> GSON.fromJson(executeToString(), ApiResult.class));
    }

    public <T> Observable<HttpResult<T>> observeToEasyObject(Class<T> clazz) {
        return observe(() -> executeToEasyObject(clazz));
    }

    private static <R> Observable<R> observe(Callable<R> callable) {
        // Errors thrown by the callable, IOException included, reach the subscriber as onError on
        // the main thread.
        return Observable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The url with the parameters as query.
     */
    @Override
    public String toString() {
        return httpUrl(true).toString();
    }
}
