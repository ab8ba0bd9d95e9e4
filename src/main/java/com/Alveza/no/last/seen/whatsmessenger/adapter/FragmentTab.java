package com.Alveza.no.last.seen.whatsmessenger.adapter;

import androidx.fragment.app.Fragment;

/**
 * One page of the main screen: the fragment and the title its tab shows.
 */
public final class FragmentTab {

    /**
     * Package-private so TabPagerAdapter reads both fields directly.
     */
    final Fragment fragment;
    final String title;

    public FragmentTab(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
