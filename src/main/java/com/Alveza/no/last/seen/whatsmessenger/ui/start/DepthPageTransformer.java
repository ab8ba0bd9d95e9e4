/*
 * Rotates each ViewPager2 page around its inner vertical edge as it scrolls, and hides pages that
 * are more than one page away from the centre.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public class DepthPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setCameraDistance(20000f);
        if (position < -1) {
            page.setAlpha(0f);
        } else if (position <= 0) {
            page.setAlpha(1f);
            page.setPivotX(page.getWidth());
            // At position -0.5 the page turns 45 degrees about its right edge, and at -1 it turns
            // a full 90 degrees so it stands edge-on.
            page.setRotationY(90f * Math.abs(position));
        } else if (position <= 1) {
            page.setAlpha(1f);
            page.setPivotX(0);
            page.setRotationY(-90f * Math.abs(position));
        } else {
            page.setAlpha(0f);
        }
    }
}
