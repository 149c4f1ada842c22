/*
 * Copies each MotionEvent into one reused TouchState and reports it to the callback, then acts on
 * the action. A first finger looks up the item, any change in finger count snapshots the fingers
 * and the item's transform, and each move builds a new transform from those snapshots. The item,
 * the tap flag and both snapshots last across the events of one gesture, and an up or a cancel
 * drops the item.
 */
package com.ixvonex.mytext;

import android.view.MotionEvent;

import com.ixvonex.mytext.StickerItem.StickerTransform;

/**
 * Turns touches into gestures on the items of a TouchCallback: one finger drags the touched item,
 * two fingers also scale it by their spread and turn it by their angle. A touch that neither moves
 * past TAP_SLOP nor uses a second finger is a tap.
 */
public final class TouchHandler {
    /**
     * Pixels the finger centre may travel from the gesture's start before the touch stops counting
     * as a tap; a move of 6 by 8 (distance 10) is still a tap.
     */
    private static final float TAP_SLOP = 10.0f;

    /**
     * Items are opaque Objects to the handler; findTouchedItem may return null, and then moves do
     * nothing.
     */
    public interface TouchCallback {
        Object findTouchedItem(TouchState state);

        void fillTransformState(Object item, StickerTransform transform);

        boolean applyTransform(Object item, StickerTransform transform, TouchState state);

        void updateTouchState(TouchState state);

        void handleTouch(Object item, TouchState state);
    }

    /** Where the fingers are: x and y is the first finger, or the middle of the first two. **/
    public static final class TouchState {
        /**
         * Fingers beyond the tenth are ignored.
         */
        private static final int MAX_POINTS = 10;
        public float x;
        public float y;
        public final float[] xs = new float[MAX_POINTS];
        public final float[] ys = new float[MAX_POINTS];
        public final float[] sizes = new float[MAX_POINTS];
        public int pointCount;
        public boolean isDown;

        public final void set(TouchState other) {
            x = other.x;
            y = other.y;
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
            System.arraycopy(other.sizes, 0, sizes, 0, MAX_POINTS);
            pointCount = other.pointCount;
            isDown = other.isDown;
        }

        final float spanX() {
            return Math.abs(xs[1] - xs[0]);
        }

        final float spanY() {
            return Math.abs(ys[1] - ys[0]);
        }

        final float span() {
            // Distance between the first two fingers: (0,0) and (30,40) give 50. It only means
            // something when pointCount is at least 2.
            return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
        }

        final float turn() {
            // Angle of the line from finger 0 to finger 1, in radians.
            return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    private final TouchCallback callback;
    private final TouchState state = new TouchState();
    // The fingers and the item's transform when the current gesture (or finger count) began.
    private final TouchState startState = new TouchState();
    private final StickerTransform start = new StickerTransform();
    private final StickerTransform transform = new StickerTransform();
    private Object item;
    private boolean tap;

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A finger going up is still in its event; it is left out of the state.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < TouchState.MAX_POINTS; i++) {
            if (i == lifted) continue;
            state.xs[n] = event.getX(i);
            state.ys[n] = event.getY(i);
            state.sizes[n] = event.getSize(i);
            n++;
        }
        state.pointCount = n;
        // With two or more fingers the centre is the midpoint of the first two, so a second finger
        // going down moves the centre even though neither finger moved.
        state.x = n > 1 ? (state.xs[0] + state.xs[1]) / 2 : state.xs[0];
        state.y = n > 1 ? (state.ys[0] + state.ys[1]) / 2 : state.ys[0];
        state.isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // This runs on every event before the switch, so the callback sees the fresh state before
        // findTouchedItem or handleTouch.
        callback.updateTouchState(state);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                tap = true;
                item = callback.findTouchedItem(state);
                begin();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                tap = false;
                if (item == null) {
                    // If the first finger hit nothing, the two-finger midpoint gets another try.
                    item = callback.findTouchedItem(state);
                }
                begin();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-snapshot so the remaining fingers carry on from where they are, instead of
                // the item jumping by the lifted finger's offset.
                begin();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(state.x - startState.x, state.y - startState.y) > TAP_SLOP) {
                    tap = false;
                }
                move();
                break;
            case MotionEvent.ACTION_UP:
                if (tap) {
                    callback.handleTouch(item, state);
                }
                item = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                item = null;
                break;
        }
        return true;
    }

    private void begin() {
        startState.set(state);
        if (item != null) {
            callback.fillTransformState(item, start);
        }
    }

    private void move() {
        if (item == null) {
            return;
        }
        float scale = 1, scaleX = 1, scaleY = 1, turn = 0;
        if (state.pointCount > 1 && startState.pointCount > 1) {
            // The floor of 1 avoids dividing by zero when two fingers start at one spot; a start
            // span of 100 and a current span of 150 give 1.5.
            scale = state.span() / Math.max(startState.span(), 1);
            scaleX = Math.max(state.spanX(), 1) / Math.max(startState.spanX(), 1);
            scaleY = Math.max(state.spanY(), 1) / Math.max(startState.spanY(), 1);
            turn = state.turn() - startState.turn();
        }
        // The new centre is the item's start position plus the finger travel: start.x 200, with
        // the fingers moved from 50 to 80, gives 230.
        transform.set(start.x + state.x - startState.x, start.y + state.y - startState.y,
                start.useScale, start.scale * scale, start.useScaleXY, start.scaleX * scaleX,
                start.scaleY * scaleY, start.useAngle, start.angle + turn);
        // The returned flag is not used; every move is measured from the snapshot, not from the
        // last applied transform.
        callback.applyTransform(item, transform, state);
    }
}
