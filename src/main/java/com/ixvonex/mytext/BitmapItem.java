package com.ixvonex.mytext;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public final class BitmapItem {
    public Bitmap bitmap;
    public RectF bounds;
    public float maxY;
    public float centerX;
    public float centerY;
    private boolean recycled = false;
    public float maxX;
    public float minX = 0.0f;
    public int scale = 1;
    public float minY = 0.0f;
    public boolean locked = false;
    public Paint paint = new Paint();
    public boolean shadowVisible = false;
    public int gap = 15;
    public Bitmap shadowBitmap = null;
    public Bitmap outlineBitmap = null;
    public RectF shadowBounds = null;
    public RectF outlineBounds = null;
    public boolean outlined = false;
    public Matrix matrix = new Matrix();
    private int opacity = 255;
    public String text = null;
    public int bitmapWidth = 0;
    public int minSize = 7;
    public int bitmapHeight = 0;
    public float angle = 0.0f;
    public float scaleX = 0.0f;
    public float scaleY = 0.0f;
    public int[] gradientColors = null;
    public int pivotX = 0;
    public int pivotY = 0;
    public int screenLong = 0;
    public int screenShort = 0;
    public boolean firstLayout = false;
    public CutomTextView textView = null;
    public boolean rotatable = true;
    public boolean selected = false;
    public int color;
    public Bitmap editIcon;
    public Bitmap removeIcon;
    public RectF editIconBounds;
    public RectF removeIconBounds;
    public boolean clipped = false;
    public Rect clipRect;
    // Bit 2 makes the item take separate X and Y scales from a gesture.
    public int flags = 0;
    public int[] startPosition = new int[2];
    public float borderWidth = 3.0f;
    // 0 draws a rectangle.
    public int borderShape = 0;
    public int borderPadding = 0;

    public BitmapItem(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        this.firstLayout = true;
        updateScreenSize(resources);
    }

    private void updateScreenSize(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Orientation 2 is landscape. In either orientation screenLong ends up as the horizontal
        // limit and screenShort as the vertical one. For example, portrait 1080x1920 gives
        // screenLong 1080 and screenShort 1920.
        this.screenLong = resources.getConfiguration().orientation == 2 ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.screenShort = resources.getConfiguration().orientation == 2 ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public final void layout(Resources resources, RectF rectF) {
        this.bounds = rectF;
        // The bitmap is centred in rectF: centerX/centerX2 are its left and right edges, and
        // centerY/centerY2 its top and bottom. Integer halving truncates, so a width of 101 gives
        // offsets of 50.
        float centerX2 = rectF.centerX() + (this.bitmap.getWidth() / 2);
        float centerY2 = rectF.centerY() + (this.bitmap.getHeight() / 2);
        float centerX = rectF.centerX() - (this.bitmap.getWidth() / 2);
        float centerY = rectF.centerY() - (this.bitmap.getHeight() / 2);
        float centerX3 = rectF.centerX();
        float centerY3 = rectF.centerY();
        updateScreenSize(resources);
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        // The first layout has no earlier edges, so it skips the clamp.
        if (this.firstLayout) {
            this.firstLayout = false;
        } else {
            // keep the center at least 100px inside the screen edges
            if (this.maxX < 100.0f) {
                centerX3 = 100.0f;
            } else if (this.minX > this.screenLong - 100.0f) {
                centerX3 = this.screenLong - 100.0f;
            }
            if (this.maxY < 100.0f) {
                centerY3 = 100.0f;
            } else if (this.minY > this.screenShort - 100.0f) {
                centerY3 = this.screenShort - 100.0f;
            }
        }
        // Both offsets are always 0, so the fallback below collapses the box to the centre point.
        float f = (this.bitmapWidth / 2) * 0.0f;
        float f2 = (this.bitmapHeight / 2) * 0.0f;
        if (centerX == 0.0f && centerX2 == 0.0f && centerY == 0.0f && centerY2 == 0.0f) {
            centerX = centerX3 - f;
            centerY = centerY3 - f2;
            centerX2 = centerX3 + f;
            centerY2 = centerY3 + f2;
        }
        // A box within 100 px of an edge or beyond it leaves the position untouched. bounds,
        // screen size and bitmap size were already updated above.
        if (centerX > this.screenLong - 100.0f || centerX2 < 100.0f || centerY > this.screenShort - 100.0f || centerY2 < 100.0f) {
            return;
        }
        this.centerX = centerX3;
        this.centerY = centerY3;
        // Each accepted layout resets rotation and scale to 0.
        this.angle = 0.0f;
        this.scaleX = 0.0f;
        this.scaleY = 0.0f;
        this.minX = centerX;
        this.minY = centerY;
        this.maxX = centerX2;
        this.maxY = centerY2;
    }
}
