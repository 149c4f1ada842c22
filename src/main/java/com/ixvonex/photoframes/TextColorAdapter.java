/*
 * Binds an array of color strings to a RecyclerView, filling each row with the parsed color and
 * marking one selected row with a check. Tapping a row makes it selected, redraws every row, then
 * calls each of the four listeners that is not null, in the order press, tap, style, pick, each
 * with the row position. The selection starts at 0 and can also be set through
 * setSelectedPosition, which calls no listener.
 */
package com.ixvonex.photoframes;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextColorAdapter extends RecyclerView.Adapter {

    /**
     * Each entry goes to Color.parseColor, so it must be a form that method accepts, such as
     * #RRGGBB or #AARRGGBB; anything else throws IllegalArgumentException during binding.
     */
    private String[] colors;
    int selected = 0;

    public interface OnColorPressListener {
        void onColorPressed(int position);
    }

    public interface OnTapListener {
        void onTap(int position);
    }

    public interface OnStyleListener {
        void onStyleChanged(int position);
    }

    public interface OnColorPickListener {
        void onColorPicked(int position);
    }

    /**
     * Package-visible and may each be null; a null listener is skipped on tap.
     */
    OnColorPressListener colorClickListener;
    OnTapListener tapListener;
    OnStyleListener styleListener;
    OnColorPickListener pickListener;

    public final static class StringColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView colorView;
        public ImageView checkView;

        public StringColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.thumbnail_text_color);
            checkView = v.findViewById(R.id.thumbnail_text_check);
        }
    }

    /**
     * Parameter order differs from field order: the style listener comes before the tap listener.
     */
    public TextColorAdapter(String[] colors, OnColorPressListener colorClickListener, OnStyleListener styleListener, OnTapListener tapListener, OnColorPickListener pickListener) {
        this.colors = colors;
        this.colorClickListener = colorClickListener;
        this.tapListener = tapListener;
        this.styleListener = styleListener;
        this.pickListener = pickListener;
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
        return new StringColorViewHolder(v);
    }

    /**
     * Moves the check mark from code; no listener is called.
     */
    public final void setSelectedPosition(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StringColorViewHolder colorHolder = (StringColorViewHolder) holder;
        // The string is parsed again on every bind, so a row scrolled back into view parses its
        // color anew.
        colorHolder.colorView
                .setBackgroundColor(Color.parseColor(colors[position]));
        colorHolder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                selected = position;
                // Requests a rebind of all rows so the previous selection's check is hidden; the
                // listeners are called after this request.
                notifyDataSetChanged();
                if (colorClickListener != null) {
                    colorClickListener.onColorPressed(position);
                }
                if (tapListener != null) {
                    tapListener.onTap(position);
                }
                if (styleListener != null) {
                    styleListener.onStyleChanged(position);
                }
                if (pickListener != null) {
                    pickListener.onColorPicked(position);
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
