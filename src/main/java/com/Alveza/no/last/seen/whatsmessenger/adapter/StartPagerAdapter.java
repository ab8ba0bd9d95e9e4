/*
 * Supplies a ViewPager2 with the four start-screen pages, building a new fragment whenever the
 * pager asks for a position.
 */
package com.Alveza.no.last.seen.whatsmessenger.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Manages the four pages of the start screen.
 */
public final class StartPagerAdapter extends FragmentStateAdapter {

    public StartPagerAdapter(androidx.fragment.app.FragmentActivity activity) {
        super(activity);
    }


    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 2 map to tabs one to three, and any other position, including 3, falls
        // through to tab four.
        switch (position) {
            case 0:
                return new com.Alveza.no.last.seen.whatsmessenger.ui.start.StartTabOneFragment();
            case 1:
                return new com.Alveza.no.last.seen.whatsmessenger.ui.start.StartTabTwoFragment();
            case 2:
                return new com.Alveza.no.last.seen.whatsmessenger.ui.start.StartTabThreeFragment();
            default:
                return new com.Alveza.no.last.seen.whatsmessenger.ui.start.StartTabFourFragment();
        }
    }


    @Override
    public int getItemCount() {
        // Fixes the pager to positions 0 to 3, so the default branch in createFragment serves only
        // position 3 in practice.
        return 4;
    }
}
