/*
 * Tests CommonAdapter.loadData, which takes a response code, message and item list and switches a
 * LoadingLayout between the list and its state view. Three calls in one test cover a success with
 * two items, an empty list and an error code. The retry listener is checked by tapping the state
 * view's retry button.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    @Test
    public void loadDataShowsItemsOrTheEmptyAndErrorStatesWithRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingLayout loadingLayout = new LoadingLayout(activity);
        RefreshLayout refreshLayout = new RefreshLayout(activity);
        RecyclerView recyclerView = new RecyclerView(activity);
        refreshLayout.addView(recyclerView);
        loadingLayout.addView(refreshLayout);
        // The LoadingLayout's own state view is its child 0, ahead of the added refresh layout;
        // within it the message sits at index 1 and the retry button at index 2.
        ViewGroup state = (ViewGroup) loadingLayout.getChildAt(0);
        TextView message = (TextView) state.getChildAt(1);
        View retryButton = state.getChildAt(2);
        // A one-element array so the anonymous listener can increment the count.
        final int[] retries = new int[1];
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        };
        CommonAdapter<String> adapter = new CommonAdapter<String>(null, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };

        // Set beforehand so the test can see loadData stop the refresh indicator.
        refreshLayout.setRefreshing(true);
        // Code 0 with items counts as success: the adapter is attached to the RecyclerView and the
        // state view hidden.
        adapter.loadData(null, loadingLayout, refreshLayout, recyclerView, 0, "", Arrays.asList("a", "b"), 1, retry);
        assertSame(adapter, recyclerView.getAdapter());
        assertEquals(2, adapter.getItemCount());
        assertEquals(View.VISIBLE, refreshLayout.getVisibility());
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(false, refreshLayout.isRefreshing());

        // An empty list hides the refresh layout and shows the empty message from
        // easy_loading_empty.
        adapter.loadData(null, loadingLayout, refreshLayout, recyclerView, 0, "", Collections.<String>emptyList(), 1, retry);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.GONE, refreshLayout.getVisibility());
        assertEquals(activity.getString(R.string.easy_loading_empty), message.getText().toString());
        retryButton.performClick();
        assertEquals(1, retries[0]);

        // Code 500 is an error: the list passed in is not shown, leaving 0 items, and the given
        // message is displayed.
        adapter.loadData(null, loadingLayout, refreshLayout, recyclerView, 500, "服务器错误", Arrays.asList("a"), 1, retry);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("服务器错误", message.getText().toString());
        retryButton.performClick();
        assertEquals(2, retries[0]);
    }
}
