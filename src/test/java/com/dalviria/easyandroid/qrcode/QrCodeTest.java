/*
 * Round-trips QR codes through the library. Blank or missing pictures decode to empty text. A
 * generated QR card, handed to the scanner through its picture-pick path via
 * ImageSelectorActivity, must come back as the original URL. save writes bitmaps to PNG files, and
 * await idles the main looper while the asynchronous decode runs.
 */
package com.dalviria.easyandroid.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.imageselector.ImageSelector;
import com.dalviria.easyandroid.imageselector.ImageSelectorActivity;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    /**
     * Contains non-ASCII characters, so the round trip also checks that the text survives encoding
     * and decoding unchanged.
     */
    private static final String URL = "http://127.0.0.1:18765/s/Ab3x?w=繁简";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the bitmap as a PNG into the cache folder and returns its path, the form both the
     * decoder and the image selector work with.
     */
    private String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * verifyQrCodeText reports through a callback, so this waits until a Result has been set and
     * then returns its text.
     */
    private String decode(String path) throws Exception {
        AtomicReference<Result> result = new AtomicReference<>();
        QrCodeUtils.verifyQrCodeText(context, path, result::set);
        await(() -> result.get() != null);
        return result.get().getText();
    }

    /**
     * Polls up to 400 times at 25 ms, roughly ten seconds, idling the main looper each round so
     * work posted there runs. It returns quietly on timeout and leaves the caller's assertion to
     * fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pictureWithoutCodeOrNoPathGivesEmptyText() throws Exception {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A picture with no code yields an empty string, and so does an empty path.
        assertEquals("", decode(save(blank, "blank.png")));
        assertEquals("", decode(""));
    }

    @Test
    public void qrCardDecodesBackThroughScannerPicturePick() throws Exception {
        // The DECODE_PICTURE extra is set on the start intent of the activity under test.
        Intent start = new Intent(context, ZxingCaptureActivity.class).putExtra("DECODE_PICTURE", true);
        ZxingCaptureActivity activity = Robolectric.buildActivity(ZxingCaptureActivity.class, start).setup().get();
        assertNotNull(activity.findViewById(R.id.zxing_barcode_scanner));
        // The title bar's third child holds the icons. Its first child is the torch toggle, whose
        // selected state flips on each click.
        ViewGroup icons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(2);
        View torch = icons.getChildAt(0);
        torch.performClick();
        assertTrue(torch.isSelected());
        torch.performClick();
        assertFalse(torch.isSelected());

        // The second icon asks for a picture: it starts ImageSelectorActivity for a result, which
        // Robolectric records instead of launching.
        icons.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), pick.getComponent().getClassName());

        String card = save(QrCodeUtils.createQrCodeBitmap(context, "扫码查看详细解释", URL), "card.png");
        // The selector is built separately because Robolectric does not launch started activities.
        // On setup it starts its own picker for a result, which is answered below with the card's
        // file Uri.
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class).setup().get();
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(card))));
        // Receiving the picked Uri makes the selector finish, returning the file path through
        // ImageSelector's result extras.
        assertTrue(selector.isFinishing());
        Intent picked = shadowOf(selector).getResultIntent();
        assertEquals(card, ImageSelector.getResults(picked).get(0));

        // Feeds the selector's result into the capture activity's pending request. The picture is
        // decoded asynchronously, so the test waits for the activity to finish with RESULT_OK and
        // the URL under Intents.Scan.RESULT.
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(URL, shadow.getResultIntent().getStringExtra(Intents.Scan.RESULT));
    }
}
