package com.animation.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Animates between float values; the platform's ValueAnimator does the timing.
 */
public final class FloatAnimator extends BaseAnimator {

    public interface UpdateListener {
        void onAnimationUpdate(FloatAnimator animator);
    }

    private final ValueAnimator animator;
    /**
     * The interpolated fraction done, 0 to 1; set before each update is reported.
     */
    public float animatedFraction;
    /**
     * Milliseconds that start() waits before the animation begins.
     */
    public long startDelay;

    private FloatAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static FloatAnimator create(float[] values) {
        return new FloatAnimator(ValueAnimator.ofFloat(values));
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = animation.getAnimatedFraction();
                listener.onAnimationUpdate(FloatAnimator.this);
            }
        });
    }

    @Override
    public void addListener(final Listener listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(FloatAnimator.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(FloatAnimator.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(FloatAnimator.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(FloatAnimator.this);
            }
        });
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        animator.setStartDelay(startDelay);
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }
}
