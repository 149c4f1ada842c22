package com.ixvonex.photoframes.photofilters.imageprocessors;

import android.graphics.Bitmap;

/**
 * One step of a FilterChain: its work is done on the bitmap's ARGB pixels by NativeImageProcessor.
 */
public abstract class Effect {

    /**
     * Reads the pixels, lets process change them and writes them back; the bitmap must be mutable.
     */
    public final Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Stride equals width, so pixel (x, y) is at index y * width + x; e.g. (2, 1) in a 4-wide
        // bitmap is index 6.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        process(pixels);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Must change the array in place; its length is width * height.
     */
    protected abstract void process(int[] pixels);
}
