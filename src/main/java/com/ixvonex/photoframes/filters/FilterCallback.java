package com.ixvonex.photoframes.filters;

import com.ixvonex.photoframes.photofilters.imageprocessors.ImageProcessor;

/**
 * Receives the ImageProcessor of the thumbnail that was tapped.
 */
public interface FilterCallback {
    void onResult(ImageProcessor processor);
}
