package com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Second stage of hiding. The panel moves up by a quarter screen while every item slides from
 * po back to posX, all in 150 ms.
 */
class ScreeningSlideListener extends AnimatorListenerAdapter {
	final ScreeningPanel panel;

	ScreeningSlideListener(ScreeningPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		AnimatorSet slideSet = new AnimatorSet();// 动画集
		slideSet.setInterpolator(new DecelerateInterpolator());

		ObjectAnimator slideUp = ObjectAnimator.ofFloat(panel, "translationY",
				panel.app.gapTiny * 0.7f, -(panel.app.screenHeight / 4f - panel.app.gapTiny * 1.5f));
		slideUp.setDuration(150);
		slideSet.play(slideUp);
		for (int j = 0; j < panel.optionnum; j++) {
			float transFrom = panel.po[j];
			float transTo = panel.posX[j];
			ObjectAnimator columnSlide = ObjectAnimator.ofFloat(panel.option[j], "X", transFrom,
					transTo);
			columnSlide.setDuration(150);
			slideSet.play(columnSlide);
		}
		slideSet.start();
		// The listener is added after start(). The end event still fires because the set runs
		// asynchronously.
		slideSet.addListener(new ScreeningSlideEndListener(this));

	}

}
