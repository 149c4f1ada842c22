/*
 * Binds a fixed array of drawable thumbnails to a RecyclerView: each row inflates frame_item,
 * shows frames[position].resourceId in its thumbnail_frame ImageView, and a tap sends that
 * position to the listener given at construction.
 */
package com.ixvonex.photoframes.filters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.photoframes.R;

/**
 * Shows each ThumbnailItem's drawable and reports taps to the listener by position.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter {

    /**
     * The array is kept by reference; getItemCount reads its length, so it must be non-null.
     */
    private ThumbnailItem[] frames;

    public interface OnThumbnailSelectListener {
        void setCollageBackground(int position);
    }

    public static final class FrameHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public FrameHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail_frame);
        }
    }

    OnThumbnailSelectListener listener;

    public ThumbnailAdapter(ThumbnailItem[] frames, OnThumbnailSelectListener listener)    {
        this.frames = frames;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_item, parent, false);
        return new ThumbnailAdapter.FrameHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        FrameHolder frameHolder = (FrameHolder) holder;
        frameHolder.thumbnail.setImageResource(frames[position].resourceId);
        // Each bind replaces the click listener, so a recycled holder reports its current
        // position.
        frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be non-null, or a tap throws NullPointerException.
                listener.setCollageBackground(position);
            }
        });
    }
}
