package cn.drabevex.android.shorturl;

import android.content.Context;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.model.HttpResult;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Shortens a url on the server. The callback runs on the main thread and always gets data: on
 * any failure the code is not 0 and both urls are the long one.
 */
public class ShortUrlService {

    public static Disposable shorten(Context context, String url, Consumer<HttpResult<ShortUrl>> consumer) {
        return EasyHttp.post(context).url(context.getString(R.string.api_short_url)).params(HttpParams.buildParams(context)).param("url", url)
                .observeToEasyObject(ShortUrl.class)
                .subscribe(new Consumer<HttpResult<ShortUrl>>() {
                    @Override
                    public void accept(HttpResult<ShortUrl> result) throws Throwable {
                        if (result.data == null) {
                            result.data = new ShortUrl(url, url);
                        }
                        consumer.accept(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        consumer.accept(new HttpResult<>(-1, throwable.getMessage(), new ShortUrl(url, url), null));
                    }
                });
    }
}
