/*
 * Displays a photo frame bitmap with a picture window, stickers and bitmap items placed by touch
 * gestures, and freehand strokes, and can render it all into one bitmap. setBackground decodes a
 * frame drawable, and rebuildFrame loads that frame's integer parameters, scales them to the
 * decoded bitmap, resizes the bitmap to the view and rescales the picture window. onSizeChanged
 * must run first, because it allocates the rectangles that rebuildFrame writes into. Touches go
 * either to the freehand stroke builder or to TouchHandler, which calls back into findTouchedItem,
 * fillTransformState, applyTransform and handleTouch. The shared images list holds BitmapItem and
 * StickerItem objects in drawing order; onDraw clips stickers to the frame window, paints the
 * frame over them, then draws bitmap items, strokes and guides on top.
 */
package com.ixvonex.photoframes.filters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvonex.mytext.BitmapItem;
import com.ixvonex.mytext.Stroke;
import com.ixvonex.mytext.StickerItem;
import com.ixvonex.mytext.StickerItem.StickerTransform;
import com.ixvonex.mytext.TouchHandler;
import com.ixvonex.mytext.TouchHandler.TouchCallback;
import com.ixvonex.mytext.TouchHandler.TouchState;
import com.ixvonex.photoframes.R;

import java.util.ArrayList;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class PhotoFrameView extends View implements TouchCallback {

	// Indexed by frameIndex; position N here must match case N in rebuildFrame, which reads the
	// integer resources for frame N+1.
	public static final int[] frameDrawables = {
		R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, 
		R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9, R.drawable.frame_10,
		R.drawable.frame_11, R.drawable.frame_12, R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15,
		R.drawable.frame_16, R.drawable.frame_17, R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20,
		R.drawable.frame_21, R.drawable.frame_22, R.drawable.frame_23, R.drawable.frame_24, R.drawable.frame_25,
		R.drawable.frame_26, R.drawable.frame_27, R.drawable.frame_28
	};

    private boolean freeDrawMode;
    private int brushSize;
    private int drawColor;

    // The reference area that the per-frame centre values are expressed in; getFramedPicture
    // divides the decoded frame size by these to get its scale rates.
    public final int areaSize = getResources().getInteger(R.integer.area);
    public final float areaHeight =  getResources().getInteger(R.integer.areah);
    public final float areaWidth = getResources().getInteger(R.integer.areaw);


    Bitmap frameBitmap;
    StickerItem selectedSticker;
    boolean ready;

    private Bitmap blurImage;

	/** Picture Rectangle in Frame. **/
	Rect pictureRect;
	/** Frame Border Rectangle for clipping. **/
	private RectF frameBounds;
	// Border size of the current frame; it is first set in reference-area units, then scaled
	// twice: once to the decoded bitmap and once to the resized bitmap.
	private float borderWidth;
	private float borderHeight;

	private float pictureX;
	private float pictureY;
	private boolean circularFrame;
	
	// Holds the decoded frame's width in left and its height in top, captured before the resize so
	// updateFrameBounds can compute the resize ratio.
	private Rect originalFrameSize;

	private TouchHandler mTouchHandler;
	private TouchState mTouchState;

	private boolean showGuides = true;
	// Bit 1 enables rotation and bit 2 enables separate X and Y scaling in fillTransformState; the
	// constructor sets 1, so gestures rotate and scale uniformly.
	private int anchorFlags;

	private Paint guidePaint;
	
	int frameIndex;

	private float lastTouchX;
	private float lastTouchY;

    private Paint brushPaint;
    public Path strokePath;
    public ArrayList<Stroke> paths;
    // Finished strokes are kept as Stroke objects, each with its own Paint copy, so later brush
    // changes do not restyle them.
    ArrayList<Stroke> undonePaths;

	public PhotoFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Disable hardware acceleration enabled from 3.0 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mTouchHandler = new TouchHandler(this);
		mTouchState = new TouchState();

		anchorFlags = 1;
		guidePaint = new Paint();

		frameIndex = 0;
		
		drawColor = Color.WHITE;
        brushSize = 10;

        brushPaint = new Paint();
        brushPaint.setStrokeWidth(brushSize);
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setColor(drawColor);

        strokePath = new Path();
        paths = new ArrayList<>();
        undonePaths = new ArrayList<>();
	}

    /**
     * Draw Points, Lines.
     * Only draws while mTouchState.isDown is set.
     * @param canvas the canvas object
     */
    private void drawGuides(Canvas canvas) {
        if (mTouchState.isDown) {
            guidePaint.setColor(Color.TRANSPARENT);
            guidePaint.setStrokeWidth(1);
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setAntiAlias(true);
            final float[] x = mTouchState.xs;
            final float[] y = mTouchState.ys;
            final float[] radius = mTouchState.sizes;
            // At most the first two pointers get a circle, and the connecting line needs exactly
            // two.
            final int n = Math.min(mTouchState.pointCount, 2);

            for (int i = 0; i < n; i++) {
                // draw the circle.
                canvas.drawCircle(x[i], y[i], radius[i] * 20 * 2, guidePaint);
            }

            if (n == 2) {
                // draw a line between two points.
                guidePaint.setStrokeWidth(2);
                canvas.drawLine(x[0], y[0], x[1], y[1], guidePaint);
            }
        }
    }

    private void removeSticker(StickerItem sticker) {
        // The instanceof test also rejects null, so passing no selected sticker is a no-op.
        if (sticker instanceof StickerItem) {
            images.remove(sticker);
            this.invalidate();
        }
    }
    
    /**
     * Set new frame parameters.
     */
    private void setFrameParams(boolean circular, int borderW, int borderH, int px, int py) {
    	circularFrame = circular;
    	borderWidth = borderW;
    	borderHeight = borderH;
    	pictureX = px;
    	pictureY = py;
    }

    /**
     * get the scaled rectangles of frame bitmap.
     */
    private void updateFrameBounds() {
    	// Should track the pictureRect related to bitmap size.
    	int L = pictureRect.left * frameBitmap.getWidth() / originalFrameSize.left;
		int R = pictureRect.right * frameBitmap.getWidth() / originalFrameSize.left;
		int T = pictureRect.top * frameBitmap.getHeight() / originalFrameSize.top;
		int B = pictureRect.bottom * frameBitmap.getHeight() / originalFrameSize.top;
		pictureRect.left = L;
		pictureRect.right = R;
		pictureRect.top = T;
		pictureRect.bottom = B;
					
		// Border width and height
		borderWidth = borderWidth / originalFrameSize.left * frameBitmap.getWidth();
		borderHeight = borderHeight / originalFrameSize.top * frameBitmap.getHeight();

		// to mark rect for clip path.
		frameBounds = new RectF(pictureRect.left - borderWidth / 2, 
				pictureRect.top - borderHeight / 2, 
				pictureRect.right + borderWidth / 2,
				pictureRect.bottom + borderHeight / 2);
    }

    /** Scales the border size and computes the picture rectangle; always returns null. **/
    private Bitmap getFramedPicture() {
        // Rates map reference-area units to decoded-bitmap pixels: a 1200 px wide frame against an
        // areaWidth of 600 gives rateX 2, so a pictureX of 300 becomes 600 px.
        float rateX = frameBitmap.getWidth() / areaWidth;
        float rateY = frameBitmap.getHeight() /  areaHeight;

        // Scales borderWidth and borderHeight in place; this is only correct because rebuildFrame
        // resets them through setFrameParams before each call.
        borderWidth *= rateX;
    	borderHeight *= rateY;

		BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	
    	// The rectangle is centred on the scaled picture point, offset by half the options' out
    	// sizes; the options are only configured and never passed to a decode here.
    	pictureRect = new Rect();
    	pictureRect.left = (int)(pictureX * rateX) - (options.outWidth / 2);
    	pictureRect.top = (int)(pictureY * rateY - options.outHeight / 2);
    	pictureRect.right = (int)(pictureX * rateX) + (options.outWidth / 2);
    	pictureRect.bottom = (int)(pictureY * rateY - options.outHeight / 2) + options.outHeight;
    	return null;
    }

    @Override
    public final Object findTouchedItem(TouchState point) {
        float x = point.x;
        float y = point.y;
        // Walks from the end of the list because later items are drawn on top, so the topmost item
        // under the finger wins.
        for (int i = images.size() - 1; i >= 0; i--) {
            Object item = images.get(i);

            if (item instanceof BitmapItem) {
                BitmapItem bi = (BitmapItem) item;
                boolean hit = false;
                // A clipped item is hit-tested against its clip rectangle; otherwise its unrotated
                // min/max box is used.
                if (bi.clipped) {
                    hit = bi.clipRect.contains((int) x, (int) y);
                } else {
                    hit = !(x < bi.minX || x > bi.maxX
                            || y < bi.minY || y > bi.maxY);
                }
                if (hit) return item;
            } else {
                // Any item that is not a BitmapItem is cast to StickerItem, so the list is
                // expected to hold only these two types.
                StickerItem sticker = (StickerItem) item;
                boolean hit = !(x < sticker.left || x > sticker.right
                        || y < sticker.top || y > sticker.bottom);
                if (hit) return item;
            }
        }

        return null;
    }

   /** Reload frame **/
    public final void reloadFrame() {
    	// Takes the selected sticker out of the list before its bitmap is recycled, so onDraw will
    	// not draw a recycled bitmap.
    	removeSticker(selectedSticker);
    	if (selectedSticker != null) selectedSticker.bitmap.recycle();
    	// Decodes the frame at full resource size; rebuildFrame then measures and resizes this
    	// bitmap.
    	frameBitmap = BitmapFactory.decodeResource(this.getResources(), 
    			frameDrawables[frameIndex]);
    	 rebuildFrame();
    	 invalidate();
    }

    /** Loads the top item, if it is a BitmapItem, into the given area. **/
    public final void renderTopSticker(Context c, RectF r) {
    	Resources res = c.getResources();
    	// Reads the last item without a size check, so the list must not be empty when this is
    	// called.
    	if (images.get(images.size() - 1) instanceof BitmapItem) {
    		BitmapItem bitmapItem = (BitmapItem)images.get(images.size() - 1);
    		bitmapItem.layout(res, r);
    	}
    }
    
    /** Adds an item to the stack. **/
    public final void addItem(Object item) {
        images.add(item);
    }

    @Override
    public final void handleTouch(Object item, TouchState point) {
        float x = point.x;
        float y = point.y;
        boolean edit = true;

        // Every BitmapItem is checked from top to bottom, not just the touched item; the icon
        // bounds are the screen-space rectangles stored by onDraw for selected items.
        for (int i = images.size() - 1; i >= 0; i--) {
            Object topItem = images.get(i);

            if (topItem instanceof BitmapItem) {
                BitmapItem bi = (BitmapItem) topItem;
                boolean removeHit = bi.removeIconBounds != null ? bi.removeIconBounds.contains((int) x,
                        (int) y) : false;
                boolean editHit = bi.editIconBounds != null ? bi.editIconBounds.contains((int) x,
                        (int) y) : false;
                // An icon only counts if its bitmap exists, because stale bounds may remain; the
                // first hit stops the scan.
                if (removeHit && bi.removeIcon != null) {
                    edit = false;
                    actionListener.onRemoveRequest(topItem);
                    break;
                }

                if (editHit && bi.editIcon != null) {
                    edit = false;
                    actionListener.onEditRequest(topItem);
                    break;
                }
            }
        }

        // When no remove or edit icon was hit, the tap is reported as a background tap for the
        // item TouchHandler passed in; actionListener must be set before touches arrive.
        if (edit) {
            actionListener.onBackgroundTap(item);
        }
    }

    @Override
    public final void fillTransformState(Object item, StickerTransform transform) {
        float x, y, scale, scaleX, scaleY, angle;
        boolean useScale, useScaleXY, useAngle;
        if (item instanceof BitmapItem) {
            BitmapItem activeItem = (BitmapItem) item;
            x = activeItem.centerX;
            y = activeItem.centerY;
            useScale = (anchorFlags & 2) == 0;
            // The uniform scale is the mean of both axes, e.g. scaleX 1.0 and scaleY 2.0 start the
            // gesture at 1.5.
            scale = (activeItem.scaleX + activeItem.scaleY) / 2;
            useScaleXY = (anchorFlags & 2) != 0;
            scaleX = activeItem.scaleX;
            scaleY = activeItem.scaleY;
            useAngle = (anchorFlags & 1) != 0;
            angle = activeItem.angle;
        } else {
            StickerItem activeItem = (StickerItem) item;
            x = activeItem.centerX;
            y = activeItem.centerY;
            useScale = (anchorFlags & 2) == 0;
            scale = (activeItem.scaleX + activeItem.scaleY) / 2;
            useScaleXY = (anchorFlags & 2) != 0;
            scaleX = activeItem.scaleX;
            scaleY = activeItem.scaleY;
            useAngle = (anchorFlags & 1) != 0;
            angle = activeItem.angle;
        }

        transform.set(x, y, useScale, scale, useScaleXY, scaleX, scaleY, useAngle, angle);
    }

    @Override
    public final boolean applyTransform(Object item,
                                        StickerTransform trans, TouchState point) {
        // Copies the pointer state so drawGuides shows the current fingers on the next draw.
        mTouchState.set(point);
        boolean isApplied = false;

        if (item instanceof BitmapItem) {
            BitmapItem activeItem = (BitmapItem) item;
            float px = trans.x;
            float py = trans.y;

            // Bit 2 of the item's own flags selects independent X and Y scaling; otherwise both
            // axes take the uniform scale.
            float sx = (activeItem.flags & 2) != 0 ? trans
                    .getScaleX() : trans.getScale();
            float sy = (activeItem.flags & 2) != 0 ? trans
                    .getScaleY() : trans.getScale();
            float r = trans.getAngle();

            // Half extents of the scaled bitmap around the new centre give the unrotated bounding
            // box.
            float hw = sx * (activeItem.bitmapWidth / 2);
            float hh = sy * (activeItem.bitmapHeight / 2);

            float l = px - hw;
            float t = py - hh;
            float ri = px + hw;
            float b = py + hh;

            // Reject positions that move the item out of the visible area.
            boolean isAcceptable = !(l > activeItem.screenWidth - 100
                    || ri < 100 || t > activeItem.screenHeight - 100 || b < 100);

            if (isAcceptable) {
                activeItem.centerX = px;
                activeItem.centerY = py;
                activeItem.scaleX = sx;
                activeItem.scaleY = sy;
                activeItem.angle = r;
                activeItem.minX = l;
                activeItem.minY = t;
                activeItem.maxX = ri;
                activeItem.maxY = b;

                // On the first accepted transform the gesture values are replaced by the item's
                // start position and natural bitmap size at scale 1, e.g. start (50, 80) with a
                // 200x100 bitmap gives box 50..250 by 80..180 and centre (150, 130).
                if (activeItem.firstLayout) {
                    activeItem.maxX = activeItem.bitmap.getWidth();
                    activeItem.maxY = activeItem.bitmap.getHeight();

                    activeItem.minX = activeItem.startPosition[0];
                    activeItem.minY = activeItem.startPosition[1];
                    activeItem.maxX = activeItem.minX + (activeItem.maxX);
                    activeItem.maxY = activeItem.minY + (activeItem.maxY);

                    activeItem.centerX = activeItem.minX
                            + ((activeItem.maxX - activeItem.minX) / 2);
                    activeItem.centerY = activeItem.minY
                            + ((activeItem.maxY - activeItem.minY) / 2);

                    activeItem.scaleX = 1;
                    activeItem.scaleY = 1;
                }

                activeItem.firstLayout = false;
            }

            isApplied = isAcceptable;
        } else {
            StickerItem activeItem = (StickerItem) item;
            // Stickers validate and store their own position; the boolean result decides whether
            // to redraw.
            isApplied = activeItem
                    .setPosition(trans.x, trans.y, (activeItem.flags & 2) != 0 ? trans
                            .getScaleX() : trans.getScale(), (activeItem.flags & 2) != 0 ? trans
                            .getScaleY() : trans.getScale(), trans.getAngle());
        }

        if (isApplied) {
            this.invalidate();
        }

        return isApplied;
    }

    public final void rebuildFrame() {
		// reset guide paint
		guidePaint = new Paint();
				
		// Index N uses the frameN+1 integer resources; indices 1, 5, 9, 13 and 18 are circular
		// frames. An index outside 0 to 27 matches no case and keeps the previous parameters.
		switch(frameIndex) {
		case 0:
			// circular, border W, border H, pictureX, pictureY
			setFrameParams(false, getResources().getInteger(R.integer.frame1W), 
					getResources().getInteger(R.integer.frame1H), 
					getResources().getInteger(R.integer.frame1CX), 
					getResources().getInteger(R.integer.frame1CY));
			break;
		case 1:
			setFrameParams(true, getResources().getInteger(R.integer.frame2W), 
					getResources().getInteger(R.integer.frame2H), 
					getResources().getInteger(R.integer.frame2CX), 
					getResources().getInteger(R.integer.frame2CY));
			break;
		case 2:
			setFrameParams(false, getResources().getInteger(R.integer.frame3W), 
					getResources().getInteger(R.integer.frame3H), 
					getResources().getInteger(R.integer.frame3CX), 
					getResources().getInteger(R.integer.frame3CY));
			break;
		case 3:
			setFrameParams(false, getResources().getInteger(R.integer.frame4W), 
					getResources().getInteger(R.integer.frame4H), 
					getResources().getInteger(R.integer.frame4CX), 
					getResources().getInteger(R.integer.frame4CY));
			break;	
		case 4:
			setFrameParams(false, getResources().getInteger(R.integer.frame5W), 
					getResources().getInteger(R.integer.frame5H), 
					getResources().getInteger(R.integer.frame5CX), 
					getResources().getInteger(R.integer.frame5CY));
			break;
		case 5:
			setFrameParams(true, getResources().getInteger(R.integer.frame6W), 
					getResources().getInteger(R.integer.frame6H), 
					getResources().getInteger(R.integer.frame6CX), 
					getResources().getInteger(R.integer.frame6CY));
			break;	
		case 6:
			setFrameParams(false, getResources().getInteger(R.integer.frame7W), 
					getResources().getInteger(R.integer.frame7H), 
					getResources().getInteger(R.integer.frame7CX), 
					getResources().getInteger(R.integer.frame7CY));
			break;
		case 7:
			setFrameParams(false, getResources().getInteger(R.integer.frame8W), 
					getResources().getInteger(R.integer.frame8H), 
					getResources().getInteger(R.integer.frame8CX), 
					getResources().getInteger(R.integer.frame8CY));
			break;	
		case 8:
			setFrameParams(false, getResources().getInteger(R.integer.frame9W), 
					getResources().getInteger(R.integer.frame9H), 
					getResources().getInteger(R.integer.frame9CX), 
					getResources().getInteger(R.integer.frame9CY));
			break;	
		case 9:
			setFrameParams(true, getResources().getInteger(R.integer.frame10W), 
					getResources().getInteger(R.integer.frame10H), 
					getResources().getInteger(R.integer.frame10CX), 
					getResources().getInteger(R.integer.frame10CY));
			break;	
		case 10:
			setFrameParams(false, getResources().getInteger(R.integer.frame11W), 
					getResources().getInteger(R.integer.frame11H), 
					getResources().getInteger(R.integer.frame11CX), 
					getResources().getInteger(R.integer.frame11CY));
			break;	
		case 11:
			setFrameParams(false, getResources().getInteger(R.integer.frame12W), 
					getResources().getInteger(R.integer.frame12H), 
					getResources().getInteger(R.integer.frame12CX), 
					getResources().getInteger(R.integer.frame12CY));
			break;	
		case 12:
			setFrameParams(false, getResources().getInteger(R.integer.frame13W), 
					getResources().getInteger(R.integer.frame13H), 
					getResources().getInteger(R.integer.frame13CX), 
					getResources().getInteger(R.integer.frame13CY));
			break;	
		case 13:
			setFrameParams(true, getResources().getInteger(R.integer.frame14W), 
					getResources().getInteger(R.integer.frame14H), 
					getResources().getInteger(R.integer.frame14CX), 
					getResources().getInteger(R.integer.frame14CY));
			break;	
		case 14:
			setFrameParams(false, getResources().getInteger(R.integer.frame15W), 
					getResources().getInteger(R.integer.frame15H), 
					getResources().getInteger(R.integer.frame15CX), 
					getResources().getInteger(R.integer.frame15CY));
			break;	
		case 15:
			setFrameParams(false, getResources().getInteger(R.integer.frame16W), 
					getResources().getInteger(R.integer.frame16H), 
					getResources().getInteger(R.integer.frame16CX), 
					getResources().getInteger(R.integer.frame16CY));
			break;	
		case 16:
			setFrameParams(false, getResources().getInteger(R.integer.frame17W), 
					getResources().getInteger(R.integer.frame17H), 
					getResources().getInteger(R.integer.frame17CX), 
					getResources().getInteger(R.integer.frame17CY));
			break;	
		case 17:
			setFrameParams(false, getResources().getInteger(R.integer.frame18W), 
					getResources().getInteger(R.integer.frame18H), 
					getResources().getInteger(R.integer.frame18CX), 
					getResources().getInteger(R.integer.frame18CY));
			break;	
		case 18:
			setFrameParams(true, getResources().getInteger(R.integer.frame19W), 
					getResources().getInteger(R.integer.frame19H), 
					getResources().getInteger(R.integer.frame19CX), 
					getResources().getInteger(R.integer.frame19CY));
			break;	
		case 19:
			setFrameParams(false, getResources().getInteger(R.integer.frame20W), 
					getResources().getInteger(R.integer.frame20H), 
					getResources().getInteger(R.integer.frame20CX), 
					getResources().getInteger(R.integer.frame20CY));
			break;	
		case 20:
			setFrameParams(false, getResources().getInteger(R.integer.frame21W), 
					getResources().getInteger(R.integer.frame21H), 
					getResources().getInteger(R.integer.frame21CX), 
					getResources().getInteger(R.integer.frame21CY));
			break;	
		case 21:
			setFrameParams(false, getResources().getInteger(R.integer.frame22W), 
					getResources().getInteger(R.integer.frame22H), 
					getResources().getInteger(R.integer.frame22CX), 
					getResources().getInteger(R.integer.frame22CY));
			break;	
		case 22:
			setFrameParams(false, getResources().getInteger(R.integer.frame23W), 
					getResources().getInteger(R.integer.frame23H), 
					getResources().getInteger(R.integer.frame23CX), 
					getResources().getInteger(R.integer.frame23CY));
			break;	
		case 23:
			setFrameParams(false, getResources().getInteger(R.integer.frame24W), 
					getResources().getInteger(R.integer.frame24H), 
					getResources().getInteger(R.integer.frame24CX), 
					getResources().getInteger(R.integer.frame24CY));
			break;	
		case 24:
			setFrameParams(false, getResources().getInteger(R.integer.frame25W), 
					getResources().getInteger(R.integer.frame25H), 
					getResources().getInteger(R.integer.frame25CX), 
					getResources().getInteger(R.integer.frame25CY));
			break;	
		case 25:
			setFrameParams(false, getResources().getInteger(R.integer.frame26W), 
					getResources().getInteger(R.integer.frame26H), 
					getResources().getInteger(R.integer.frame26CX), 
					getResources().getInteger(R.integer.frame26CY));
			break;	
		case 26:
			setFrameParams(false, getResources().getInteger(R.integer.frame27W), 
					getResources().getInteger(R.integer.frame27H), 
					getResources().getInteger(R.integer.frame27CX), 
					getResources().getInteger(R.integer.frame27CY));
			break;	
		case 27:
			setFrameParams(false, getResources().getInteger(R.integer.frame28W), 
					getResources().getInteger(R.integer.frame28H), 
					getResources().getInteger(R.integer.frame28CX), 
					getResources().getInteger(R.integer.frame28CY));
			break;	
		}
	
		// Computes pictureRect; the returned bitmap is not used.
		getFramedPicture(); 
		// Requires onSizeChanged to have allocated originalFrameSize already.
		originalFrameSize.left = frameBitmap.getWidth();
		originalFrameSize.top = frameBitmap.getHeight();
		
		// Stretches the frame to the view size; a view not yet laid out has zero width and height
		// here.
		frameBitmap = BitmapTools.resize(frameBitmap, this.getWidth(), this.getHeight());
		// Scale the rectangles to the resized frame.
		updateFrameBounds();
	}

    @Override
    public final void updateTouchState(TouchState point) {
        mTouchState.set(point);
        invalidate();
    }

    // Items are drawn in list order and hit-tested in reverse, so the end of the list is the top.
    ArrayList<Object> images = new ArrayList<Object>();

    public final void removeItem(Object item) {
        // Only BitmapItems are removed here; stickers go through removeSticker.
        if (!(item instanceof BitmapItem))
            return;

        images.remove(item);
        this.invalidate();
    }

    public Bitmap getBitmap() {
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        // Runs the full draw path, so the result includes blur background, frame, items, strokes
        // and any visible guides.
        draw(new Canvas(b));
        return b;
    }

    public ArrayList<Object> getImages() {
        return images;
    }

    @Deprecated
    public int getStickersCount() {
        return images.size();
    }

    public interface ActionListener {

        public void onBackgroundTap(Object item);

        public void onRemoveRequest(Object item);

        public void onEditRequest(Object item);
    }

    ActionListener actionListener;

    @Override
    protected void onDetachedFromWindow() {
    	if (frameBitmap != null) {
    		frameBitmap.recycle();
    		frameBitmap = null;
    	}
    	
    	if (selectedSticker != null) {
    		 removeSticker(selectedSticker);
    	}
    
    	// Requests a collection after the frame bitmap is released; the VM may ignore it.
    	System.gc();
    	
    	super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
		// Save current canvas
        canvas.save();
        // The blur image sits under everything and outside the frame clip.
        if (blurImage != null) {
            canvas.drawBitmap(blurImage, 0, 0, null);
        }
        // frameBounds is set only by rebuildFrame, so a frame must be loaded before the first
        // draw.
        Path clipPath = new Path();
    	if (circularFrame) {
    		// Circular frames clip to a circle whose diameter is the bounds' width, centred on the
    		// bounds.
    		clipPath.addCircle(frameBounds.centerX(), frameBounds.centerY()
    		, frameBounds.width()/2, Path.Direction.CCW);
    	} else {
    		clipPath.addRect(frameBounds, Path.Direction.CCW);
    	}
    	canvas.clipPath(clipPath);
    	// drawn stickers
    	for (int i = 0 ; i < images.size(); i++) {
    		if (images.get(i) instanceof StickerItem) {
    			StickerItem bi = (StickerItem)images.get(i);
    			canvas.save();
    			float px = (bi.right + bi.left) / 2;
    			float py = (bi.bottom + bi.top) / 2;

    			// The restore balances the save above even when there is nothing to draw.
    			if (bi.bitmap == null) {
    				canvas.restore();
    			} else {
    				Rect rect = new Rect((int) bi.left,
    						(int) bi.top, (int) bi.right, (int) bi.bottom);

    				canvas.translate(px, py);
    				// Angles are stored in radians and converted to degrees for Canvas.rotate,
    				// rotating about the sticker's centre.
    				canvas.rotate(bi.angle * 180 / (float) Math.PI);
    				canvas.translate(-px, -py);


    				canvas.drawBitmap(bi.bitmap, null, rect,
                            bi.paint);

    				canvas.restore();
    			}
    		}
    	}
    	// Ends the frame clip so the frame bitmap and bitmap items are drawn over the whole view.
    	canvas.restore(); // Restore the save from the beginning of onDraw().

		// draw frame bitmap
		if (frameBitmap != null) {
		    canvas.drawBitmap(frameBitmap, 0, 0, null);
		}

        // draw images
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) instanceof BitmapItem) {
                BitmapItem bi = (BitmapItem) images.get(i);
                canvas.save();
                float px = (bi.maxX + bi.minX) / 2;
                float py = (bi.maxY + bi.minY) / 2;

                if (bi.bitmap == null) {
                    canvas.restore();
                } else {
                    Rect rect = new Rect((int) bi.minX,
                            (int) bi.minY, (int) bi.maxX, (int) bi.maxY);
                    if (bi.clipped) {
                        canvas.clipRect(bi.clipRect);
                    }

                    canvas.translate(px, py);
                    canvas.rotate(bi.angle * 180 / (float) Math.PI);
                    canvas.translate(-px, -py);

                    // The matrix mirrors the canvas rotation so icon bounds can be mapped to
                    // screen coordinates for handleTouch.
                    bi.matrix.reset();
                    bi.matrix.preTranslate(px, py);
                    bi.matrix.preRotate(bi.angle * 180 / (float) Math.PI);
                    bi.matrix.preTranslate(-px, -py);

                    if (bi.selected) {
                        Paint borderPaint = new Paint();
                        borderPaint.setColor(bi.color);
                        borderPaint.setMaskFilter(new EmbossMaskFilter(
                                new float[]{0, 1, .5f}, .8f, 3, 3));
                        borderPaint.setStrokeWidth(bi.borderWidth);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        Path path = new Path();

                        if (bi.borderShape == 0) {
                            // The border sits borderPadding plus 20 px outside the item's box.
                            Rect brect = new Rect(
                                    (int) bi.minX - bi.borderPadding - 20,
                                    (int) bi.minY - bi.borderPadding - 20,
                                    (int) bi.maxX + bi.borderPadding + 20,
                                    (int) bi.maxY + bi.borderPadding + 20);

                            canvas.drawRect(brect, borderPaint);

                            if (bi.editIcon != null) {
                                bi.editIconBounds = null;
                                // The edit icon is centred on the border's bottom-right corner,
                                // sized by its width on both axes.
                                bi.editIconBounds = new RectF(brect.right
                                        - (bi.editIcon.getWidth() / 2), brect.bottom
                                        - (bi.editIcon.getWidth() / 2), brect.right
                                        + (bi.editIcon.getWidth() / 2), brect.bottom
                                        + (bi.editIcon.getWidth() / 2));
                                canvas.drawBitmap(bi.editIcon, null, bi.editIconBounds, null);
                                // Mapping through the rotation matrix turns the bounds into the
                                // screen-space box that handleTouch tests against.
                                bi.matrix.mapRect(bi.editIconBounds);
                            }

                            if (bi.removeIcon != null) {
                                bi.removeIconBounds = null;
                                // The remove icon is centred on the border's top-left corner.
                                bi.removeIconBounds = new RectF(brect.left - (bi.removeIcon.getWidth() / 2),
                                        brect.top - (bi.removeIcon.getWidth() / 2), brect.left
                                        + (bi.removeIcon.getWidth() / 2), brect.top
                                        + (bi.removeIcon.getWidth() / 2));
                                canvas.drawBitmap(bi.removeIcon, null, bi.removeIconBounds, null);
                                bi.matrix.mapRect(bi.removeIconBounds);
                            }
                        }

                        // For non-zero border shapes the path is drawn as created, with no
                        // segments added to it.
                        if (bi.borderShape != 0) {
                            canvas.drawPath(path, borderPaint);
                        }
                    }
                    // The item bitmap is stretched into its min/max box under the current rotation
                    // and optional clip.
                    canvas.drawBitmap(bi.bitmap, null, rect,
                            bi.paint);

                    canvas.restore();
                }
            }
        }

        // Finished strokes come after all items so drawing always appears on top.
        for (Stroke stroke : paths) {
            canvas.drawPath(stroke.path, stroke.paint);
        }

        // The stroke still in progress is drawn with the live brush paint.
        canvas.drawPath(strokePath, brushPaint);

        if (showGuides) drawGuides(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fresh rectangles each size change; setBackground then rebuilds the frame for the new
        // view size.
        pictureRect = new Rect();
		originalFrameSize = new Rect();
		this.setBackground(frameIndex);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In free-draw mode every event is consumed here and none reaches TouchHandler, so items
        // cannot be moved while drawing.
        if (freeDrawMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    strokePath.reset();
                    strokePath.moveTo(event.getX(), event.getY());
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Smooths the stroke by curving to the midpoint with the previous point as
                    // control: last (10,10) and new (20,30) give control (10,10) and end (15,20).
                    strokePath.quadTo(lastTouchX, lastTouchY,(event.getX() + lastTouchX) / 2, (event.getY() + lastTouchY) / 2);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Finishes the stroke at the last reported point, closing the gap left by the
                    // midpoint curve.
                    strokePath.lineTo(lastTouchX, lastTouchY);
                    // The paint is copied and a new Path started, so later brush changes or the
                    // next ACTION_DOWN reset do not alter the saved stroke.
                    paths.add(new Stroke(strokePath, brushSize, drawColor, new Paint(brushPaint)));
                    strokePath = new Path();
                    break;
                }
            }
            invalidate();
            return true;
        }

		if (pictureRect != null) {
			pictureRect.contains((int)event.getX(), (int)event.getY());
		}
        // Outside free-draw mode, TouchHandler interprets the gesture and calls back into this
        // view.
        return mTouchHandler.onTouchEvent(event);
    }

    public void setBackground(int index) {
        // Release the older one before.
        if (frameBitmap != null) {
            // Recycles the previous frame before decoding the next, so only one full-size frame is
            // held.
            frameBitmap.recycle();
            frameBitmap = null;
        }

		frameBitmap = BitmapFactory.decodeResource(
				this.getResources(), frameDrawables[index]);
		// frameIndex must be set before rebuildFrame, because it picks the parameters from it.
		this.frameIndex = index;
		rebuildFrame();

		if (selectedSticker != null) {
			// Moves the selected sticker to the new picture window's top-left corner at scale 1
			// with no rotation.
			selectedSticker.setPosition(pictureRect.left, pictureRect.top, 1, 1, 0);
		}

        this.invalidate();
    }

    public void setBlurImage(Bitmap blurImage) {
        this.blurImage = blurImage;
        invalidate();
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        // Changes only the live brush; finished strokes keep their copied paints.
        brushPaint.setStrokeWidth(this.brushSize);
        invalidate();
    }

    public void setDrawColor(int color) {
        drawColor = color;
        brushPaint.setColor(drawColor);
        invalidate();
    }

    public void setFreHandDrawMode(boolean enabled) {
        // Takes effect on the next touch event; a stroke in progress is not finished or discarded.
        this.freeDrawMode = enabled;
    }

    public void setOnActionListener(ActionListener listener) {
        actionListener = listener;
    }
}
