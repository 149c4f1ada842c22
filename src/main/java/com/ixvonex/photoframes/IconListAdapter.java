/*
 * Adapts a list of IconItem objects to an item layout with a text and an icon, one row per item.
 * Views are recycled through a holder stored as the row's tag, so child lookups by id run only
 * when a row is first inflated.
 */
package com.ixvonex.photoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class IconListAdapter extends BaseAdapter {

    /**
     * The caller's list is stored as is and read on every getCount and getView call.
     */
    private ArrayList<IconItem> items;
    Context context;

    /**
     * constructor used for initialize
     *
     * @param items
     * @param context
     */
    public IconListAdapter(ArrayList<IconItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the IconItem at that position.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * get view that inflate your item layout.
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        IconItem item = items.get(position);
        ViewHolder holder;

        // A null convertView means there is no row to reuse: inflate one and cache its child views
        // in a new holder set as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemgrid,
                    parent, false);
            holder.text = convertView.findViewById(R.id.txt);
            holder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its holder as its tag, so no findViewById calls are
            // needed.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(item.label);
        holder.icon.setImageDrawable(context.getResources().getDrawable(
                item.iconRes));

        // Tags the icon with its row position so the index can be read back from the icon view.
        holder.icon.setTag(position);

        return convertView;
    }

    /**
     * Holder instances for holding the item views and references.
     */
    static final class ViewHolder {
        TextView text;
        ImageView icon;
    }
}
