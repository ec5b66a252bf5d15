/*
 * Adapts a list to fragment pages, asking the subclass for a new fragment whenever the pager needs
 * one. Every fragment the pager instantiates is recorded by its position, so the pager can later
 * reach them all. The behaviour flag passed to the superclass means only the current page is
 * resumed.
 */
package com.dalviria.easyandroid.view.viewpager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per item; {@link #createFragment} makes the page. Only the page shown is resumed.
 */
public abstract class EasyViewPagerFragmentAdapter<T> extends FragmentPagerAdapter {
    private final List<T> items;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public EasyViewPagerFragmentAdapter(FragmentManager fragmentManager, List<T> items) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
    }

    public abstract Fragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when its fragment manager has no fragment for the
        // position yet.
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // put overwrites by position, so a fragment made again for the same position replaces the
        // earlier entry.
        fragments.put(position, fragment);
        return fragment;
    }

    List<Fragment> getFragments() {
        // A fresh list each call, in ascending position order, because SparseArray keeps its keys
        // sorted.
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            list.add(fragments.valueAt(i));
        }
        return list;
    }
}
