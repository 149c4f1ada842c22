/*
 * Builds a three-column GridView of the sticker drawables in code, with no layout file, and on a
 * tap finishes by returning the tapped drawable's resource id.
 */
package com.ixvonex.mytext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvonex.photoframes.IconItem;
import com.ixvonex.photoframes.IconListAdapter;
import com.ixvonex.photoframes.R;

import java.util.ArrayList;

/**
 * Grid of stickers; a tap returns the sticker's drawable id as "id", back returns nothing.
 */
public class StickerSelection extends AppCompatActivity {

    /**
     * The tapped grid position indexes this array, so it must stay in the order the items are
     * added below.
     */
    private final int[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<IconItem> items = new ArrayList<IconItem>();
        for (int id : stickerIds) {
            // Each icon gets an empty label.
            items.add(new IconItem(id, ""));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new IconListAdapter(items, this));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id goes under the "id" extra, which the caller must read with that key.
                setResult(Activity.RESULT_OK, new Intent().putExtra("id", stickerIds[position]));
                finish();
            }
        });
        setContentView(grid);
    }
}
