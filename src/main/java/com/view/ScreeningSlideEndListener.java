/*
 * Finishes hiding: once the slide animation ends, calls hide on the panel that parent animated.
 */
package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScreeningSlideEndListener extends AnimatorListenerAdapter {
	final ScreeningSlideListener parent;

	ScreeningSlideEndListener(ScreeningSlideListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		parent.panel.hide();
	}

}
