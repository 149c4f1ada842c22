/*
 * Keeps the placement, screen limits and display state for one bitmap item on screen. The
 * constructor stores the bitmap, marks the first layout and records the screen size. Each layout
 * call centres the bitmap in the given rectangle and refreshes the screen size. After the first
 * layout, it also pulls the centre back inside a 100 px margin whenever the previous box had
 * drifted past it. The new centre, box and reset transform are committed only when the box is not
 * pushed into that margin, so a rejected layout keeps the previous placement.
 */
package com.ixvonex.mytext;

import android.content.res.Configuration;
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
    public int screenWidth = 0;
    public int screenHeight = 0;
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
    /**
     * minX, minY, maxX and maxY hold the last accepted box in screen pixels. The next layout reads
     * them to decide on clamping.
     */
    public int[] startPosition = new int[2];
    public float borderWidth = 3.0f;
    // 0 draws a rectangle.
    public int borderShape = 0;
    public int borderPadding = 0;

    public BitmapItem(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        // The first layout skips clamping because the box is still at its defaults. Without this,
        // maxX 0 would read as off-screen and force the centre to 100.
        this.firstLayout = true;
        updateScreenSize(resources);
    }

    private void updateScreenSize(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // In either orientation screenWidth ends up as the horizontal limit and screenHeight as the
        // vertical one. For example, portrait 1080x1920 gives screenWidth 1080 and screenHeight 1920.
        this.screenWidth = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.screenHeight = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public final void layout(Resources resources, RectF rectF) {
        this.bounds = rectF;
        // The bitmap is centred in rectF. Integer halving truncates, so a width of 101 gives
        // offsets of 50.
        float right = rectF.centerX() + (this.bitmap.getWidth() / 2);
        float bottom = rectF.centerY() + (this.bitmap.getHeight() / 2);
        float left = rectF.centerX() - (this.bitmap.getWidth() / 2);
        float top = rectF.centerY() - (this.bitmap.getHeight() / 2);
        float midX = rectF.centerX();
        float midY = rectF.centerY();
        // Refreshed on every layout so the margin checks follow orientation changes.
        updateScreenSize(resources);
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        if (this.firstLayout) {
            this.firstLayout = false;
        } else {
            // keep the center at least 100px inside the screen edges
            if (this.maxX < 100.0f) {
                midX = 100.0f;
            } else if (this.minX > this.screenWidth - 100.0f) {
                midX = this.screenWidth - 100.0f;
            }
            // For example, with screenHeight 1920 a previous minY of 1850 exceeds 1820, so midY
            // becomes 1820.
            if (this.maxY < 100.0f) {
                midY = 100.0f;
            } else if (this.minY > this.screenHeight - 100.0f) {
                midY = this.screenHeight - 100.0f;
            }
        }
        // Both offsets are always 0. The fallback box below therefore collapses to a point at the
        // centre. The all-zero case it replaces arises only when the rectangle is centred at the
        // origin and the bitmap is narrower and shorter than 2 px.
        float offsetX = (this.bitmapWidth / 2) * 0.0f;
        float offsetY = (this.bitmapHeight / 2) * 0.0f;
        if (left == 0.0f && right == 0.0f && top == 0.0f && bottom == 0.0f) {
            left = midX - offsetX;
            top = midY - offsetY;
            right = midX + offsetX;
            bottom = midY + offsetY;
        }
        // Rejects a box that starts within the last 100 px or ends within the first 100 px of
        // either axis. For example, with screenWidth 1080 a left of 1000 exceeds 980. Returning
        // here keeps the old centre and box, but bounds, bitmap size and screen size are already
        // updated.
        if (left > this.screenWidth - 100.0f || right < 100.0f || top > this.screenHeight - 100.0f || bottom < 100.0f) {
            return;
        }
        this.centerX = midX;
        this.centerY = midY;
        // An accepted layout also clears the rotation and scale state.
        this.angle = 0.0f;
        this.scaleX = 0.0f;
        this.scaleY = 0.0f;
        this.minX = left;
        this.minY = top;
        this.maxX = right;
        this.maxY = bottom;
    }
}
