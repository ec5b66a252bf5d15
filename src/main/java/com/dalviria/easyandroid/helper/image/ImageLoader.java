/*
 * Builder that collects a source, a placeholder, circle cropping and a scale type, then into()
 * shows the picture. A resource is shown at once on the calling thread. A network URL is
 * downloaded on an IO thread and decoded there, and the bitmap is set back on the main thread only
 * if the view's tag still holds that URL. The view tag is the only state shared between the
 * calling thread and the download.
 */
package com.dalviria.easyandroid.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.dalviria.easyandroid.http.EasyHttp;

import java.io.InputStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Response;

/**
 * Loads a picture from the network or from the resources onto an ImageView:
 * {@code ImageLoader.with(ctx).load(url).placeholder(id).circle().into(view)}.
 */
public class ImageLoader {
    private final Context context;
    /**
     * Network address. Only http and https URLs are downloaded.
     */
    private String url;
    /**
     * 0 means no resource was set; otherwise the resource wins over url.
     */
    private int resId;
    /**
     * 0 means no placeholder.
     */
    private int placeholderId;
    private boolean circle;
    /**
     * null leaves the view's own scale type untouched.
     */
    private ImageView.ScaleType scaleType;

    /**
     * Only the application context is kept, because a download can outlive the caller.
     */
    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader loadResource(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    public ImageLoader circle() {
        this.circle = true;
        return this;
    }

    /**
     * A full-screen picture fills the view.
     */
    public ImageLoader applyImageStyle() {
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    /**
     * A logo is shown whole.
     */
    public ImageLoader applyLogoStyle() {
        this.scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public void into(final ImageView view) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        // The latest load on a view wins over any download still running for it.
        view.setTag(url);
        // A resource is shown at once and no download starts.
        if (resId != 0) {
            showResource(view, resId);
            return;
        }
        // The placeholder covers the view while the download runs and stays there if the download
        // fails.
        if (placeholderId != 0) {
            showResource(view, placeholderId);
        }
        // A null, empty or non-http(s) url stops here, after the placeholder is shown.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // Copies url into a final local, so the lambda and the tag check use the value from this
        // call even if the builder is changed later.
        final String target = url;
        Observable.fromCallable(() -> download(target)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        // A view that has been given a newer url in the meantime drops this stale
                        // result.
                        if (target.equals(view.getTag())) {
                            show(view, bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failure is only logged.
                        Log.w("ImageLoader", target + ": " + throwable.getMessage());
                    }
                });
    }

    /**
     * try-with-resources closes the response after the stream is decoded. Any exception thrown
     * here reaches the error consumer.
     */
    private Bitmap download(String url) throws Exception {
        try (Response response = EasyHttp.get(context).url(url).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image.
            if (bitmap == null) {
                throw new IllegalStateException("not an image");
            }
            return bitmap;
        }
    }

    private void showResource(ImageView view, int id) {
        // Circle mode needs a Bitmap to round. A resource that does not decode to a bitmap falls
        // back to setImageResource and is shown without rounding.
        Bitmap bitmap = circle ? BitmapFactory.decodeResource(context.getResources(), id) : null;
        if (bitmap != null) {
            show(view, bitmap);
        } else {
            view.setImageResource(id);
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (circle) {
            // setCircular sets the corner radius to half of the shorter side.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
    }
}
