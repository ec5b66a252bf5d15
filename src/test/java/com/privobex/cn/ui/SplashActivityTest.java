/*
 * Robolectric tests drive SplashActivity through the first-launch policy dialog, the storage
 * permission request, the timed hand-off to MainActivity and a tap on the splash image. launch
 * writes preferences and grants permissions in the shared application before it builds and resumes
 * the activity, so what one launch stores, such as the policy acceptance, carries into the next
 * launch in the same test. dialog, click and started idle the main looper so that posted work runs
 * before each assertion. started also waits in real time, because the hand-off depends on work
 * against StubServer that runs off the looper.
 */
package com.privobex.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalviria.easyandroid.EasyWebActivity;
import com.dalviria.easyandroid.dialog.EasyAlertDialogFragment;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Two permissions, so the denied result arrays in the permission test also hold two entries,
     * one for each.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Started once for the class; the splash gate test stops it and restarts it in a finally
     * block.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * accepted stores 1 as the acceptance, the value the agree button stores in the first test;
     * granted pre-grants PERMS so no request is made. When a flag is false nothing is written, and
     * setup() takes the activity through create, start and resume.
     */
    private SplashActivity launch(boolean accepted, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (accepted) {
            PreferenceUtils.putInt(app, "policy_agreement_allow_vercode", 1);
        }
        if (granted) {
            shadowOf(app).grantPermissions(PERMS);
        }
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Idling first lets a dialog shown through a fragment commit become attached. The loop keeps
     * the last added EasyAlertDialogFragment, so a dialog shown after an earlier one wins; it
     * returns null when none is showing.
     */
    private static EasyAlertDialogFragment dialog(SplashActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        EasyAlertDialogFragment last = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EasyAlertDialogFragment && fragment.isAdded()) {
                last = (EasyAlertDialogFragment) fragment;
            }
        }
        return last;
    }

    /**
     * The button is looked up in the dialog's own window, not in the activity's views; the idle
     * then runs what the click posts (dismiss, finish, a new request) before the caller asserts.
     */
    private static void click(EasyAlertDialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves a click no "fast click" after any earlier one. */
    static void ready() {
        while (ClickUtils.isFastClick()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves the looper clock a further 600 ms past the loop's last check, before the caller's
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Idles the main looper until the splash starts a screen or the time is up. */
    private static Intent started(SplashActivity activity, long millis) throws InterruptedException {
        // Uses the wall clock rather than looper time because the splash waits on threads that
        // reach StubServer. Each round idles, takes the next started intent (taking it removes
        // it), and otherwise sleeps 100 ms; it returns null once millis have passed.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void firstLaunchPolicyDialog_disagreeCloses_agreeRunsSplashToMain() throws Exception {
        // Permissions are granted here, so the policy dialog is the only gate in play.
        SplashActivity first = launch(false, true);
        EasyAlertDialogFragment policy = dialog(first);
        assertNotNull(policy);
        // Disagreeing finishes the activity and leaves the acceptance at the default of 0.
        click(policy, com.dalviria.easyandroid.R.id.easy_dialog_button_negative);
        assertTrue(first.isFinishing());
        assertEquals(0, PreferenceUtils.getInt(first, "policy_agreement_allow_vercode", 0));

        SplashActivity second = launch(false, true);
        policy = dialog(second);
        // The agreement and policy links open their web pages.
        CharSequence content = ((TextView) policy.getDialog().findViewById(com.dalviria.easyandroid.R.id.easy_dialog_content)).getText();
        ClickableSpan[] links = ((Spanned) content).getSpans(0, content.length(), ClickableSpan.class);
        // Two links are expected; index 1 is the policy link, checked by the url suffix below.
        assertEquals(2, links.length);
        links[1].onClick(policy.getDialog().findViewById(com.dalviria.easyandroid.R.id.easy_dialog_content));
        Intent web = shadowOf(second).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/page/policy"));

        // Agreeing stores 1 and lets the splash go on; the main screen may take up to 10 s to
        // start.
        click(policy, com.dalviria.easyandroid.R.id.easy_dialog_button_positive);
        assertEquals(1, PreferenceUtils.getInt(second, "policy_agreement_allow_vercode", 0));
        Intent main = started(second, 10000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void policyVersionGate_acceptedSkipsDialog_raisedVersionAsksAgain() {
        SplashActivity accepted = launch(true, true);
        assertNull(dialog(accepted));
        // Finished, so its ticks start nothing in the tests after it.
        accepted.finish();
        // Writing 2 puts the required version above the stored acceptance of 1, so the dialog
        // comes back.
        PreferenceUtils.putInt(RuntimeEnvironment.getApplication(), "policy_agreement_vercode", 2);
        assertNotNull(dialog(launch(true, true)));
    }

    @Test
    public void permissionDenied_rationaleAsksAgain_cancelCloses() {
        // Not granted, so the launch itself requests PERMS and the shadow records that request.
        SplashActivity activity = launch(true, false);
        // With a rationale allowed, the first denial is followed by a dialog instead of a close.
        for (String perm : PERMS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Positive asks again; assertNotSame confirms that a new request was recorded.
        click(dialog(activity), com.dalviria.easyandroid.R.id.easy_dialog_button_positive);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        click(dialog(activity), com.dalviria.easyandroid.R.id.easy_dialog_button_negative);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashGate_failedLoginOrOfflineOpensAfterMinimum() throws Exception {
        // With the server down, the token login fails.
        StubServer.stop();
        try {
            // Online, a failed token login still lets the main screen open after the minimum.
            long start = System.currentTimeMillis();
            SplashActivity online = launch(true, true);
            assertNotNull(started(online, 10000));
            // The screen must not open before the 2500 ms minimum that the test name refers to.
            assertTrue(System.currentTimeMillis() - start >= 2500);
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network makes the second launch run offline.
            shadowOf(manager).setActiveNetworkInfo(null);
            start = System.currentTimeMillis();
            SplashActivity offline = launch(true, true);
            assertNotNull(started(offline, 10000));
            assertTrue(System.currentTimeMillis() - start >= 2500);
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void splashImageWithAction_opensMainWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(app, "splash_image", "http://127.0.0.1:18765/image/splash.png");
        PreferenceUtils.putString(app, "splash_type", "url");
        PreferenceUtils.putString(app, "splash_action", "http://127.0.0.1:18765/page/website");
        // Keeps the image click below from counting as a fast click.
        ready();
        SplashActivity activity = launch(true, true);
        activity.findViewById(cn.drabevex.android.R.id.splash_image).performClick();
        // The tap starts MainActivity at once, with no wait, and passes the stored splash type and
        // action as extras.
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("url", main.getStringExtra("splash_type"));
        assertEquals("http://127.0.0.1:18765/page/website", main.getStringExtra("splash_action"));
    }
}
