package com.ixvonex.mytext;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * The picture under the frame. Its bounds follow its centre and scale, not its angle (radians).
 */
public final class StickerItem {
    public Bitmap bitmap;
    public Paint paint = new Paint();
    public int[] position;
    public int width;
    public int height;
    // When set, the picture is placed with its top-left at position and a scale of 1.
    public boolean centered = true;
    public float x;
    public float y;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public float angle = 0.0f;
    // Bit 2 makes the picture take separate X and Y scales from a gesture.
    public int flags = 0;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float centerX;
    public float centerY;
    public int maxWidth;
    public int maxHeight;

    public StickerItem(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        init(resources);
    }

    /** Takes the screen size as the limits a placement must stay within. **/
    public final void init(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        this.maxWidth = displayMetrics.widthPixels;
        this.maxHeight = displayMetrics.heightPixels;
    }

    /** Places the picture with its top-left corner at (left, top). **/
    public final void setTransform(float left, float top, float scaleX, float scaleY, float angle) {
        // width / 2 is integer division. For example, width 101 at scale 2 puts the centre 100,
        // not 101, to the right of left.
        setPosition(left + scaleX * (this.width / 2), top + scaleY * (this.height / 2), scaleX, scaleY, angle);
    }

    /**
     * Centres the picture on (centerX, centerY). A placement that leaves less than 100 px of the
     * picture on the screen is refused and returns false.
     */
    public final boolean setPosition(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        // The halves also use integer division. With maxWidth 1080, a picture 200 px wide at scale
        // 1 is accepted for any centreX from 0 to 1080.
        float hw = scaleX * (this.width / 2);
        float hh = scaleY * (this.height / 2);
        float l = centerX - hw;
        float t = centerY - hh;
        float r = centerX + hw;
        float b = centerY + hh;
        if (l > this.maxWidth - 100 || r < 100 || t > this.maxHeight - 100 || b < 100) {
            return false;
        }
        // Fields change only after the check passes, so a refused placement keeps the previous
        // one.
        this.centerX = centerX;
        this.centerY = centerY;
        // x and y always equal left and top after a placement.
        this.x = l;
        this.y = t;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
        return true;
    }

    /** A gesture's target: centre, uniform or X/Y scale and angle, each used only when enabled. **/
    public static final class StickerTransform {
        public float x;
        public float y;
        boolean useScale;
        float scale = 1.0f;
        boolean useScaleXY;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        boolean useAngle;
        float angle;

        /** A scale of 0 (an item that was laid out but never scaled) counts as 1. **/
        public final void set(float x, float y, boolean useScale, float scale, boolean useScaleXY,
                              float scaleX, float scaleY, boolean useAngle, float angle) {
            this.x = x;
            this.y = y;
            this.useScale = useScale;
            this.scale = scale == 0 ? 1 : scale;
            this.useScaleXY = useScaleXY;
            this.scaleX = scaleX == 0 ? 1 : scaleX;
            this.scaleY = scaleY == 0 ? 1 : scaleY;
            this.useAngle = useAngle;
            this.angle = angle;
        }

        /**
         * A disabled component reads as the identity: scale 1 or angle 0.
         */
        public final float getScale() {
            return useScale ? scale : 1;
        }

        public final float getScaleX() {
            return useScaleXY ? scaleX : 1;
        }

        public final float getScaleY() {
            return useScaleXY ? scaleY : 1;
        }

        public final float getAngle() {
            return useAngle ? angle : 0;
        }
    }
}
