/*
 * Fetches the start settings and, on code 0 with data, writes each primitive config value into the
 * preferences through Preload.save before the caller's consumer sees the result. Both outcomes
 * become a DataResult, so callers handle one type, and the returned Disposable lets them cancel
 * the request.
 */
package cn.drabevex.android.preload;

import android.content.Context;

import cn.drabevex.android.R;

import com.dalviria.easyandroid.data.model.DataResult;
import com.dalviria.easyandroid.helper.HttpParams;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.model.HttpResult;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Loads the start settings. The callback always runs on the main thread: with the stored settings
 * updated on code 0, or with code -1 and no data when the request fails.
 */
public class PreloadApi {

    public static Disposable load(Context context, Consumer<DataResult<Preload>> consumer) {
        // The application context is what save keeps using, so the write does not depend on an
        // activity that may be gone by the time the answer arrives.
        final Context appContext = context.getApplicationContext();
        return EasyHttp.post(context).url(context.getString(R.string.api_preload)).params(HttpParams.buildParams(context))
                .observeToEasyObject(Preload.class)
                .subscribe(new Consumer<HttpResult<Preload>>() {
                    @Override
                    public void accept(HttpResult<Preload> result) throws Throwable {
                        if (result.code == 0 && result.data != null) {
                            result.data.save(appContext);
                        }
                        // The consumer is called for every answer, including a non-zero code, with
                        // the server's code, message and possibly null data passed on unchanged.
                        consumer.accept(new DataResult<>(result.code, result.message, result.data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed request becomes code -1 with the error message, which may be
                        // null, and null data.
                        consumer.accept(new DataResult<Preload>(-1, throwable.getMessage(), null));
                    }
                });
    }
}
