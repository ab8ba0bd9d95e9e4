/*
 * Shows a list of VideoItem entries as thumbnail rows. onCreateViewHolder inflates each row as a
 * VideoViewHolder, and onBindViewHolder has Glide load the item's label into the thumbnail.
 * Tapping the thumbnail opens codo_VideoPlayActivtyT with that label, while tapping anywhere else
 * on the row goes to the listener passed to setItemClickListener. That listener must be set before
 * rows can be tapped, because the row handler calls it without a check.
 */
package com.Alveza.no.last.seen.whatsmessenger.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.model.VideoItem;
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_VideoPlayActivtyT;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<VideoItem> videos;
    private OnVideoClickListener itemClickListener;

    /**
     * The list is kept by reference, so outside changes to it show only after the caller notifies
     * the adapter.
     */
    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        context.getSharedPreferences("adCounter", Context.MODE_PRIVATE);
    }

    private VideoItem getVideo(int position) {
        return videos.get(position);
    }

    public void setItemClickListener(OnVideoClickListener listener) {
        itemClickListener = listener;
    }


    @Override
    public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Always returns a VideoViewHolder, whatever the view type, so the type check in
        // onBindViewHolder always matches.
        return new VideoAdapter.VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.codo_adaptervideo__layout, viewGroup, false));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            final VideoItem video = this.getVideo(position);
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.img_act).override(100, 100).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
            // The options become the defaults of the manager for this context before the load. The
            // placeholder image, the 100×100 size, full disk caching and center crop therefore
            // apply to the load below.
            requestManager.applyDefaultRequestOptions(requestOptions);
            requestManager.load(video.getLabel()).into(videoHolder.thumbnail);
            videoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, codo_VideoPlayActivtyT.class);
                    // The player receives the same label string that was used as the thumbnail
                    // source, plus a ShowBar flag of 2.
                    intent.putExtra("StringIneedVideo", video.getLabel());
                    intent.putExtra("ShowBar", 2);
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Receives the tapped row view, its current position and the item at that position.
     */
    public interface OnVideoClickListener {
        void onItemClick(View view, int position, VideoItem video);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.feedImage1);
            // The position is read at tap time, so the listener gets the row's current place in
            // the list and the matching item, not the position from when the row was bound.
            itemView.setOnClickListener(v -> itemClickListener.onItemClick(itemView, getAdapterPosition(), videos.get(getAdapterPosition()))
            );
        }
    }

}
