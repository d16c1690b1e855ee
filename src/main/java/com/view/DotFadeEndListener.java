/*
 * Closes the dot loop: when the fade set ends it restarts the loading dot's animation, but only
 * while its animating flag stays true.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DotFadeEndListener extends AnimatorListenerAdapter
{
    final DotFadeListener owner;

    DotFadeEndListener(DotFadeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        if (owner.owner.animating)
            owner.owner.startAnimation();
    }
}
