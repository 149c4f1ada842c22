package com.a.viewanim;

import android.view.View;
import android.view.animation.Interpolator;

import com.animation.core.BaseAnimator;
import com.animation.core.FloatAnimator;
import com.animation.viewanim.helper.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns queued alpha steps into one FloatAnimator per batch. Each animator drives only the steps
 * that were queued before it started.
 */
final class ViewAnimatorImpl extends ViewAnimatorBase {
    /**
     * Each running animator maps to its batch. An entry is added before start() and removed in
     * onAnimationEnd, so update callbacks always find a batch.
     */
    private HashMap<BaseAnimator, Batch> animators = new HashMap<>();
    private AnimationCallbacks callbacks = new AnimationCallbacks();
    private long duration;
    private BaseAnimator.Listener externalListener = null;
    private Interpolator interpolator;
    private final ViewHelper viewHelper;
    private final WeakReference<View> viewRef;
    /**
     * Steps queued since the last batch started. startAnimator moves them all into a new batch and
     * empties this list.
     */
    ArrayList<Step> steps = new ArrayList<>();
    /**
     * Posted to the view. animateBack removes any pending post first, so several calls before it
     * runs give one animator holding all their steps.
     */
    private Runnable updateAction = new Runnable() {
        @Override
        public final void run() {
            ViewAnimatorImpl.this.startAnimator();
        }
    };
    private boolean useDuration = false;
    private long startDelay = 0;
    private boolean useStartDelay = false;
    private boolean useInterpolator = false;

    ViewAnimatorImpl(View view) {
        this.viewRef = new WeakReference<>(view);
        this.viewHelper = ViewHelper.wrap(view);
    }

    /* Applies an animated value to the view property selected by the target flag. */
    private void setValue(int target, float value) {
        // Target values are single bits, so several steps' targets can be OR-ed into a batch's
        // flags. A target matching no branch is ignored.
        ViewHelper viewHelper = this.viewHelper;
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
            // 128 and 256 take absolute positions and convert them to translation relative to the
            // layout position. For example, value 300 with getLeft() 100 gives translationX 200.
            // Nothing happens once the view is collected.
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
        // The single value 1.0 is never read. onAnimationUpdate uses only animatedFraction.
        FloatAnimator a2 = FloatAnimator.create(new float[]{1.0f});
        // The list is copied before clearing, so steps queued while this batch runs start a new
        // batch instead of changing this one.
        ArrayList arrayList = (ArrayList) this.steps.clone();
        this.steps.clear();
        int i2 = 0;
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            // The batch flags are the OR of all step targets. An empty step list gives flags 0.
            i2 |= ((Step) arrayList.get(i3)).target;
        }
        this.animators.put(a2, new Batch(i2, arrayList));
        a2.addUpdateListener(this.callbacks);
        a2.addListener(this.callbacks);
        // Delay, duration and interpolator are applied only when explicitly set. Otherwise the
        // animator keeps its own defaults.
        if (this.useStartDelay) {
            a2.startDelay = this.startDelay;
        }
        if (this.useDuration) {
            a2.setDuration(this.duration);
        }
        if (this.useInterpolator) {
            a2.setInterpolator(this.interpolator);
        }
        a2.start();
    }

    @Override
    public final ViewAnimatorBase setDefaultDuration() {
        this.useDuration = true;
        // Every later batch uses this fixed duration.
        this.duration = 250;
        return this;
    }

    @Override
    public final void start() {
        // Starts whatever is queued now, even an empty list. The result is an animator whose batch
        // has flags 0 and no steps.
        startAnimator();
    }

    @Override
    public final ViewAnimatorBase animateBack() {
        // start = current alpha and delta = 1 - alpha, so the step always ends at alpha 1. For
        // example, alpha 0.25 animates 0.25 to 1.0.
        float f = this.viewHelper.alpha;
        float f2 = 1.0f - f;
        if (this.animators.size() > 0) {
            BaseAnimator aVar = null;
            for (BaseAnimator aVar2 : this.animators.keySet()) {
                Batch batch = this.animators.get(aVar2);
                boolean z = false;
                // At most one alpha step is removed from each batch. -513 is ~512 and clears only
                // the alpha bit.
                if ((batch.flags & 512) != 0 && batch.steps != null) {
                    int i = 0;
                    while (true) {
                        if (i >= batch.steps.size()) {
                            break;
                        }
                        if (batch.steps.get(i).target == 512) {
                            batch.steps.remove(i);
                            z = true;
                            batch.flags &= -513;
                            break;
                        }
                        i++;
                    }
                }
                // Only the first batch left with no targets is chosen.
                if (z && batch.flags == 0) {
                    aVar = aVar2;
                    break;
                }
            }
            if (aVar != null) {
                // The cancel happens after the keySet loop. If cancel leads to onAnimationEnd, its
                // removal from animators then falls outside the iteration.
                aVar.cancel();
            }
        }
        Step step = new Step(f, f2);
        this.steps.add(step);
        View view = this.viewRef.get();
        if (view != null) {
            view.removeCallbacks(this.updateAction);
            view.post(this.updateAction);
        }
        return this;
    }

    final class AnimationCallbacks implements BaseAnimator.Listener, FloatAnimator.UpdateListener {
        private AnimationCallbacks() {
        }

        @Override
        public final void onAnimationStart(BaseAnimator aVar) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationStart(aVar);
            }
        }

        @Override
        public final void onAnimationEnd(BaseAnimator aVar) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationEnd(aVar);
            }
            // Once the last running animator ends, the external listener is dropped. It serves
            // only the animators running when it was set.
            ViewAnimatorImpl.this.animators.remove(aVar);
            if (ViewAnimatorImpl.this.animators.isEmpty()) {
                ViewAnimatorImpl.this.externalListener = null;
            }
        }

        @Override
        public final void onAnimationCancel(BaseAnimator aVar) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationCancel(aVar);
            }
        }

        @Override
        public final void onAnimationRepeat(BaseAnimator aVar) {
            if (ViewAnimatorImpl.this.externalListener != null) {
                ViewAnimatorImpl.this.externalListener.onAnimationRepeat(aVar);
            }
        }

        @Override
        public final void onAnimationUpdate(FloatAnimator iVar) {
            float f = iVar.animatedFraction;
            Batch batch = ViewAnimatorImpl.this.animators.get(iVar);
            // 511 covers every bit except alpha (512), so the view is invalidated before non-alpha
            // targets are applied.
            if ((batch.flags & 511) != 0) {
                View view = ViewAnimatorImpl.this.viewRef.get();
                if (view != null) {
                    view.invalidate();
                }
            }
            ArrayList<Step> arrayList = batch.steps;
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    Step step = arrayList.get(i);
                    // Linear in the fraction. For example, start 0.2, delta 0.8 and fraction 0.5
                    // give 0.6.
                    float f2 = step.start + (f * step.delta);
                    ViewAnimatorImpl.this.setValue(step.target, f2);
                }
            }
            View view2 = ViewAnimatorImpl.this.viewRef.get();
            if (view2 != null) {
                view2.invalidate();
            }
        }
    }

    static final class Step {
        float delta;
        float start;
        /**
         * The constructor never sets target, so every Step drives alpha.
         */
        int target = 512;

        Step(float f, float f2) {
            this.start = f;
            this.delta = f2;
        }
    }

    static final class Batch {
        /**
         * The OR of the targets of steps still in the list. animateBack clears a bit when it
         * removes that step.
         */
        int flags;
        ArrayList<Step> steps;

        Batch(int i, ArrayList<Step> arrayList) {
            this.flags = i;
            this.steps = arrayList;
        }
    }
}
