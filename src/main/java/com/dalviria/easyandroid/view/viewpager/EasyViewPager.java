package com.dalviria.easyandroid.view.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose pages also receive the activity results that reach their activity.
 */
public class EasyViewPager extends ViewPager {

    public EasyViewPager(Context context) {
        super(context);
    }

    public EasyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands a result that came to the activity on to every page created so far; each page checks
     * the request code itself.
     */
    @SuppressWarnings("deprecation")
    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (getAdapter() instanceof EasyViewPagerFragmentAdapter) {
            for (Fragment fragment : ((EasyViewPagerFragmentAdapter<?>) getAdapter()).getFragments()) {
                if (fragment.isAdded() && fragment.getActivity() == activity) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
