package com.ixvonex.mytext;

import android.graphics.Paint;
import android.graphics.Path;

/** A finished free-hand line; its paint already carries the brush size and colour. **/
public final class Stroke {
    public final Path path;
    public final Paint paint;

    /**
     * The path and paint are kept as given, not copied, so later changes to them show in the
     * stroke.
     */
    public Stroke(Path path, int brushSize, int color, Paint paint) {
        this.path = path;
        this.paint = paint;
    }
}
