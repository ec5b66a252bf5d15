/*
 * Robolectric tests for the settings screen in a zh-rCN locale, each starting StubServer and
 * building a fresh activity first. Tests tap rows through open(), which waits out the ClickUtils
 * fast-click guard before tapping and returns the next started activity. They then check the
 * intent, toast, dialog, clipboard text or push behaviour that follows. Work done off the main
 * thread is awaited with waitUntil, which keeps running the main looper until a condition holds.
 */
package com.dalviria.easyandroid.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.*;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import cn.drabevex.android.R;
import cn.drabevex.android.feedback.FeedbackActivity;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class EasySettingActivityTest {
    /**
     * Shared by every test; the same Application object is passed to PreferenceUtils, CacheUtils,
     * ClipboardUtils and PushAgent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive lifecycle steps such as pause().resume() on the activity built in
     * setUp.
     */
    private ActivityController<EasySettingActivity> controller;
    private EasySettingActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // Granted before setup() so the activity is created with the permission already held.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        controller = Robolectric.buildActivity(EasySettingActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 seconds, then the assertion fails. Each
     * round idles the main looper so results posted from background threads get delivered before
     * the next check.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 250);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    // Apart from earlier taps (of any test), so that ClickUtils lets it through.
    public static void click(View view) {
        // Advancing the looper clock by whole seconds moves the time ClickUtils compares against,
        // without any real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (ClickUtils.isFastClick()) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second after the guard clears, before the real tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs whatever the click posted, such as a started activity or a toast, before the caller
        // inspects it.
        shadowOf(getMainLooper()).idle();
    }

    // An app taking the intents of the filter.
    public static void install(String pkg, IntentFilter filter) {
        // The component is invented from the package name: "a.market" gives "a.market.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registered first so the filter has an activity to attach to; the package manager can
        // then resolve intents matching the filter.
        manager.addActivityIfNotPresent(main);
        manager.addIntentFilterForActivity(main, filter);
    }

    /**
     * Returns null when the tap started no activity.
     */
    private Intent open(int id) {
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsFollowConfigAndOpenTheirScreens() {
        // With default config the feedback row is shown and the app-recommend row hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_feedback).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_app_recommend).getVisibility());
        assertEquals(FeedbackActivity.class.getName(), open(R.id.setting_feedback).getComponent().getClassName());
        assertEquals(EasyAboutActivity.class.getName(), open(R.id.setting_about).getComponent().getClassName());
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // Without a handler for market: links the rating row would have nothing to resolve its
        // intent to.
        install("a.market", market);
        assertEquals("market://details?id=" + app.getPackageName(), open(R.id.setting_haoping).getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.setting_goods_search_clipboard_dialog_switch).getVisibility());

        // The row's visibility is read when the activity is created, so the flag is set and a new
        // activity is built; controller still refers to the old one.
        PreferenceUtils.putString(app, "setting_app_recommend_layout_visible", "1");
        activity = Robolectric.buildActivity(EasySettingActivity.class).setup().get();
        Intent web = open(R.id.setting_app_recommend);
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        // The web screen gets its address through the "url" extra.
        assertEquals(app.getString(R.string.url_ad_list), web.getStringExtra("url"));
    }

    @Test
    public void checkUpdateOnlineOffersNewerVersionAndOfflineTellsSo() throws Exception {
        // The first tap is made online and shows the begin toast; the update dialog then arrives
        // asynchronously.
        open(R.id.setting_check_update);
        assertEquals(app.getString(R.string.tips_check_update_begin), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A null active network makes the device look offline for the second tap.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(R.id.setting_check_update);
        assertEquals(app.getString(R.string.tips_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // A file placed in the cache directory so clearing has something to remove.
        File file = new File(CacheUtils.getCacheDir(app), "old.txt");
        assertTrue(file.createNewFile());
        open(R.id.setting_clear_cache);
        // Deletion finishes off the main thread, so both the missing file and the finish toast are
        // polled for.
        waitUntil(() -> !file.exists() && app.getString(R.string.tips_cache_clear_finish).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareAppShowsBoardWithShortUrlAndQrImage() throws Exception {
        open(R.id.setting_share);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The share board lists 7 items; item 5 copies a share text to the clipboard.
        assertEquals(7, board.getItems().length);
        board.clickOnItem(5);
        String text = ClipboardUtils.getText(app).toString();
        assertTrue(text, text.matches("繁简转换 \n.*\n\\Qhttp://127.0.0.1:18765/\\E.+"));
    }

    @Test
    public void pushSwitchFollowsSystemSettingAndTurnsPushOnOff() throws Exception {
        SwitchCompat pushSwitch = activity.findViewById(R.id.setting_push_switch);
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.setNotificationsEnabled(false);
        // The switch reflects the system notification setting on resume, so pause and resume make
        // it re-read the disabled state.
        controller.pause().resume();
        // While notifications are off, tapping the switch sends the user to the app details
        // settings and leaves it unchecked.
        click(pushSwitch);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(pushSwitch.isChecked());
        // A url-type push message pointing at the server's root page.
        UMessage message = new UMessage("{\"type\":\"url\",\"action\":\"http://127.0.0.1:18765/\"}");
        PushAgent.getInstance(app).deliver(message);
        // A fixed wait is used because waitUntil cannot wait for something not to happen.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // With notifications disabled the delivered message starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        manager.setNotificationsEnabled(true);
        controller.pause().resume();
        assertTrue(pushSwitch.isChecked());
        PushAgent.getInstance(app).deliver(message);
        // With notifications enabled the same message opens its url.
        waitUntil(() -> shadowOf(app).getNextStartedActivity() != null);
    }
}
