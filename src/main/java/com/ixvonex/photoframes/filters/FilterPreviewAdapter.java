/*
 * Binds each FilterItem's bitmap into a list_thumbnail_item row, fades it in on every bind, and
 * keeps one selected position whose row gets a coloured background. A click stores its position,
 * rebinds all rows through notifyDataSetChanged, then passes the item's chain to the listener.
 */
package com.ixvonex.photoframes.filters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.animation.viewanim.ViewAnimatorBase;
import com.animation.viewanim.helper.ViewHelper;
import com.ixvonex.photoframes.R;

import java.util.List;

/**
 * Lists filter previews. A tap marks that row selected and passes its chain to the listener.
 */
public final class FilterPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FilterItem> items;

    public static final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    FilterListener listener;
    /**
     * -1 leaves every row unhighlighted until the first tap.
     */
    int selectedPosition = -1;

    public FilterPreviewAdapter(List<FilterItem> items, FilterListener listener)    {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_thumbnail_item, parent, false);
        return new FilterPreviewAdapter.ThumbnailHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FilterItem item = items.get(position);
        ThumbnailHolder thumbnail = (ThumbnailHolder) holder;
        thumbnail.thumbnail.setImageBitmap(item.bitmap);
        thumbnail.thumbnail.setScaleType(ImageView.ScaleType.FIT_START);
        thumbnail.thumbnail.setBackgroundColor(Color.TRANSPARENT);
        View thumbnailView = thumbnail.thumbnail;
        // Hide the thumbnail before animating it
        if (ViewHelper.NEEDS_PROXY) {
            // Below API 11 the alpha goes through ViewHelper, which first reads the view's other
            // properties so only alpha changes.
            ViewHelper.wrap(thumbnailView).setAlpha(0.0F);
        } else {
            thumbnailView.setAlpha(0.0F);
        }
        // The animator is made after alpha is set to 0, so it starts from there; every bind,
        // including those caused by notifyDataSetChanged, fades the thumbnail in again.
        ViewAnimatorBase.animate(thumbnailView).setDefaultDuration().animateBack().start();
        thumbnail.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Rebinds every row so the old highlight is cleared and the new one is drawn.
                notifyDataSetChanged();
                listener.applyFilter(item.chain);
            }
        });

        // This is decided after the transparent reset above, so only the selected row keeps the
        // colour.
        if (selectedPosition == position) {
            thumbnail.thumbnail.setBackgroundColor(Color.parseColor("#ff6161"));
        } else {
            thumbnail.thumbnail.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
