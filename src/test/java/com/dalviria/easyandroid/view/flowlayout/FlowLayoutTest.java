/*
 * Checks FlowLayout's row wrapping by measuring a 100 px wide layout with 5 px padding holding
 * four 40 px wide children, the last GONE, and reading the resulting height and child positions.
 */
package com.dalviria.easyandroid.view.flowlayout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void childrenWrapToANewRowWhenTheWidthIsFull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout layout = new FlowLayout(activity);
        layout.setPadding(5, 5, 5, 5);
        View[] views = new View[4];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(activity);
            // Child 1 is 20 px tall and the others 10 px, so the first row's height comes from
            // child 1.
            layout.addView(views[i], new ViewGroup.MarginLayoutParams(40, i == 1 ? 20 : 10));
        }
        // A GONE child takes no space and must not start a third row.
        views[3].setVisibility(View.GONE);
        // 90px inside the padding: two 40px children fit on a row, the third wraps.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        // Top padding 5 + first row 20 (its tallest child) + second row 10 + bottom padding 5 =
        // 40.
        assertEquals(5 + 20 + 10 + 5, layout.getMeasuredHeight());
        // Padding 5 + child 0's width 40 = 45; no gap is added between children.
        assertEquals(45, views[1].getLeft());
        assertEquals(5, views[2].getLeft());
        // The wrapped child starts at the left padding, below the first row: 5 + 20 = 25.
        assertEquals(25, views[2].getTop());
    }
}
