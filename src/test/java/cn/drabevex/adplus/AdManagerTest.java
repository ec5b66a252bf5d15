/*
 * Tests, under Robolectric, how an ad manager chooses a platform from weights kept in shared
 * preferences, and how banner and splash ads report their events. config writes each value into a
 * preferences file named after its own key. find walks a view tree for the first text view whose
 * text starts with a prefix. idle runs queued main-looper tasks so posted callbacks happen before
 * the assertions. Listener callbacks are recorded as short strings in events and compared as whole
 * lists, which checks both their order and their count.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privobex.cn.R;
import com.privobex.cn.ui.MainActivity;
import com.privobex.cn.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    private final AdManager.AdEventListener listener = new AdManager.AdEventListener() {
        public void onAdLoaded(String p) { events.add("loaded:" + p); }
        public void onAdFailed(String p, int code, String m) { events.add("failed:" + p + ":" + code); }
        public void onAdClicked(String p) { events.add("clicked:" + p); }
        public void onAdShown(String p) { events.add("shown:" + p); }
        public void onAdClosed(String p) { events.add("closed:" + p); }
    };

    @Before
    public void setUp() {
        // A plain activity whose content is an empty frame; banners are placed into this
        // container.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void config(String key, String value) {
        // commit writes synchronously, so the manager's next read already sees the value.
        activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static TextView find(View view, String prefix) {
        // Depth-first in child order; returns the first match, or null when no text view matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void platformIsChosenByWeightAmongQualifiedOnes() {
        AdManager manager = new AdManager();
        config("ad_plus_ad_percent", "CSJ:30;GDT:70");
        config("ad_plus_app_id_gdt", "1101");
        Set<String> chosen = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            chosen.add(manager.selectPlatform(activity)); // CSJ has no app id: its share goes to GDT
        }
        config("ad_plus_app_id_csj", "5001");
        // With both app ids set, drawing 200 times at a 30/70 split makes a run that never picks
        // one of them about 0.7 to the power 200 likely, so both suffixed names are expected.
        for (int i = 0; i < 200; i++) {
            chosen.add(manager.selectPlatform(activity) + "+");
        }
        // A platform added as failed stays excluded for this manager, so only the other one can be
        // drawn.
        manager.addFailedPlatform(AdManager.PLATFORM_GDT);
        for (int i = 0; i < 30; i++) {
            chosen.add(manager.selectPlatform(activity) + "-");
        }
        assertEquals(new HashSet<>(Arrays.asList("GDT", "CSJ+", "GDT+", "CSJ-")), chosen);

        config("ad_plus_ad_percent", "gdt:5");
        // The same manager still has the lower-case-keyed platform marked failed and returns an
        // empty string, while a fresh manager picks it and returns the name in upper case.
        assertEquals("", manager.selectPlatform(activity));
        assertEquals("GDT", new AdManager().selectPlatform(activity));
        config("ad_plus_ad_percent", "CSJ");
        // A name with no weight is still accepted, but an unqualified name, all-zero weights, or a
        // weight that is not a number give an empty string, an empty string, or a
        // NumberFormatException.
        assertEquals("CSJ", manager.selectPlatform(activity));
        config("ad_plus_ad_percent", "ADMOB");
        assertEquals("", manager.selectPlatform(activity));
        config("ad_plus_ad_percent", "CSJ:0;GDT:0");
        assertEquals("", new AdManager().selectPlatform(activity));
        config("ad_plus_ad_percent", "CSJ:x;GDT:1");
        assertThrows(NumberFormatException.class, () -> new AdManager().selectPlatform(activity));
    }

    @Test
    public void bannerOfEachPlatformShowsPlaceholderAndReportsItsEvents() {
        // Each row holds a platform name, the lower-case suffix used in its preference keys, and a
        // banner id.
        String[][] platforms = {{"ADMOB", "admob", "ca-app-pub-1/2"}, {"GDT", "gdt", "2001"}, {"CSJ", "csj", "3001"}};
        for (String[] p : platforms) {
            events.clear();
            // Reset every round, because closing the banner hides the container.
            container.setVisibility(View.VISIBLE);
            config("ad_plus_ad_percent", p[0] + ":1");
            config("ad_plus_app_id_" + p[1], "100");
            config("ad_plus_banner_id_" + p[1], p[2]);
            AdManager manager = new AdManager();
            manager.showBanner(activity, container, listener);
            idle();
            TextView ad = find(container, "广告");
            assertNotNull(p[0], ad);
            assertEquals(Arrays.asList("loaded:" + p[0], "shown:" + p[0]), events);
            // Clicking the ad and then the close view must add exactly a click and a close, in
            // that order.
            ad.performClick();
            find(container, "×").performClick();
            assertEquals(Arrays.asList("loaded:" + p[0], "shown:" + p[0], "clicked:" + p[0], "closed:" + p[0]), events);
            assertEquals(View.GONE, container.getVisibility());
            manager.destroy();
            // After destroy, no placeholder text is left in the container.
            assertNull(p[0], find(container, "广告"));
        }
    }

    @Test
    public void unknownAdIdGetsNoFillAndEmptyAdIdAsksNothing() {
        config("ad_plus_ad_percent", "GDT:1");
        config("ad_plus_app_id_gdt", "1101");
        config("ad_plus_banner_id_gdt", "banner");
        // Three requests but two expected events: the second has no banner id for its platform and
        // asks nothing, while the other two carry an id the placeholder does not know and report
        // their no-fill codes.
        new AdManager().showBanner(activity, container, listener);
        config("ad_plus_ad_percent", "ADMOB:1");
        config("ad_plus_app_id_admob", "ca-app-pub-1~2");
        new AdManager().showBanner(activity, container, listener);
        config("ad_plus_banner_id_admob", "banner");
        new AdManager().showBanner(activity, container, listener);
        idle();
        assertEquals(Arrays.asList("failed:GDT:5004", "failed:ADMOB:3"), events);
        assertNull(find(container, "广告"));
    }

    @Test
    public void splashRetriesWithoutTheFailedPlatformThenOpensMain() {
        // Weights of 1000000 to 1 make the first platform all but certain on the first try; its
        // splash id gets no ad, so the retry without it must show the other platform's label.
        config("ad_plus_ad_percent", "CSJ:1000000;GDT:1");
        config("ad_plus_app_id_csj", "5001");
        config("ad_plus_splash_id_csj", "splash");
        config("ad_plus_app_id_gdt", "1101");
        config("ad_plus_splash_id_gdt", "2002");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onAdShown();
        idle();
        ViewGroup layout = splash.findViewById(R.id.splash_ad_layout);
        assertNotNull(find(layout, "广告 · GDT"));

        // Runs the tasks due within the next 6 seconds; after that the splash must be finishing
        // and must have started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void translateTabShowsBannerWhenOnline() {
        config("ad_plus_ad_percent", "GDT:1");
        config("ad_plus_app_id_gdt", "1101");
        config("ad_plus_banner_id_gdt", "2001");
        // Only one platform is configured, so after idle its banner must appear in the translate
        // tab's ad layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertNotNull(find(main.findViewById(R.id.fanjian_translate_ad_layout), "广告 · GDT"));
    }
}
