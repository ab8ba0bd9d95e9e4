/*
 * Hosts the four-page intro in a ViewPager2, with a dots indicator and the rotating page
 * transformer, and acts as the navigator for every page. On creation it registers itself in each
 * page fragment's static listener before the adapter is built, so button clicks on any page reach
 * onNext or onSkip here. onNext moves the pager forward one page. onSkip writes a preference flag,
 * then either just closes or opens MainActivity first, depending on the launching intent.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.Alveza.no.last.seen.whatsmessenger.MainActivity;
import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds;
import com.Alveza.no.last.seen.whatsmessenger.adapter.StartPagerAdapter;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.HashMap;

public final class codo_howtoUse extends AppCompatActivity implements IntroNavigator {
    private AppPreferences database;
    private HashMap viewCache;
    private StartPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_codo_howto_use);
        // Created before any page can be clicked, so onSkip normally finds it non-null.
        this.database = new AppPreferences(this);
        DepthPageTransformer pageTransformer = new DepthPageTransformer();
        // All four registrations happen before the adapter exists, so each page's listener finds
        // this activity once the page's view is shown.
        StartTabOneFragment.companion.setListener(this);
        StartTabTwoFragment.companion.setListener(this);
        StartTabThreeFragment.companion.setListener(this);
        StartTabFourFragment.companion.setListener(this);
        this.adapter = new StartPagerAdapter(this);
        // The first lookup fills the view cache, so onNext later reuses the same pager instance.
        ViewPager2 pager = (ViewPager2)this.findCachedViewById(ResourceIds.pager2);
        pager.setAdapter(this.adapter);
        pager.setPageTransformer(pageTransformer);
        DotsIndicator dotsIndicator = (DotsIndicator)findCachedViewById(ResourceIds.dots_indicator);
        // Binding after the adapter is set lets the indicator size its dots from the adapter's
        // page count.
        dotsIndicator.setViewPager2(pager);
    }

    @Override
    public void onNext() {
        // The adapter is assigned in onCreate, so this only guards against a call made before it
        // runs.
        if(this.adapter != null) {
            ViewPager2 pager = (ViewPager2)this.findCachedViewById(ResourceIds.pager2);
            // From index 2 this moves to 3, the last page, whose button calls onSkip instead, so
            // the normal flow never pushes past the final page.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onSkip() {
        if(this.database != null) {
            // Written before either exit path, so the flag is saved whether or not MainActivity is
            // started.
            this.database.setEntryHowTo(false);
        }
        // With no Type extra, getIntExtra returns 0 and MainActivity is opened; a Type of 1 only
        // closes this screen.
        if(this.getIntent() != null && this.getIntent().getIntExtra("Type", 0) == 1) {
            this.finish();
        } else {
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
        }
    }

    /**
     * Returns the view with the given id, calling findViewById at most once per id while it finds
     * something. The map is created on the first call. The id is boxed as an Integer key.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View)this.viewCache.get(id);
        View view;
        // A stored null reads the same as a miss, so an id that was not found is simply looked up
        // again on the next call.
        if(cachedView == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = cachedView;
        }

        return view;
    }
}
