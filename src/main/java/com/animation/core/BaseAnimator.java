package com.animation.core;

/**
 * An animation that tells its listeners when it starts, ends, is cancelled or repeats.
 */
public abstract class BaseAnimator {

    public interface Listener {
        void onAnimationStart(BaseAnimator animator);

        void onAnimationEnd(BaseAnimator animator);

        void onAnimationCancel(BaseAnimator animator);

        void onAnimationRepeat(BaseAnimator animator);
    }

    public abstract void addListener(Listener listener);

    public abstract void cancel();
}
