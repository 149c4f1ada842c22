package com.ixvonex.photoframes.filters;

import com.ixvonex.photoframes.photofilters.imageprocessors.FilterChain;

/**
 * Receives the FilterChain of the thumbnail that was tapped.
 */
public interface FilterListener {
    /**
     * Called on every tap, including a repeat tap on the row already selected.
     */
    void applyFilter(FilterChain chain);
}
