package com.ixvonex.photoframes.filters;

/**
 * Wraps one drawable resource id that FrameAdapter shows as a thumbnail.
 */
public final class FrameIcon {
    int resourceId;

    public FrameIcon(int resourceId) {
        this.resourceId = resourceId;
    }
}
