/*
 * Checks that a short-url request refused by the stub server still hands back the long url as its
 * data. shorten waits in up to 500 rounds of running main-looper tasks and sleeping 10 ms, and
 * returns null if no result arrived.
 */
package cn.drabevex.android.shorturl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalviria.easyandroid.http.model.HttpResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShortUrlServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts the server once for every test in the class.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private HttpResult<ShortUrl> shorten(String url) throws InterruptedException {
        AtomicReference<HttpResult<ShortUrl>> result = new AtomicReference<>();
        ShortUrlService.shorten(context, url, result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void aRefusedUrlStillCarriesTheLongOne() throws Exception {
        // The share screens read data before the code, so a refused url still carries it.
        HttpResult<ShortUrl> refused = shorten("not a url");
        // Only the code marks the refusal; getShortUrl returns the input unchanged, so a caller
        // that ignores the code still has a usable url.
        assertNotEquals(0, refused.code);
        assertEquals("not a url", refused.data.getShortUrl());
    }
}
