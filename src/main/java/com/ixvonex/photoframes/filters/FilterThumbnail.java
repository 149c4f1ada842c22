package com.ixvonex.photoframes.filters;

import android.graphics.Bitmap;

import com.ixvonex.photoframes.photofilters.imageprocessors.ImageProcessor;

public final class FilterThumbnail {
    public Bitmap bitmap;
    public ImageProcessor processor;

    /**
     * Starts with an empty processor and no bitmap; bitmap must be set before ThumbnailCache
     * builds it.
     */
    public FilterThumbnail(){
        processor = new ImageProcessor();
        bitmap= null;
    }
}
