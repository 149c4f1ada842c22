package com.ixvonex.photoframes.filters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvonex.photoframes.R;

/**
 * Shows each FrameIcon's drawable and reports taps to the listener by position.
 */
public final class FrameAdapter extends RecyclerView.a {

    private FrameIcon[] frames;

    public interface OnFrameClickListener {
        void onItemClick(int position);
    }

    public static final class FrameHolder extends RecyclerView.w {
        public ImageView thumbnail;

        public FrameHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_frame);
        }
    }

    OnFrameClickListener listener;

    /**
     * Keeps the given array reference; rows index it directly by position.
     */
    public FrameAdapter(FrameIcon[] frames, OnFrameClickListener listener)    {
        this.frames = frames;
        this.listener = listener;
    }

    @Override
    public int a() {
        return frames.length;
    }

    @Override
    public RecyclerView.w a(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.frame_item, parent, false);
        return new FrameAdapter.FrameHolder(v);
    }

    @Override
    public void a(final RecyclerView.w holder, final int position) {
        FrameHolder frameHolder = (FrameHolder) holder;
        frameHolder.thumbnail.setImageResource(frames[position].resourceId);
        // A new click handler is set on every bind, so it reports the position this holder was
        // last bound to.
        frameHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }
}
