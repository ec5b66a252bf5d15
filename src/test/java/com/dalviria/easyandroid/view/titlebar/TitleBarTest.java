package com.dalviria.easyandroid.view.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviria.easyandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void actionsCallTheirHookAndBackLeavesTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar titleBar = new TitleBar(activity);
        final List<View> clicked = new ArrayList<>();
        titleBar.setTitle(R.string.dialog_notice);
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        titleBar.addRightAction(new TitleBar.TitleBarIconAction(android.R.drawable.ic_menu_add) {
            @Override
            public void performAction(View view) {
                clicked.add(view);
            }
        });
        titleBar.addRightIcon(4, 2, new TitleBar.TitleBarIconAction("菜单") {
            @Override
            public void performAction(View view) {
                clicked.add(view);
            }
        });
        ViewGroup left = (ViewGroup) titleBar.getChildAt(0);
        ViewGroup right = (ViewGroup) titleBar.getChildAt(2);
        assertEquals(activity.getString(R.string.dialog_notice), ((TextView) titleBar.getChildAt(1)).getText().toString());
        assertEquals(2, right.getChildCount());

        right.getChildAt(0).performClick();
        right.getChildAt(1).performClick();
        assertTrue(clicked.get(0) instanceof ImageView);
        assertSame(right.getChildAt(1), clicked.get(1));
        assertEquals("菜单", ((TextView) clicked.get(1)).getText().toString());

        // A second back action replaces the first.
        titleBar.setBackAction(new TitleBar.TitleBarBackAction(activity));
        assertEquals(1, left.getChildCount());
        left.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());

        titleBar.setVisible(false);
        assertEquals(View.GONE, titleBar.getVisibility());
    }
}
