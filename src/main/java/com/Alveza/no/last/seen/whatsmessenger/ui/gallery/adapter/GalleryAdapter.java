/*
 * Fills a RecyclerView grid with one image cell per GalleryItem and keeps the caller's list by
 * reference. onCreateViewHolder inflates a cell, and onBindViewHolder loads the item's URL through
 * Glide as a 250 by 250 center-cropped bitmap with a placeholder. Tapping a cell opens
 * codo_ImagesActvtyStnd with that URL in the "StringIneed" extra.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_ImagesActvtyStnd;
import com.Alveza.no.last.seen.whatsmessenger.ui.gallery.item.GalleryItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private final Context context;
    private List<GalleryItem> items;
    private ArrayList<String> urls;

    public GalleryAdapter(List<GalleryItem> list, Context context) {
        this.items = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder galleryViewHolder, int position) {
        GalleryItem galleryItem = this.items.get(position);
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.image).override(250, 250).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        RequestManager requestManager = Glide.with(this.context);
        requestManager.applyDefaultRequestOptions(options);
        RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
        requestBuilder.load(galleryItem.getFullURL());
        requestBuilder.into(galleryViewHolder.getImageView());
        // A fresh intent and listener are made on each bind, so a recycled holder always opens the
        // item it currently shows and not the one it was created for.
        Intent intent = new Intent(context, codo_ImagesActvtyStnd.class);
        intent.putExtra("StringIneed",galleryItem.getFullURL());

        galleryViewHolder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, and Android requires that flag
                // when starting an activity from a non-Activity context, so the constructor's
                // context is expected to be an Activity.
                getContext().startActivity(intent);
            }
        });
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.codo_images_item, viewGroup, false);
        this.urls = new ArrayList<>();
        for (GalleryItem item : this.items) {
            ArrayList<String> arrayList = this.urls;
            if (arrayList != null) {
                arrayList.add(item.getFullURL());
            }
        }

        return new GalleryViewHolder(itemView);
    }

    /**
     * Looks up the cell's image view once when the holder is created, so binds skip findViewById.
     */
    public static final class GalleryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public GalleryViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.iv_photo);
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return this.items.size();
    }
}
