/*
 * Decodes QR codes from an image file or a bitmap, and draws a QR code with one caption line under
 * it into a new bitmap. A file path is loaded into a bitmap and handed to the asynchronous
 * decoder. The decoder retries at growing scales on an io thread and delivers one Result to the
 * consumer on the main thread. A Result with empty text stands for every failure, from a missing
 * image to a stream error, so callers test the text rather than null.
 */
package com.dalviria.easyandroid.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.image.BitmapScaler;
import com.dalviria.easyandroid.util.res.DensityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * Empty imagePath returns an empty Result at once on the calling thread; anything the consumer
     * throws there is swallowed.
     */
    public static void verifyQrCodeText(Context context, final String imagePath, final Consumer<Result> consumer) {

        if (TextUtils.isEmpty(imagePath) && consumer != null) {
            try {
                consumer.accept(new Result("", new byte[]{}, new ResultPoint[]{}, BarcodeFormat.QR_CODE));
            } catch (Throwable throwable) {
            }
            return;
        }

        // The screen width and twice that width are passed as the target size for loading the
        // image.
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        Bitmap qrBitmap = BitmapScaler.createQrBitmap(imagePath, width, width * 2);

        decodeQrCodeAsync(context, qrBitmap, consumer);
    }

    public static void decodeQrCodeAsync(final Context context, final Bitmap bitmap, final Consumer<Result> consumer) {

        // An absent or zero-width bitmap is answered at once on the caller's thread with the empty
        // Result. Any exception from the consumer is discarded.
        if ((bitmap == null || bitmap.getWidth() <= 0) && consumer != null) {
            try {
                consumer.accept(new Result("", new byte[]{}, new ResultPoint[]{}, BarcodeFormat.QR_CODE));
            } catch (Throwable throwable) {
            }
            return;
        }

        // defer runs the decode loop only on subscription, so the loop executes on the io
        // scheduler.
        Observable.defer(new Supplier<ObservableSource<Result>>() {
            @Override
            public ObservableSource<Result> get() throws Throwable {
                final int width = context.getResources().getDisplayMetrics().widthPixels;
                // Tries eleven sizes, growing the width by a tenth of the screen width each time.
                // With a 500 px bitmap on a 1080 px screen the widths are 500, 608, 716 and so on
                // up to 1580, each paired with twice that as height.
                for (int i = 0; i <= 10; i++) {
                    int scaleWidth = (bitmap.getWidth() + (i * width / 10));
                    Bitmap scaleBitmap = BitmapScaler.scaleBitmap(bitmap, scaleWidth, scaleWidth * 2);

                    int mWidth = scaleBitmap.getWidth();
                    int mHeight = scaleBitmap.getHeight();
                    int[] mPixels = new int[mWidth * mHeight];

                    scaleBitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);

                    RGBLuminanceSource source = new RGBLuminanceSource(mWidth, mHeight, mPixels);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

                    Result result = null;
                    // 解码设置编码方式为：utf-8
                    Hashtable<DecodeHintType, String> hintMap = new Hashtable<DecodeHintType, String>();
                    hintMap.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                    try {
                        // A failed decode throws and is dropped, leaving result null so the next,
                        // larger scale is tried. The scaled copy is recycled either way.
                        result = new MultiFormatReader().decode(binaryBitmap, hintMap);
                    } catch (Exception e) {
                    } finally {
                        scaleBitmap.recycle();
                    }
                    if (result != null) {
                        // The input bitmap is recycled on success and after the last failed
                        // attempt, so callers must not reuse it once it is passed in.
                        bitmap.recycle();
                        return Observable.just(result);
                    }
                }

                bitmap.recycle();
                return Observable.just( new Result("", new byte[]{}, new ResultPoint[]{}, BarcodeFormat.QR_CODE));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Throwable {
                        if (consumer != null) {
                            consumer.accept(result);
                        }
                    }
                }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors from the deferred block, including one thrown by the consumer
                        // above, become the empty Result instead of propagating.
                        if (consumer != null) {
                            consumer.accept(new Result("", new byte[]{}, new ResultPoint[]{}, BarcodeFormat.QR_CODE));
                        }
                    }
                });

    }

    /*
    ------------------------------------------------------------------------
    文字 长按立即扫码 写在最下面
    ------------------------------------------------------------------------
    */
    public static Bitmap createQrCodeBitmap(Context context, String hintStr, String text) {
        // Uses the full screen width, a 20 dp padding and a white background, which selects the
        // item text color below.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int hintStrpadding = DensityUtils.dp2px(context, 20.0f);
        int backgroundColor = Color.WHITE;
        return createQrCodeBitmapSized(context, hintStr, text, width, hintStrpadding, backgroundColor);
    }

    /**
     * Draws onto one bitmap of the given width: a centred square QR code a quarter of that width,
     * padded above and below, with one line of hint text under it. With width 1080 and padding 60,
     * the code is 270 px square, its left edge is at 405, and the bitmap height is 120 + 270 plus
     * the line height.
     */
    public static Bitmap createQrCodeBitmapSized(Context context, String hintStr, String text, int width, int hintStrpadding, int backgroundColor) {

        // 设置文字画笔
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(width / 25.0f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);//消除锯齿
        textPaint.setFakeBoldText(true);//加粗
        //设置字体颜色：白色背景用条目文字颜色，其他背景用白色
        textPaint.setColor(backgroundColor == Color.WHITE ? ContextCompat.getColor(context, R.color.easy_item_text) : Color.WHITE);
        // 获取恰好显示一行文字时需要的矩形的高度
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The full line height, from the font's top to its bottom, sizes the bitmap and also
        // places the baseline.
        float textHeight = fm.bottom - fm.top;

        int qrcodeWidth = width / 4;
        int hintHeight = (int) (hintStrpadding * 2 + qrcodeWidth + textHeight);

        Bitmap bgbitmap = Bitmap.createBitmap(width, hintHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgbitmap);
        // If encoding fails below, this bitmap is still returned, filled only with this color.
        canvas.drawColor(backgroundColor);

        // 创建二维码位图
        float qrcodeLeft = (width - qrcodeWidth) / 2.0f;
        float qrcodeTop = 0.0f + hintStrpadding;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.MARGIN, 1);
            // UTF-8, as the decoder reads it.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeWidth, hints);
            canvas.drawBitmap(bitmap, qrcodeLeft, qrcodeTop, new Paint());

            // 绘制文字
            //居中显示
            float baselineX = width / 2.0f;
            // The baseline sits one full line height below the code's bottom edge; the bottom
            // padding leaves room for the descent.
            float baselineY = qrcodeTop + bitmap.getHeight() + textHeight;
            // An empty hint falls back to the string resource.
            canvas.drawText(TextUtils.isEmpty(hintStr) ? context.getString(R.string.tips_long_press_to_scan) : hintStr, baselineX, baselineY, textPaint);

            bitmap.recycle();
        } catch (WriterException e) {
        }

        return bgbitmap;
    }
}
