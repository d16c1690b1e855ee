/*
 * When the animation this listener is attached to ends, fades all three loading dots together and
 * hands control back to the loading dot through a DotFadeEndListener, which can start the cycle
 * again.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class DotFadeListener extends AnimatorListenerAdapter
{
    final LoadingDot owner;

    DotFadeListener(LoadingDot owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        // Each fade runs alpha from 1 to 0 over 300 ms, and play().with() starts all three at the
        // same moment.
        ObjectAnimator firstFade = ObjectAnimator.ofFloat(owner.firstDot, "alpha", new float[] { 1.0F, 0.0F });
        firstFade.setDuration(300L);
        ObjectAnimator secondFade = ObjectAnimator.ofFloat(owner.secondDot, "alpha", new float[] { 1.0F, 0.0F });
        secondFade.setDuration(300L);
        ObjectAnimator thirdFade = ObjectAnimator.ofFloat(owner.thirdDot, "alpha", new float[] { 1.0F, 0.0F });
        thirdFade.setDuration(300L);
        // The set is stored on the loading dot, not kept locally, so the dot holds a reference to
        // the fade that is running.
        owner.loopAnimatorSet = new AnimatorSet();
        owner.loopAnimatorSet.play(firstFade).with(secondFade).with(thirdFade);
        owner.loopAnimatorSet.addListener(new DotFadeEndListener(this));
        owner.loopAnimatorSet.start();
    }
}
