/*
 * Checks a preload request against a local stub server. A good answer stores settings in
 * preferences under the types the splash reads, and with the server stopped the callback still
 * arrives with a non-zero code and no data. load polls up to 500 rounds, each running main-looper
 * tasks and then sleeping 10 ms, so it waits about five seconds at most and returns null if no
 * answer came.
 */
package cn.drabevex.android.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalviria.easyandroid.data.model.DataResult;
import com.dalviria.easyandroid.helper.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PreloadApiTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DataResult<Preload> load() throws InterruptedException {
        AtomicReference<DataResult<Preload>> result = new AtomicReference<>();
        PreloadApi.load(context, result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void settingsAreKeptUnderTheirTypesAndAFailureStillAnswers() throws Exception {
        StubServer.start();
        assertEquals(0, load().code);
        // The splash reads the policy version as an int and the image as a url string.
        assertEquals(1, PreferenceUtils.getInt(context, "policy_agreement_vercode", 0));
        assertTrue(PreferenceUtils.getString(context, "splash_image", "").startsWith("http://127.0.0.1:18765/"));

        // Stopping the server makes the request fail; the finally block restarts it even when an
        // assertion fails, so later tests still find it running.
        StubServer.stop();
        try {
            DataResult<Preload> failed = load();
            assertNotEquals(0, failed.code);
            assertNull(failed.data);
        } finally {
            StubServer.start();
        }
    }
}
