/*
 * Clears the menu's animating flag when the entry animation set finishes, so
 * SlideMenuView.animateTo accepts the next key-driven move.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideEndListener extends AnimatorListenerAdapter {
    final SlideMenuView menu;

    SlideEndListener(SlideMenuView menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        menu.animating = false;
    }
}
