/*
 * When the panel's show animation ends, fades in each of the optionnum columns and fades the
 * confirm button from transparent to opaque over 150 ms on a decelerating curve.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

class ScreeningShowListener extends AnimatorListenerAdapter {
	final ScreeningPanel panel;

	ScreeningShowListener(ScreeningPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		for (int i = 0; i < panel.optionnum; i++) {
			panel.option[i].fadeIn();
		}
		// ObjectAnimator turns the property name "Alpha" into the view's setAlpha setter.
		ObjectAnimator confirmFade = ObjectAnimator.ofFloat(panel.makesurebuttom, "Alpha", 0.0f,
				1.0f);
		confirmFade.setDuration(150);
		AnimatorSet confirmButtonAnimatorSet = new AnimatorSet();
		confirmButtonAnimatorSet.setInterpolator(new DecelerateInterpolator());
		confirmButtonAnimatorSet.play(confirmFade);
		confirmButtonAnimatorSet.start();
	}

}
