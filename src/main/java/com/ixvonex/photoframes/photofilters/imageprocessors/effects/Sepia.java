package com.ixvonex.photoframes.photofilters.imageprocessors.effects;

import com.ixvonex.photoframes.photofilters.imageprocessors.Effect;
import com.ixvonex.photoframes.photofilters.imageprocessors.NativeImageProcessor;

/**
 * Brown tint through the usual sepia matrix, each channel capped at 255.
 */
public final class Sepia extends Effect {

    @Override
    protected void process(int[] pixels) {
        // Alpha is left as it was, like every NativeImageProcessor routine.
        NativeImageProcessor.sepia(pixels);
    }
}
