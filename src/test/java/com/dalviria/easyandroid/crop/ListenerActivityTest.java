/*
 * Checks that a ListenerActivity passes its lifecycle to registered listeners. A subclass
 * registers its listeners from an instance initializer, Robolectric drives it from creation to
 * destruction, and the test reads the calls back from a shared list.
 */
package com.dalviria.easyandroid.crop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerActivityTest {
    /**
     * Static so the anonymous listener inside Watched, which Robolectric builds, can reach it; the
     * test clears it first because it outlives each run.
     */
    static final List<String> events = new ArrayList<>();

    public static class Watched extends ListenerActivity {
        {
            LifecycleListener recorder = new LifecycleListener() {
                public void onCreate(ListenerActivity activity) { events.add("create"); }
                public void onStart(ListenerActivity activity) { events.add("start"); }
                public void onStop(ListenerActivity activity) { events.add("stop"); }
                public void onDestroy(ListenerActivity activity) { events.add("destroy"); }
            };
            // One that removes itself when the activity is destroyed, before recorder is told.
            addListener(new LifecycleAdapter() {
                public void onDestroy(ListenerActivity activity) { activity.removeListener(this); }
            });
            // Registered twice: the expected list holds each event once, so a duplicate
            // registration must not double the calls.
            addListener(recorder);
            addListener(recorder);
        }
    }

    @Test
    public void listenersFollowTheLifecycleOnce() {
        events.clear();
        Robolectric.buildActivity(Watched.class).setup().pause().stop().destroy();
        // No pause or resume entries appear because recorder records only four callbacks. Destroy
        // still arrives even though the earlier listener removes itself during that same dispatch.
        assertEquals(List.of("create", "start", "stop", "destroy"), events);
    }
}
