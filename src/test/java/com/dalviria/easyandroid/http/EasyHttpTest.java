/*
 * Exercises EasyHttp against a local stub server started once for the class. It checks that a
 * download lands on disk and that a failed one leaves nothing behind, and that query parameters
 * are encoded. It also checks that an error status or a non-JSON body surfaces as an error, both
 * from the blocking call and from the Rx observable.
 */
package com.dalviria.easyandroid.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalviria.easyandroid.http.utils.FileDownloadUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EasyHttpTest {
    /**
     * The address StubServer listens on. Other tests in the program use the same host and port.
     */
    private static final String SERVER = "http://127.0.0.1:18765";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs once before all tests, so the server is shared by every test in the class.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void downloadsAFileToTheCacheAndBuildsUrlsWithParameters() throws Exception {
        File dir = new File(context.getCacheDir(), "audio");
        File file = FileDownloadUtils.saveFile(context, EasyHttp.get(context).url(SERVER + "/audio/zhong1.wav").execute(), dir, "zhong1.wav");
        // A WAV file begins with the ASCII bytes "RIFF", so this confirms that the body was
        // actually written to the file.
        assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));

        try {
            FileDownloadUtils.saveFile(context, EasyHttp.get(context).url(SERVER + "/audio/none9.wav").execute(), dir, "none9.wav");
            fail();
        } catch (IOException expected) {
            // A missing resource makes saveFile throw IOException and leaves no file under the
            // requested name.
            assertFalse(new File(dir, "none9.wav").exists());
        }

        String url = EasyHttp.getUrl(context, SERVER + "/share/x?d=share").param("uid", "a b").param("pkgname", "p").toString();
        // The base URL already has a query, so each param is appended after "&". A space is
        // encoded as %20, not as "+".
        assertTrue(url, url.startsWith(SERVER + "/share/x?d=share&") && url.contains("&uid=a%20b") && url.contains("&pkgname=p"));
    }

    @Test
    public void errorStatusAndBadJsonAreErrors() throws Exception {
        try {
            EasyHttp.post(context).url(SERVER + "/no/such/api").executeToJson();
            fail();
        } catch (IOException expected) {
            // The IOException message carries the 404 status code.
            assertTrue(expected.getMessage().contains("404"));
        }

        // An html page where JSON is expected reaches the error consumer on the main thread.
        AtomicReference<Throwable> error = new AtomicReference<>();
        EasyHttp.get(context).url(SERVER + "/page/website").observeToJson().subscribe(json -> fail(), error::set);
        // Polls up to 300 times, about 10 ms apart, for roughly three seconds. Each round idles
        // the main looper so the error the observable delivers on the main thread can arrive.
        for (int i = 0; i < 300 && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A JSON parse failure reaches the consumer as a RuntimeException.
        assertTrue(error.get() instanceof RuntimeException);
    }
}
