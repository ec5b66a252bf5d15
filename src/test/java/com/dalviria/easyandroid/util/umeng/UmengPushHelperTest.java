/*
 * Robolectric tests for the push handler: each message is handed to PushAgent.deliver as the push
 * channel would hand it, then the test reads the started activity and the posted notifications.
 * The helper deliver idles the main looper for a fixed time and returns whatever activity was
 * started, or null. Messages with a pushTitle become notifications whose tap intent runs the
 * action. Untitled messages run their action immediately. Unparseable messages and download
 * messages sent while offline lead to neither.
 */
package com.dalviria.easyandroid.util.umeng;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.drabevex.dict.hanzi.ui.HanziDetailActivity;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class UmengPushHelperTest {
    /**
     * Deliberately left without its closing brace so tests can append more fields and then "}".
     */
    private static final String WEB = "{\"type\":\"url\",\"action\":\"http://127.0.0.1:18765/page/website\"";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests to count and read posted notifications.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    // Delivered as by the push channel, then handled.
    private Intent deliver(String custom) throws InterruptedException {
        PushAgent.getInstance(app).deliver(new UMessage(custom));
        // A fixed 15 rounds of 20 ms rather than polling, so the result may also be null and
        // callers can assert that nothing was started.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initPushKeepsToken() {
        String token = UmengPushHelper.getDeviceToken(app);
        // The token must be non-empty and also stored under the "umeng_device_token" preference.
        assertFalse(token.isEmpty());
        assertEquals(token, PreferenceUtils.getString(app, "umeng_device_token", ""));
    }

    @Test
    public void messageWithTitleBecomesNotificationThatRunsItsAction() throws Exception {
        // A titled message starts nothing directly; the HTML tags in its title are stripped to
        // plain text in the notification.
        assertNull(deliver(WEB + ",\"pushTitle\":\"<b>新功能</b>\",\"pushMessage\":\"内容\",\"msg_id\":\"m1\"}"));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("新功能", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The PendingIntent's saved intent is what a tap on the notification would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EasyWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/page/website", tap.getStringExtra("url"));

        // An app that is not installed still gets its notification.
        deliver("{\"type\":\"app\",\"action\":\"no.such.app\",\"pushTitle\":\"应用\",\"msg_id\":\"m2\"}");
        // One notification per message: the first plus the one for the uninstalled app.
        assertEquals(2, notifications.size());
    }

    @Test
    public void tapOfTitledClassMessageOpensThePageWithItsExtra() throws Exception {
        deliver("{\"type\":\"class\",\"action\":\"cn.drabevex.dict.hanzi.ui.HanziDetailActivity\",\"args\":\"zi=語\",\"pushTitle\":\"每日一字\",\"msg_id\":\"day-1\"}");
        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The detail activity is built from the tap intent; it must not finish, and args "zi=語"
        // must arrive as the "zi" extra.
        HanziDetailActivity page = Robolectric.buildActivity(HanziDetailActivity.class, tap).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("語", page.getIntent().getStringExtra("zi"));
    }

    @Test
    public void messageWithoutTitleRunsActionAtOnce() throws Exception {
        Intent intent = deliver(WEB + "}");
        assertEquals(EasyWebActivity.class.getName(), intent.getComponent().getClassName());
        // The untitled message opens the web screen directly, carrying the whole raw JSON as its
        // "args" extra.
        assertEquals(WEB + "}", intent.getStringExtra("args"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void offlineDownloadAndUnreadableMessagesAreDropped() throws Exception {
        // Text that is not JSON is dropped.
        assertNull(deliver("type=url&action=http://a"));
        // Offline from here, so the download message is dropped too.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(deliver("{\"type\":\"download\",\"action\":\"http://127.0.0.1:18765/a.apk\"}"));
        assertEquals(0, notifications.size());
    }
}
