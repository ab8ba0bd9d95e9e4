package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages beyond one width off screen are hidden; a page at -0.5 turns 45 degrees about its inner
 * edge, like a cube face.
 */
public class DepthPageTransformer implements ViewPager2.PageTransformer {
    @Override
    public void transformPage(View viewv, float position) {
        viewv.setCameraDistance(20000f);
        if (position < -1) {
            viewv.setAlpha(0f);
        } else if (position <= 0) {
            viewv.setAlpha(1f);
            viewv.setPivotX(viewv.getWidth());
            viewv.setRotationY(90f * Math.abs(position));
        } else if (position <= 1) {
            viewv.setAlpha(1f);
            viewv.setPivotX(0);
            viewv.setRotationY(-90f * Math.abs(position));
        } else {
            viewv.setAlpha(0f);
        }
    }
}
