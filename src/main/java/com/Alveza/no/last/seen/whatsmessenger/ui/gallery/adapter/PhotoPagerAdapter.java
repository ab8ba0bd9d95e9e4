/*
 * Feeds a ViewPager with one zoomable PhotoView per URL, loaded through Glide. Each page's
 * transition name is GalleryItem.companion.keyFor(url), the same key form another screen can give
 * a matching view for a shared-element transition. viewCache holds the pages currently created, by
 * position, from instantiateItem until destroyItem.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.item.GalleryItem;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public final class PhotoPagerAdapter extends PagerAdapter {
    private SparseArray<View> viewCache;
    private final ArrayList<String> photoUrls;

    public PhotoPagerAdapter(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
        // A null list leaves viewCache null, and every cache access checks for that.
        this.viewCache = photoUrls != null ? new SparseArray<>(photoUrls.size()) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        ArrayList<String> arrayList = this.photoUrls;
        String url = arrayList != null ? arrayList.get(position) : null;
        PhotoView photoView = new PhotoView(viewGroup.getContext());
        ViewCompat.setTransitionName(photoView, url != null ? GalleryItem.companion.keyFor(url) : null);
        SparseArray<View> sparseArray = this.viewCache;
        if (sparseArray != null) {
            sparseArray.put(position, photoView);
        }
        Glide.with(viewGroup.getContext()).load(url).into(photoView);
        viewGroup.addView(photoView);
        return photoView;
    }

    @Override
    public int getCount() {
        return this.photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the PhotoView itself as the page key, so an identity comparison
        // is enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        // Any exception while removing the page is swallowed, so it never reaches the pager.
        try {
            SparseArray<View> sparseArray = this.viewCache;
            if (sparseArray != null) {
                // remove takes the key, so this drops the entry that put(position) added.
                sparseArray.remove(position);
            }
            viewGroup.removeView((View) obj);
        } catch (Exception unused) {
        }
    }
}
