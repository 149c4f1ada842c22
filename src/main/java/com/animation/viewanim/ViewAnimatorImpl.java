/*
 * Animates a view's alpha from its current value back to 1 by queuing Step records and turning
 * them into ValueAnimators. animateBack reads the current alpha and strips any alpha step from
 * running batches, cancelling a batch that is left with no targets. It then queues a new step and
 * posts updateAction. startAnimator moves every queued step into a Batch keyed by a new animator
 * in the animators map. AnimationCallbacks looks that batch up on each frame, writes start +
 * fraction * delta through setValue, passes lifecycle events to externalListener, and drops the
 * batch when its animator ends.
 */
package com.animation.viewanim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import com.animation.viewanim.helper.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns queued alpha steps into one ValueAnimator per batch. Each animator drives only the steps
 * that were queued before it started.
 */
final class ViewAnimatorImpl extends ViewAnimatorBase {
    /**
     * Entries live from startAnimator until onAnimationEnd. animateBack may shrink a batch's steps
     * in place while its animator is still running.
     */
    private HashMap<Animator, Batch> animators = new HashMap<>();
    private AnimationCallbacks callbacks = new AnimationCallbacks();
    private long duration;
    private Animator.AnimatorListener externalListener = null;
    private Interpolator interpolator;
    private final ViewHelper viewHelper;
    private final WeakReference<View> viewRef;
    /**
     * Because startAnimator copies this list and then clears it, each queued step ends up in
     * exactly one batch.
     */
    ArrayList<Step> steps = new ArrayList<>();
    /**
     * animateBack removes this runnable before posting it again. Several calls before it runs
     * therefore start a single animator that covers all of their steps.
     */
    private Runnable updateAction = new Runnable() {
        @Override
        public final void run() {
            ViewAnimatorImpl.this.startAnimator();
        }
    };
    /**
     * Each use* flag decides whether startAnimator applies its matching value. While a flag is
     * clear, the ValueAnimator keeps its own default.
     */
    private boolean useDuration = false;
    private long startDelay = 0;
    private boolean useStartDelay = false;
    private boolean useInterpolator = false;

    ViewAnimatorImpl(View view) {
        // A weak reference, so this object alone does not keep the view reachable. Every use of
        // the view checks for null first.
        this.viewRef = new WeakReference<>(view);
        this.viewHelper = ViewHelper.wrap(view);
    }

    /* Applies an animated value to the view property selected by the target flag. */
    private void setValue(int target, float value) {
        // Target values are single bits, so several steps' targets can be OR-ed into a batch's
        // flags. A target matching no branch is ignored.
        // The scale and rotation branches skip the update when the value is unchanged, which
        // avoids a needless invalidate.
        if (target == 4) {
            if (viewHelper.scaleX != value) {
                viewHelper.prepareForUpdate();
                viewHelper.scaleX = value;
                viewHelper.invalidateAfterUpdate();
            }
        } else if (target == 8) {
            if (viewHelper.scaleY != value) {
                viewHelper.prepareForUpdate();
                viewHelper.scaleY = value;
                viewHelper.invalidateAfterUpdate();
            }
        } else if (target == 16) {
            if (viewHelper.rotation != value) {
                viewHelper.prepareForUpdate();
                viewHelper.rotation = value;
                viewHelper.invalidateAfterUpdate();
            }
        } else if (target == 32) {
            if (viewHelper.rotationX != value) {
                viewHelper.prepareForUpdate();
                viewHelper.rotationX = value;
                viewHelper.invalidateAfterUpdate();
            }
        } else if (target == 64) {
            if (viewHelper.rotationY != value) {
                viewHelper.prepareForUpdate();
                viewHelper.rotationY = value;
                viewHelper.invalidateAfterUpdate();
            }
        } else if (target == 128) {
            // Target 128 takes an absolute left position, not a translation. For example, a view
            // with left 40 and value 100 gets translationX 60.
            View view = viewHelper.viewRef.get();
            if (view != null) {
                viewHelper.setTranslationX(value - view.getLeft());
            }
        } else if (target == 256) {
            View view = viewHelper.viewRef.get();
            if (view != null) {
                viewHelper.setTranslationY(value - view.getTop());
            }
        } else if (target == 512) {
            viewHelper.setAlpha(value);
        } else if (target == 1) {
            viewHelper.setTranslationX(value);
        } else if (target == 2) {
            viewHelper.setTranslationY(value);
        }
    }

    private void startAnimator() {
        // The single value 1.0 is never read. onAnimationUpdate uses only the animated fraction.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
        // The batch needs its own copy because the shared list is cleared and reused by later
        // animateBack calls.
        ArrayList<Step> batchSteps = new ArrayList<>(this.steps);
        this.steps.clear();
        // Every Step built here has target 512, so a batch of alpha steps gets flags 512.
        int flags = 0;
        for (int i = 0; i < batchSteps.size(); i++) {
            flags |= batchSteps.get(i).target;
        }
        // The batch must be registered before start(), because onAnimationUpdate uses the
        // looked-up batch without a null check.
        this.animators.put(animator, new Batch(flags, batchSteps));
        animator.addUpdateListener(this.callbacks);
        animator.addListener(this.callbacks);
        if (this.useStartDelay) {
            animator.setStartDelay(this.startDelay);
        }
        if (this.useDuration) {
            animator.setDuration(this.duration);
        }
        if (this.useInterpolator) {
            animator.setInterpolator(this.interpolator);
        }
        animator.start();
    }

    @Override
    public final ViewAnimatorBase setDefaultDuration() {
        this.useDuration = true;
        // Duration is in milliseconds.
        this.duration = 250;
        return this;
    }

    @Override
    public final void start() {
        // Starts at once with whatever steps are queued. An empty queue gives a batch with flags 0
        // that only invalidates the view.
        startAnimator();
    }

    @Override
    public final ViewAnimatorBase animateBack() {
        // The new step runs from the current alpha to 1. For example, alpha 0.3 gives delta 0.7,
        // so at fraction 0.5 the value is 0.65.
        float start = this.viewHelper.alpha;
        float delta = 1.0f - start;
        // Removing older alpha steps stops two animators from writing alpha on the same frame.
        if (this.animators.size() > 0) {
            Animator emptied = null;
            for (Animator animator : this.animators.keySet()) {
                Batch batch = this.animators.get(animator);
                boolean removed = false;
                // Only the first alpha step of each batch is removed. The alpha bit is then
                // cleared, since -513 is every bit except 512.
                if ((batch.flags & 512) != 0 && batch.steps != null) {
                    int i = 0;
                    while (true) {
                        if (i >= batch.steps.size()) {
                            break;
                        }
                        if (batch.steps.get(i).target == 512) {
                            batch.steps.remove(i);
                            removed = true;
                            batch.flags &= -513;
                            break;
                        }
                        i++;
                    }
                }
                // The loop stops at the first batch left with no targets, so at most one animator
                // is cancelled per call. Cancelling happens after the loop because cancel() leads
                // to onAnimationEnd, which removes the entry from the map being iterated.
                if (removed && batch.flags == 0) {
                    emptied = animator;
                    break;
                }
            }
            if (emptied != null) {
                emptied.cancel();
            }
        }
        Step step = new Step(start, delta);
        this.steps.add(step);
        View view = this.viewRef.get();
        if (view != null) {
            view.removeCallbacks(this.updateAction);
            view.post(this.updateAction);
        }
        return this;
    }

    /**
     * One instance serves every animator this class starts. The animator passed to each callback
     * selects its batch.
     */
    final class AnimationCallbacks implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        private AnimationCallbacks() {
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationStart(animation);
            }
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationEnd(animation);
            }
            // Once the last running batch ends, the external listener is dropped.
            ViewAnimatorImpl.this.animators.remove(animation);
            if (ViewAnimatorImpl.this.animators.isEmpty()) {
                ViewAnimatorImpl.this.externalListener = null;
            }
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationCancel(animation);
            }
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationRepeat(animation);
            }
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The fraction runs from 0 to 1 after the interpolator, so a step reaches exactly
            // start + delta on the last frame.
            float fraction = animation.getAnimatedFraction();
            Batch batch = ViewAnimatorImpl.this.animators.get(animation);
            // Mask 511 covers every target bit except alpha. Batches that touch transform or
            // translation invalidate the view before their values are applied.
            if ((batch.flags & 511) != 0) {
                View view = ViewAnimatorImpl.this.viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }
            ArrayList<Step> steps = batch.steps;
            if (steps != null) {
                for (int i = 0; i < steps.size(); i++) {
                    Step step = steps.get(i);
                    float value = step.start + (fraction * step.delta);
                    ViewAnimatorImpl.this.setValue(step.target, value);
                }
            }
            View view = ViewAnimatorImpl.this.viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * A Step holds one property's animated range. Its value at fraction f is start + f * delta.
     */
    static final class Step {
        float delta;
        float start;
        /**
         * The constructor does not set the target, so every Step animates alpha.
         */
        int target = 512;

        Step(float start, float delta) {
            this.start = start;
            this.delta = delta;
        }
    }

    static final class Batch {
        /**
         * Holds the OR of its steps' targets. animateBack clears bits as it removes steps, and 0
         * means the batch drives nothing.
         */
        int flags;
        ArrayList<Step> steps;

        Batch(int flags, ArrayList<Step> steps) {
            this.flags = flags;
            this.steps = steps;
        }
    }
}
