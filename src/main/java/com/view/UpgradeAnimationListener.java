/*
 * Animator listener tied to an UpgradeView whose end callback only runs the base adapter's
 * handling and touches nothing on the view.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class UpgradeAnimationListener extends AnimatorListenerAdapter{
    final UpgradeView upgradeView;

    UpgradeAnimationListener(UpgradeView upgradeView){
        this.upgradeView = upgradeView;
    }

    @Override
    public void onAnimationEnd(Animator animation){
        super.onAnimationEnd(animation);

    }
}
