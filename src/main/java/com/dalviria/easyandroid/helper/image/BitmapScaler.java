package com.dalviria.easyandroid.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes pictures sampled down to a requested size and scales bitmaps to fit a box.
 */
public class BitmapScaler {

    /**
     * The picture at filePath, for QR decoding, scaled to fit width x height; null when the file
     * is not a picture.
     */
    public static Bitmap createQrBitmap(String filePath, int width, int height) {
        Bitmap bitmap = decode(filePath, width, height);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = scaleBitmap(bitmap, width, height);
        bitmap.recycle();
        return scaled;
    }

    /** A new bitmap of the source scaled, up or down and keeping its ratio, to fit width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // createScaledBitmap hands back the source itself when the size is unchanged.
        return scaled == bitmap ? bitmap.copy(bitmap.getConfig(), true) : scaled;
    }

    /** A drawable resource decoded sampled down to no less than reqWidth x reqHeight. */
    public static Bitmap decodeBitmap(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** A picture file decoded sampled down to no less than reqWidth x reqHeight; null if none. */
    public static Bitmap decode(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** The largest power of two that keeps both sides at least the requested ones. */
    public static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
