package com.ixvonex.photoframes.photofilters.imageprocessors.effects;

import com.ixvonex.photoframes.photofilters.imageprocessors.Effect;
import com.ixvonex.photoframes.photofilters.imageprocessors.NativeImageProcessor;

/**
 * Sets each channel to the pixel's luminance (0.299 R + 0.587 G + 0.114 B).
 */
public final class Grayscale extends Effect {

    @Override
    protected void process(int[] pixels) {
        // All three channels get one value, e.g. pure red 255 gives about 76.
        NativeImageProcessor.grayscale(pixels);
    }
}
