/*
 * Backs a ViewPager with a fixed list of fragment and title pairs, indexing that list by page
 * position so getItem, getCount and getPageTitle always agree.
 */
package com.Alveza.no.last.seen.whatsmessenger.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages the main screen's tabs in list order; each page's title is its tab's title.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<FragmentTab> tabs;

    public TabPagerAdapter(FragmentManager fragmentManager, int behavior, List<FragmentTab> tabs) {
        // behavior goes straight to FragmentPagerAdapter, which uses it to decide how far
        // off-screen fragments are taken through their lifecycle.
        super(fragmentManager, behavior);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
