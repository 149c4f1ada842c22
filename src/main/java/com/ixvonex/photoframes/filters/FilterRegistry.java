package com.ixvonex.photoframes.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.ixvonex.photoframes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Static lists: thumbnails are queued with add, then processed by getFilters.
 */
public final class FilterRegistry {
    /**
     * Pending items in add order; getFilters processes them in that order.
     */
    private static List<FilterItem> initialThumbnails = new ArrayList<>(10);
    /**
     * Finished items; getFilters returns this list itself, not a copy.
     */
    private static List<FilterItem> finalThumbnails = new ArrayList<>(10);

    /**
     * Scales each pending bitmap to a thumbnail_size square, applies its chain, clips it to
     * corners of radius 10 px and appends it to the returned list. Items are changed in place.
     */
    public static List<FilterItem> getFilters(Context context)   {
        for (FilterItem item : initialThumbnails) {
            // getDimension gives pixels as a float and the int casts truncate, e.g. 96.6 becomes
            // 96.
            float extent = context.getResources().getDimension(R.dimen.thumbnail_size);
            // Filtering off: nearest-neighbour scaling.
            item.bitmap = Bitmap.createScaledBitmap(item.bitmap, (int) extent, (int) extent, false);
            // The chain writes pixels in place, and createScaledBitmap may hand back an immutable
            // bitmap, so the chain runs on a mutable ARGB_8888 copy.
            item.bitmap = item.chain.apply(item.bitmap.copy(Bitmap.Config.ARGB_8888, true));
            Bitmap output = item.bitmap;
            Bitmap dstBmp = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBmp);
            Path path = new Path();
            RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            // Radius 10 is in pixels, the same on both axes.
            path.addRoundRect(rectF, 10, 10, Path.Direction.CW);
            // Clip before drawing so pixels outside the rounded rect stay transparent.
            canvas.clipPath(path);
            canvas.drawBitmap(output, 0, 0, null);
            item.bitmap = dstBmp;
            // The queued FilterItem object itself, now holding the rounded bitmap.
            finalThumbnails.add(item);
        }
        return finalThumbnails;
    }

    /**
     * Replaces both lists instead of clearing them, so a list returned earlier keeps its items.
     */
    public static void reset()   {
        initialThumbnails = new ArrayList<>();
        finalThumbnails = new ArrayList<>();
    }

    public static void add(FilterItem thumbnail)    {
        initialThumbnails.add(thumbnail);
    }

}
