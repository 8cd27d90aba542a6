/*
 * Serves a fixed list of prebuilt fragments and their titles to a ViewPager through
 * FragmentStatePagerAdapter, changing how pages leave the screen. instantiateItem lets the base
 * class supply the page and then shows it, while destroyItem only hides the fragment taken from
 * the list. The fragment and title lists are index-aligned, so title needs an entry for every
 * index that getPageTitle is asked for.
 */
package com.zenmenix.ol.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SlidingHolderAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager mFm;
    private List<? extends Fragment> list;
    private List<String> title = new ArrayList<>();

    public SlidingHolderAdapter(FragmentManager fm, List<? extends Fragment> ls,List<String> title) {
        super(fm);
        this.mFm = fm;
        this.list = ls;
        this.title = title;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The base class supplies the fragment, and a separate, immediately committed transaction
        // then makes it visible again in case an earlier destroyItem hid it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFm.beginTransaction().show(fragment).commit();
        return fragment;
    }


    // pages are only hidden, never destroyed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is looked up in the list by position rather than taken from object, and the
        // base class is not called, so its own removal and state saving are skipped.
        Fragment fragment = list.get(position);
        mFm.beginTransaction().hide(fragment).commit();
    }


    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title.get(position);
    }

}
