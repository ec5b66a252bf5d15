package com.dalviria.easyandroid.view.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalviria.easyandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyViewPagerTest {

    public static class PageFragment extends Fragment {
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode);
        }
    }

    @Test
    public void activityResultReachesEveryCreatedPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EasyViewPager viewPager = new EasyViewPager(activity);
        viewPager.setId(R.id.main_viewpager);
        final List<PageFragment> pages = new ArrayList<>();
        EasyViewPagerFragmentAdapter<String> adapter = new EasyViewPagerFragmentAdapter<String>(activity.getSupportFragmentManager(), Arrays.asList("a", "b", "c")) {
            @Override
            public Fragment createFragment(int position) {
                PageFragment page = new PageFragment();
                pages.add(page);
                return page;
            }
        };
        activity.setContentView(viewPager);
        viewPager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 and its neighbour are created.
        assertEquals(2, pages.size());

        viewPager.dispatchActivityResult(activity, 7, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(7), pages.get(0).results);
        assertEquals(Arrays.asList(7), pages.get(1).results);
    }
}
