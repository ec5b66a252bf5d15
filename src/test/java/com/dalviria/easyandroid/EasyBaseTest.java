/*
 * Robolectric tests for the base classes of the easyandroid library. The Screen and Page
 * subclasses count calls to loadData and loadAd, so the tests can see when EasyActivity and
 * EasyFragment trigger them. Further tests cover EasyTypeAction launches, the relay, web and main
 * screens that act on extras, the EasyPermission callback order through the Log helper, and
 * EasyPopupBuilder. Log writes to the per-instance log list, so within one test the entries from
 * several deny calls add up in call order.
 */
package com.dalviria.easyandroid;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.popup.EasyPopupBuilder;
import com.dalviria.easyandroid.popup.EasyPopupWindow;
import com.dalviria.easyandroid.ui.EasyMainActivity;
import com.dalviria.easyandroid.view.viewpager.EasyViewPager;
import com.dalviria.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyBaseTest {
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * With a "finish" extra the screen finishes before setting any content, which lets the test
     * check that the base class then skips loading.
     */
    public static class Screen extends EasyActivity {
        int loads;

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getIntent().hasExtra("finish")) finish();
            else setContentView(new FrameLayout(this));
        }

        /**
         * Counts how often the base class asks for data.
         */
        public void loadData() { loads++; }
    }

    public static class Page extends EasyFragment {
        int ads;

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        /**
         * Counts how often the base class asks for an ad.
         */
        public void loadAd() { ads++; }
    }

    private static Screen screen() {
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void activityLoadsOnceContentIsSetAndNotWhenFinishing() {
        Screen screen = screen();
        // Once content is set, the base class marks the screen initialized and calls loadData
        // exactly once.
        assertTrue(screen.initialized && screen.loads == 1);
        screen.finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
        assertTrue(screen.isFinishing());

        Screen closed = Robolectric.buildActivity(Screen.class, new Intent().putExtra("finish", true)).setup().get();
        // A screen that finished in onCreate is neither initialized nor loaded.
        assertFalse(closed.initialized || closed.loads > 0);
    }

    @Test
    public void pagerPageKeepsArgumentsAndLoadsAdWhenFirstShown() {
        Screen screen = screen();
        List<Page> pages = new ArrayList<>();
        EasyViewPager pager = new EasyViewPager(screen);
        // Fragment pages are attached to the pager by its view id, so the pager needs one before
        // the adapter is set.
        pager.setId(R.id.main_viewpager);
        screen.setContentView(pager);
        pager.setAdapter(new EasyViewPagerFragmentAdapter<String>(screen.getSupportFragmentManager(), List.of("a", "b")) {
            public Fragment createFragment(int position) {
                // Pages are created in position order, so position indexes the list, and
                // putArgument returns the fragment so it can be cast back to Page.
                pages.add((Page) new Page().putArgument("themeColor", "#63CEFF"));
                return pages.get(position);
            }
        });
        // Draining the looper runs the pending fragment transactions that create the pages.
        shadowOf(Looper.getMainLooper()).idle();
        Page first = pages.get(0), second = pages.get(1);
        // The first page has its activity and root view set, is visible and has loaded one ad.
        assertTrue(first.activity == screen && first.rootView != null && first.visibleToUser && first.ads == 1);
        // The themeColor argument becomes the page's titlebarColor.
        assertEquals("#63CEFF", first.titlebarColor);
        // The neighbouring page is created and initialized but not visible, so it has no ad yet.
        assertTrue(second.initialized && !second.visibleToUser && second.ads == 0);
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the second page loads its ad once, and returning to the first page does not load
        // the first ad again.
        assertTrue(first.visibleToUser && !second.visibleToUser && first.ads == 1 && second.ads == 1);
    }

    @Test
    public void typedActionsStartTheirTargets() {
        Screen screen = screen();
        ShadowActivity shadow = shadowOf(screen);
        // With the "class" type, the leading dot is resolved against pkgname and the
        // percent-encoded zi parameter arrives decoded as 字, and because request code 7 is given
        // the launch is for a result.
        assertTrue(EasyTypeAction.start(screen, "", "class", ".ui.MainActivity", "pkgname=com.privobex.cn&zi=%E5%AD%97", 7));
        // The same launch can be read both as a start for result and as a plain start.
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
        Intent page = shadow.getNextStartedActivity();
        assertEquals("com.privobex.cn.ui.MainActivity", page.getComponent().getClassName());
        assertEquals("字", page.getStringExtra("zi"));

        String qq = "com.tencent.mobileqq", uri = "mqqapi://card/show_pslcard?uin=1";
        // The "action" type returns false when nothing in the named package handles the URI.
        assertFalse(EasyTypeAction.startAction(screen, "", "action", uri, "pkgname=" + qq));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = qq;
        info.activityInfo.name = "Card";
        // Once an activity in that package resolves ACTION_VIEW for the URI, the launch succeeds
        // and the intent is bound to the package.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(qq), info);
        assertTrue(EasyTypeAction.startAction(screen, "", "action", uri, "pkgname=" + qq));
        assertEquals(qq, shadow.getNextStartedActivity().getPackage());

        // The "app" type, an unknown type and a "url" type with an empty address all return false,
        // and none of them starts anything.
        assertFalse(EasyTypeAction.startAction(screen, "", "app", "com.tencent.mm") || EasyTypeAction.startAction(screen, "", "other", "x")
                || EasyTypeAction.startAction(screen, "", "url", ""));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void actionScreensRunTheirExtras() {
        Intent extras = new Intent().putExtra("type", "url").putExtra("action", "http://127.0.0.1:18765/n").putExtra("title", "通知");
        EasyTypeActionActivity relay = Robolectric.buildActivity(EasyTypeActionActivity.class, extras).setup().get();
        // The relay activity passes its extras on and finishes right away.
        assertTrue(relay.isFinishing());
        EasyWebActivity page = Robolectric.buildActivity(EasyWebActivity.class, shadowOf(relay).getNextStartedActivity()).setup().get();
        // The web screen takes the title extra as its title and loads the action URL.
        assertEquals("通知:http://127.0.0.1:18765/n", page.getTitle() + ":" + shadowOf(page.webView).getLastLoadedUrl());

        // EasyMainActivity reads the splash_type and splash_action extras and starts the class
        // they name.
        Intent splash = new Intent().putExtra("splash_type", "class").putExtra("splash_action", ".ui.UserActivity");
        EasyMainActivity main = Robolectric.buildActivity(EasyMainActivity.class, splash).setup().get();
        assertEquals("com.privobex.cn.ui.UserActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each callback adds a short tag to log, so the test can check the order of the calls.
     */
    private class Log implements EasyPermission.PermissionCallback, EasyPermission.PermissionRationaleCallback {
        public void onPermissionGranted(int code, List<String> perms) { log.add("granted" + perms); }
        public void onPermissionDenied(int code, List<String> perms) { log.add("denied" + perms); }
        public void onShowRationale(int code, List<String> perms) { log.add("rationale"); }
        public void onShowSettings(int code, List<String> perms) { log.add("settings"); }
    }

    private Screen deny(boolean rationale, boolean askAgain) {
        Screen screen = screen();
        // The rationale flag reports whether the system would still let the app ask again.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgain);
        // The rationale callback is optional, so passing null shows what happens when none is
        // given.
        EasyPermission.with(screen).permissions(CAMERA).rationale(rationale ? new Log() : null).request(new Log());
        // The result is fed straight in as a denial, so no real system prompt is involved.
        screen.onRequestPermissionsResult(EasyPermission.REQUEST_CODE, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        return screen;
    }

    @Test
    public void permissionRequestReportsDeniedRationaleSettingsAndGranted() {
        deny(false, true);
        deny(true, true);
        Screen screen = deny(true, false);
        // Without a rationale callback a denial is reported as denied. With one, it becomes a
        // rationale when the app can still ask and a settings prompt when it cannot.
        assertEquals(List.of("denied[" + CAMERA + "]", "rationale", "settings"), log);
        // Opens the app's details page in the system settings with request code 10031.
        EasyPermission.openSettings(screen, 10031);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // After the permission is granted in settings, the returning result is checked again and
        // reported as granted, whatever its result code, as the fourth log entry.
        assertEquals("granted[" + CAMERA + "]", log.get(3));
    }

    @Test
    public void popupBuilderAppliesSettingsAndNeedsContent() {
        TextView content = new TextView(RuntimeEnvironment.getApplication());
        EasyPopupWindow popup = EasyPopupBuilder.create(content.getContext()).setContentView(content).setHeight(300)
                .setOutsideTouchable(false).setAnimationStyle(android.R.style.Animation_Dialog).build();
        // The popup is focusable even though the builder never set it, and it keeps the content,
        // height, outside-touch flag and animation style that were given.
        assertTrue(popup.getContentView() == content && popup.getHeight() == 300 && popup.isFocusable() && !popup.isOutsideTouchable());
        assertEquals(android.R.style.Animation_Dialog, popup.getAnimationStyle());
        // Building without a content view throws a RuntimeException.
        assertThrows(RuntimeException.class, () -> EasyPopupBuilder.create(content.getContext()).build());
    }
}
