package com.animation.viewanim.helper;

import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a view's animated properties as fields. Values set between prepareForUpdate and
 * invalidateAfterUpdate, or through the setters, are written to the view.
 */
public final class ViewHelper {
    /**
     * True where views lack their own property setters (before API 11), so callers go through a
     * ViewHelper.
     */
    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Weak, so the helper does not keep the view alive. Each method does nothing once the view is
     * collected.
     */
    public final WeakReference<View> viewRef;
    public float alpha;
    public float scaleX;
    public float scaleY;
    public float rotation;
    public float rotationX;
    public float rotationY;

    private ViewHelper(View view) {
        viewRef = new WeakReference<>(view);
        prepareForUpdate();
    }

    /**
     * The fields start as the view has them now.
     */
    public static ViewHelper wrap(View view) {
        return new ViewHelper(view);
    }

    /**
     * Reads the view's values, so that fields an update leaves alone stay as the view has them.
     */
    public void prepareForUpdate() {
        View view = viewRef.get();
        if (view != null) {
            alpha = view.getAlpha();
            scaleX = view.getScaleX();
            scaleY = view.getScaleY();
            rotation = view.getRotation();
            rotationX = view.getRotationX();
            rotationY = view.getRotationY();
        }
    }

    /**
     * Writes the fields to the view and redraws it.
     */
    public void invalidateAfterUpdate() {
        View view = viewRef.get();
        if (view != null) {
            // All six fields are written every time. A field that prepareForUpdate did not refresh
            // first would overwrite the view with an old value.
            view.setAlpha(alpha);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
            view.setRotation(rotation);
            view.setRotationX(rotationX);
            view.setRotationY(rotationY);
            view.invalidate();
        }
    }

    public void setAlpha(float alpha) {
        // Reading first keeps the other five fields current before all six are written back.
        prepareForUpdate();
        this.alpha = alpha;
        invalidateAfterUpdate();
    }

    /**
     * Translation has no field. It goes straight to the view.
     */
    public void setTranslationX(float translationX) {
        View view = viewRef.get();
        if (view != null) {
            view.setTranslationX(translationX);
        }
    }

    public void setTranslationY(float translationY) {
        View view = viewRef.get();
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }
}
