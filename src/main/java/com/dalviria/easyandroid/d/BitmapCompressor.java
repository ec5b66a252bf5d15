/*
 * Shrinks a picture read through the content resolver. compressToBitmap first reads only the
 * bounds, works out a target size within the limits, decodes with the sample size from
 * BitmapScaler, then rescales to the exact size. compressToFile writes that bitmap in the chosen
 * format and frees it. A read or write failure gives null.
 */
package com.dalviria.easyandroid.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dalviria.easyandroid.helper.image.BitmapScaler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes a picture sampled and scaled down to fit a maximum size, and writes it compressed.
 */
public class BitmapCompressor {

    /**
     * The picture compressed into destinationDirectory, under its own name with the extension of
     * the format; null when it can't be read or written.
     */
    public static File compressToFile(Context context, Uri uri, float maxWidth, float maxHeight,
                               Bitmap.CompressFormat compressFormat, Bitmap.Config bitmapConfig,
                               int quality, String destinationDirectory) {
        Bitmap bitmap = compressToBitmap(context, uri, maxWidth, maxHeight, bitmapConfig);
        if (bitmap == null) {
            return null;
        }
        // For example, a uri ending in "IMG_01.jpeg" written as JPEG gives "IMG_01.jpg". A name
        // such as ".hidden" keeps its whole name, because lastIndexOf returns 0.
        String name = uri.getLastPathSegment();
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // Any format other than PNG or JPEG is named .webp.
        String extension = compressFormat == Bitmap.CompressFormat.PNG ? ".png"
                : compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File directory = new File(destinationDirectory);
        directory.mkdirs();
        // An existing file of the same name is overwritten.
        File file = new File(directory, name + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is local, so it is freed both after a successful write and after a failed
            // one.
            bitmap.recycle();
        }
    }

    /** The picture decoded sampled and scaled down, keeping its ratio, to fit maxWidth x maxHeight. */
    public static Bitmap compressToBitmap(Context context, Uri uri, float maxWidth, float maxHeight, Bitmap.Config bitmapConfig) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size and allocates no pixels. That stream is then
            // closed, and a fresh one is opened for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // A zero size means the data could not be decoded as a picture.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // The ratio is capped at 1, so small pictures are never enlarged. For example,
            // 4000x3000 with limits of 1280x1280 gives min(0.32, 0.4267) = 0.32, which is
            // 1280x960.
            float ratio = Math.min(1f, Math.min(maxWidth / options.outWidth, maxHeight / options.outHeight));
            // Truncation can reach 0 for a very thin picture, so at least one pixel is kept on
            // each side.
            int width = Math.max(1, (int) (options.outWidth * ratio));
            int height = Math.max(1, (int) (options.outHeight * ratio));
            // Sampling cuts memory during the decode; the exact size comes from the rescale below.
            options.inSampleSize = BitmapScaler.sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = bitmapConfig;
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // When sampling already reached the exact size, no second bitmap is made.
            if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
                return bitmap;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // The sampled bitmap is freed once the scaled copy exists.
            bitmap.recycle();
            return scaled;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
