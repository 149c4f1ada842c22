package com.ixvonex.photoframes.filters;

import android.graphics.Bitmap;

import com.ixvonex.photoframes.photofilters.imageprocessors.FilterChain;

/**
 * Pairs a thumbnail bitmap with the chain of effects that produces its look.
 */
public final class FilterItem {
    public Bitmap bitmap;
    public FilterChain chain;

    /**
     * Starts with an empty chain and no bitmap; bitmap must be set before FilterRegistry
     * builds it.
     */
    public FilterItem(){
        chain = new FilterChain();
        bitmap= null;
    }
}
