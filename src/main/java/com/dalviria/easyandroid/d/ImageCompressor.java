/*
 * Builds one image-compression request through chained setters and hands the settings to
 * BitmapCompressor in a single call. with starts from JPEG, ARGB_8888, a 1080 by 1080 bound,
 * quality 80 and the directory from CacheUtils.getCacheDir. Each setter changes one field and
 * returns the same instance. The file becomes a Uri through UriUtils.fromFile before compression,
 * and the Async variants wrap the blocking calls in a deferred Observable.
 */
package com.dalviria.easyandroid.d;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.h.k.UriUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import java.io.File;

/**
 * 图片压缩
 */
public class ImageCompressor {
    private Context context;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private float maxWidth = 1080.0F;
    private float maxHeight = 1080.0F;
    private int quality = 80;
    private String destinationDirectory;

    private ImageCompressor(Context context) {
        this.context = context;
        // The default output folder is resolved once here; setDestinationDirectory replaces it
        // outright.
        this.destinationDirectory = CacheUtils.getCacheDir(context).getPath();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    /**
     * @param compressFormat 这个默认一般是JPG
     */
    public ImageCompressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    public ImageCompressor setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public ImageCompressor setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
        return this;
    }

    /**
     * 这边建议放子线程调用，下同
     *
     * @return 压缩后的文件
     */
    public File compressToFile(File file) {
        // Runs on the calling thread and reads the fields as they are at call time, so settings
        // changed later do not affect a finished call.
        return BitmapCompressor.compressToFile(context, UriUtils.fromFile(context, file), maxWidth,
                maxHeight, compressFormat, bitmapConfig, quality,
                destinationDirectory);
    }

    public Observable<File> compressToFileAsync(final File file) {
        // defer postpones compressToFile until subscription and repeats it for each subscriber; no
        // scheduler is applied here, so the work runs on whichever thread subscribes unless the
        // caller adds subscribeOn.
        return Observable.defer(new Supplier<ObservableSource<? extends File>>() {
            @Override
            public ObservableSource<? extends File> get() throws Throwable {
                return Observable.just(compressToFile(file));
            }
        });
    }

    public Bitmap compressToBitmap(File file) {
        // Unlike compressToFile, format, quality and destination directory are not passed, so only
        // the size bound and bitmap config affect the result.
        return BitmapCompressor.compressToBitmap(context, UriUtils.fromFile(context, file), maxWidth,
                maxHeight, bitmapConfig);
    }

    public Observable<Bitmap> compressToBitmapAsync(final File file) {
        return Observable.defer(new Supplier<ObservableSource<? extends Bitmap>>() {
            @Override
            public ObservableSource<? extends Bitmap> get() throws Throwable {
                return Observable.just(compressToBitmap(file));
            }
        });
    }

}
