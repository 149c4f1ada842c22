package com.ixvonex.photoframes.filters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.a.viewanim.a_2;
import com.ixvonex.photoframes.R;

import java.util.List;

/**
 * Lists filter previews. A tap marks that row selected and passes its processor to the callback.
 */
public final class ThumbnailAdapter extends RecyclerView.a<RecyclerView.w> {

    private List<FilterThumbnail> items;

    public static final class ThumbnailHolder extends RecyclerView.w {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }
    }

    FilterCallback listener;
    /**
     * -1 means no row is selected, so none gets the highlight.
     */
    int selectedPosition = -1;

    public ThumbnailAdapter(List<FilterThumbnail> items, FilterCallback listener)    {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public RecyclerView.w a(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_thumbnail_item, parent, false);
        return new ThumbnailAdapter.ThumbnailHolder(v);
    }

    @Override
    public void a(RecyclerView.w holder, final int position) {
        final FilterThumbnail item = items.get(position);
        ThumbnailHolder thumbnail = (ThumbnailHolder) holder;
        thumbnail.thumbnail.setImageBitmap(item.bitmap);
        thumbnail.thumbnail.setScaleType(ImageView.ScaleType.FIT_START);
        thumbnail.thumbnail.setBackgroundColor(Color.TRANSPARENT);
        View thumbnailView = thumbnail.thumbnail;
        // Hide the thumbnail before animating it
        if (com.a.c.a.a.a) {
            com.a.c.a.a.a(thumbnailView).a(0.0F);
        } else {
            thumbnailView.setAlpha(0.0F);
        }
        a_2.a(thumbnailView).c().a().b();
        thumbnail.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight is chosen at bind time from selectedPosition, so rows change
                // colour only when they are bound.
                selectedPosition = position;
                a_4.a();
                listener.onResult(item.processor);
            }
        });

        // Rows are recycled, so the transparent branch clears a highlight left over from a
        // previous position.
        if (selectedPosition == position) {
            thumbnail.thumbnail.setBackgroundColor(Color.parseColor("#ff6161"));
        } else {
            thumbnail.thumbnail.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
