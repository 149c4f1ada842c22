package com.ixvonex.photoframes.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Effects run in the order they were added; an empty chain hands the bitmap back unchanged.
 */
public final class FilterChain {
    /**
     * Duplicates are allowed; an effect added twice runs twice.
     */
    private final List<Effect> effects = new ArrayList<>();

    public void add(Effect effect) {
        effects.add(effect);
    }

    /**
     * Changes the bitmap in place, so it must be mutable.
     */
    public Bitmap apply(Bitmap bitmap) {
        for (Effect effect : effects) {
            // Each effect gets the bitmap the previous one returned.
            bitmap = effect.apply(bitmap);
        }
        return bitmap;
    }
}
