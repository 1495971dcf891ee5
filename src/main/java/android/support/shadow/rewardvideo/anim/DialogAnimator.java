/*
 * Plays a one-shot scale pop on a view, with both axes driven by the same keyframes at once.
 */
package android.support.shadow.rewardvideo.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Pop-in of a reward box: scales 0.8 → 1.1 → 1.0 over one second.
 */
public class DialogAnimator {

    public void animateIn(View view) {
        // Both animators share this array, so X and Y overshoot together and the view ends at full
        // size.
        float[] scales = new float[]{0.8f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.SCALE_X, scales))
                .with(ObjectAnimator.ofFloat(view, View.SCALE_Y, scales));
        set.setDuration(1000);
        set.start();
    }
}
