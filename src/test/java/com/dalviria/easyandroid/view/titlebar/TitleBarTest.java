/*
 * Checks that setting a TitleBar back action twice leaves one view in the left group, and that
 * tapping it finishes the activity.
 */
package com.dalviria.easyandroid.view.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void backActionReplacesTheLeftActionAndLeavesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        // The second call must replace the first action rather than add another.
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        ViewGroup left = (ViewGroup) titleBar.getChildAt(0);
        assertEquals(1, left.getChildCount());
        left.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
