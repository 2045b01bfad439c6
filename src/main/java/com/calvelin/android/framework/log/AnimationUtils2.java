/*
 * Static helpers that build alpha, scale and value animations on Android's animator framework.
 * Most helpers ignore a null view, returning nothing or null. fadeIn, fadeInThen, fadeOut,
 * fadeOutWithCallback, animateFloat and animateInt start their animation at once, while scale and
 * fadeOutDeferred only configure it and leave start() to the caller. End callbacks hang on
 * onAnimationEnd, which the framework also calls after cancel(), so a cancelled animation still
 * runs them.
 */
package com.calvelin.android.framework.log;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtils2 {

    /**
     * Called once the animation reaches onAnimationEnd, whether it finished or was cancelled.
     */
    public interface EndCallback {

        void onEnd();

    }

    /**
     * Fades in over the default 300 ms.
     */
    public static void fadeIn(View view) {
        fadeIn(view, 300L);
    }

    /**
     * Animates alpha from 0 to 1 and starts at once; visibility is not touched, so a GONE or
     * INVISIBLE view stays hidden.
     */
    public static void fadeIn(View view, long durationMills) {
        if (view == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        animatorSet.setDuration(durationMills);
        animatorSet.start();
    }

    /**
     * Makes the view visible before fading in, and the explicit 0-to-1 values mean the fade still
     * starts from transparent. Returns the started set so the caller can cancel it, or null for a
     * null view.
     */
    public static AnimatorSet fadeInThen(View view, long durationMills, EndCallback endCallback) {
        if (view == null) {
            return null;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        animatorSet.setDuration(durationMills);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }

        });
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Builds scaleX and scaleY animators with the same keyframes and plays them together with
     * ease-in-out timing. For example, values 1, 1.2, 1 grow the view by 20% and back. The set is
     * not started, so the caller must call start().
     */
    public static AnimatorSet scale(View view, long durationMills, float... values) {
        if (view == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "scaleX", values));
        animatorSet.play(ObjectAnimator.ofFloat(view, "scaleY", values));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(durationMills);
        return animatorSet;
    }

    /**
     * Fades alpha from 1 to 0 and starts at once; the view keeps its visibility and ends fully
     * transparent, so hiding it is left to endCallback.
     */
    public static void fadeOut(View view, long durationMills, EndCallback endCallback) {
        if (view == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        animatorSet.setDuration(durationMills);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }

        });
        animatorSet.start();
    }

    /**
     * Runs a linear ValueAnimator across the float keyframes. For example, 0 and 100 over 200 ms
     * hand 50 to the update listener at the 100 ms tick. startCallback runs on start and
     * endCallback on end, which also follows a cancel. Returns the started animator.
     */
    public static ValueAnimator animateFloat(Runnable startCallback, Runnable endCallback, ValueAnimator.AnimatorUpdateListener listener,
                                             long duration, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startCallback != null) {
                    startCallback.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) {
                    endCallback.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * Integer twin of animateFloat, with the same linear timing and callbacks but values from
     * ValueAnimator.ofInt.
     */
    public static ValueAnimator animateInt(Runnable startCallback, Runnable endCallback, ValueAnimator.AnimatorUpdateListener listener,
                                           long duration, int... values) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startCallback != null) {
                    startCallback.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) {
                    endCallback.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * Same fade-out as fadeOut but not started, so the caller can combine it or start it later;
     * returns null for a null view.
     */
    public static AnimatorSet fadeOutDeferred(View view, long durationMills, EndCallback endCallback) {
        if (view == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        animatorSet.setDuration(durationMills);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }
        });
        return animatorSet;
    }

    /**
     * Fades out over a fixed 300 ms, starts at once and calls endCallback at the end.
     */
    public static void fadeOutWithCallback(View view, EndCallback endCallback) {
        if (view == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        animatorSet.setDuration(300L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }
        });
        animatorSet.start();
    }

}
