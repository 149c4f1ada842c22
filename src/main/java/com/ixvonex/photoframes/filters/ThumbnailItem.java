package com.ixvonex.photoframes.filters;

/**
 * Wraps one drawable resource id that ThumbnailAdapter shows as a thumbnail.
 */
public final class ThumbnailItem {
    /**
     * Package-private, so only code in this package reads it.
     */
    int resourceId;

    public ThumbnailItem(int resourceId) {
        this.resourceId = resourceId;
    }
}
