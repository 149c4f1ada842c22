package com.animation.viewanim;

import android.view.View;

/**
 * Animates properties of one view; animate(view) makes one for that view.
 */
public abstract class ViewAnimatorBase {

    /**
     * A new animator reads the view's properties as they are at this call.
     */
    public static ViewAnimatorBase animate(View view) {
        return new ViewAnimatorImpl(view);
    }

    /**
     * Makes every batch started after this call run for 250 ms instead of the ValueAnimator
     * default duration.
     */
    public abstract ViewAnimatorBase setDefaultDuration();

    /**
     * Queues a step that brings the view's alpha back to 1.
     */
    public abstract ViewAnimatorBase animateBack();

    /**
     * Starts the steps queued so far.
     */
    public abstract void start();
}
