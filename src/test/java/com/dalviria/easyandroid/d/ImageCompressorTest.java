/*
 * Compresses a generated 3000 x 2000 PNG through the ImageCompressor builder and checks the
 * result's size, format and location. setUp writes the source picture, and bounds reads each
 * result back without decoding pixels. Both the file and bitmap outputs, and the synchronous and
 * Rx variants, must keep the aspect ratio and fit inside the given limits.
 */
package com.dalviria.easyandroid.d;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.dalviria.easyandroid.helper.storage.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void setUp() throws Exception {
        Bitmap big = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        big.eraseColor(Color.rgb(30, 136, 229));
        photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Decodes only the header, because inJustDecodeBounds leaves the pixels unallocated, and
     * returns a string such as "600x400 image/webp" so one assertion covers both size and format.
     */
    private static String bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight + " " + options.outMimeType;
    }

    @Test
    public void compressesToFileWithinMaxSizeInFormatAsked() throws Exception {
        File out = new File(context.getFilesDir(), "out");
        File file = ImageCompressor.with(context).setMaxWidth(600).setMaxHeight(600)
                .setCompressFormat(Bitmap.CompressFormat.WEBP).setDestinationDirectory(out.getPath())
                .compressToFile(photo);
        // The output keeps the source's base name and takes its extension from the requested
        // format: photo.png becomes photo.webp.
        assertEquals(new File(out, "photo.webp"), file);
        // Width is the tighter limit: 600 / 3000 = 0.2, so the height becomes 2000 * 0.2 = 400.
        assertEquals("600x400 image/webp", bounds(file));
        // Defaults: JPEG into the cache folder, fitted to 1080 x 1080.
        File jpeg = ImageCompressor.with(context).compressToFileAsync(photo).blockingFirst();
        // Canonical paths are compared because the cache folder may be reached through a different
        // path form.
        assertEquals(new File(CacheUtils.getCacheDir(context), "photo.jpg").getCanonicalPath(), jpeg.getCanonicalPath());
        // The default limits give 1080 / 3000 = 0.36, and 2000 * 0.36 = 720.
        assertEquals("1080x720 image/jpeg", bounds(jpeg));
    }

    @Test
    public void compressesToBitmapAndLeavesSmallPicturesAtTheirSize() {
        // Here height is the tighter limit: 100 / 2000 = 0.05, so the width becomes 3000 * 0.05 =
        // 150.
        Bitmap bitmap = ImageCompressor.with(context).setMaxWidth(500).setMaxHeight(100)
                .setBitmapConfig(Bitmap.Config.RGB_565).compressToBitmapAsync(photo).blockingFirst();
        assertEquals(150, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());

        Bitmap same = ImageCompressor.with(context).setMaxWidth(5000).setMaxHeight(5000).compressToBitmap(photo);
        // Limits larger than the source leave it at 3000 wide, so the picture is never enlarged.
        assertEquals(3000, same.getWidth());
    }
}
