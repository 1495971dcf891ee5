/*
 * Builds and stops a looping attention animation on a view. createAnimator combines three
 * keyframed properties into one ObjectAnimator that repeats forever but is not started. The caller
 * starts it, and cancelAnimator stops it and puts the view back at rest.
 */
package com.selritro.common.anim;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Attention animations for entry rows.
 */
public class AnimUtils {

    /**
     * A repeating "tada": the view shrinks to scaleSmall, grows to scaleLarge while shaking by
     * shakeDegrees either way, and settles back, once per duration.
     */
    public static ObjectAnimator createAnimator(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {
        // Keyframe times are fractions of one cycle: 1.0 at 0, scaleSmall held from 0.1 to 0.2,
        // scaleLarge held from 0.3 to 0.7, and 1.0 again at the end. With a duration of 1000 ms,
        // the view is small from 100 to 200 ms and large from 300 to 700 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(.1f, scaleSmall),
                Keyframe.ofFloat(.2f, scaleSmall),
                Keyframe.ofFloat(.3f, scaleLarge),
                Keyframe.ofFloat(.7f, scaleLarge),
                Keyframe.ofFloat(1f, 1.0f));
        // Same keyframes as X, so the view scales evenly.
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(.1f, scaleSmall),
                Keyframe.ofFloat(.2f, scaleSmall),
                Keyframe.ofFloat(.3f, scaleLarge),
                Keyframe.ofFloat(.7f, scaleLarge),
                Keyframe.ofFloat(1f, 1.0f));
        // The view tilts one way while small, flips sign every tenth from 0.3 to 0.7 while large,
        // and ends at 0 so every repeat starts upright.
        PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -shakeDegrees),
                Keyframe.ofFloat(.2f, -shakeDegrees),
                Keyframe.ofFloat(.3f, shakeDegrees),
                Keyframe.ofFloat(.4f, -shakeDegrees),
                Keyframe.ofFloat(.5f, shakeDegrees),
                Keyframe.ofFloat(.6f, -shakeDegrees),
                Keyframe.ofFloat(.7f, shakeDegrees),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotation);
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    /**
     * Stops the animation; the view returns to its resting scale and angle.
     */
    public static void cancelAnimator(ObjectAnimator animator) {
        if (animator == null) {
            return;
        }
        // Cancel leaves the properties at their mid-cycle values, hence the reset below.
        animator.cancel();
        Object target = animator.getTarget();
        if (target instanceof View) {
            View view = (View) target;
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setRotation(0f);
        }
    }
}
