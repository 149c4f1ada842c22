/*
 * Binds an array of color resource ids to a RecyclerView, each row showing its color as a
 * background and a check mark on the one selected row. Tapping a row records it as selected and
 * redraws the whole list so the old check clears. It then calls each of the three listeners that
 * is not null, passing the row position. The selection index is shared by those taps and
 * setSelectedPosition, and it starts at 0, so the first row shows checked before any tap.
 */
package com.ixvonex.photoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Each entry is passed to setBackgroundResource, so entries must be resource ids, not ARGB
     * color values.
     */
    private int[] colors;
    /**
     * Only the row whose position equals this shows its check; a value outside 0 to colors.length
     * - 1 leaves every row unchecked.
     */
    int selected = 0;
    OnColorSelectListener colorClickListener;
    OnPositionClickListener positionListener;
    OnColorChangeListener changeListener;
    private DismissCallback dismissListener;

    public interface OnColorSelectListener {
        void onColorSelected(int select);
    }

    public interface OnPositionClickListener {
        void onPositionClicked(int position);
    }

    public interface OnColorChangeListener {
        void onColorChanged(int position);
    }

    public interface DismissCallback {

    }

    public static final class ColorViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorView;
        public ImageView checkView;

        public ColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.thumbnail_text_color);
            checkView = v.findViewById(R.id.thumbnail_text_check);
        }
    }

    public ColorAdapter(Context context, int[] colors, OnColorSelectListener colorClickListener, OnColorChangeListener changeListener, OnPositionClickListener positionListener) {
        this.context = context;
        this.colors = colors;
        this.colorClickListener = colorClickListener;
        this.positionListener = positionListener;
        this.changeListener = changeListener;
        this.dismissListener = null;
    }

    @Override
    public final int getItemCount() {
        return colors.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.text_color_item, parent, false);
        return new ColorViewHolder(v);
    }

    /**
     * Moves the check mark without a tap; no listener is called.
     */
    public final void setSelectedPosition(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder colorHolder = (ColorViewHolder) holder;
        colorHolder.colorView.setBackgroundResource(colors[position]);
        // A new listener is attached on each bind and captures that bind's position, so a recycled
        // holder reports the row it currently shows.
        colorHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selected = position;
                notifyDataSetChanged();
                if (colorClickListener != null) {
                    colorClickListener.onColorSelected(position);
                }
                if (positionListener != null) {
                    positionListener.onPositionClicked(position);
                }
                if (changeListener != null) {
                    changeListener.onColorChanged(position);
                }
            }
        });

        // Both branches are needed because holders are recycled: without the else, a reused holder
        // would keep the check from the row it showed before.
        if (selected == position) {
            colorHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            colorHolder.checkView.setVisibility(View.INVISIBLE);
        }
    }
}
