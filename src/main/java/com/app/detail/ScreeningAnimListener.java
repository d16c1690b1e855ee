/*
 * Listener for showPanel's animation set, added after the set starts; when the slide ends, it
 * pauses the screening scroll's images.
 */
package com.app.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScreeningAnimListener extends AnimatorListenerAdapter {
	final ScreeningFragment fragment;
	ScreeningAnimListener(ScreeningFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		this.fragment.screeningScroll.pauseImages();
	}
	
}
