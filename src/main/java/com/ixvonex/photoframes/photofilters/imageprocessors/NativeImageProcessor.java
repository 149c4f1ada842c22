package com.ixvonex.photoframes.photofilters.imageprocessors;

/**
 * The pixel loops of the effects, in the native library "NativeImageProcessor"
 * (src/main/c/NativeImageProcessor.c), which PhotoFrame loads. Pixels are ARGB ints; alpha is kept.
 */
public final class NativeImageProcessor {

    /**
     * Only static natives here; never instantiated.
     */
    private NativeImageProcessor() {
    }

    /**
     * Each channel goes through its own 256-entry table, then through the rgb table.
     */
    public static native void applyCurves(int[] pixels, int[] rgb, int[] red, int[] green, int[] blue);

    /**
     * Each routine rewrites the array in place; Effect.apply writes it back to the bitmap.
     */
    public static native void grayscale(int[] pixels);

    public static native void sepia(int[] pixels);
}
