/*
 * Adapter from ScreeningScroll events to ScreeningFragment. A scroll start opens home, an index
 * change selects, and a focused item sets the next page start for a load-more request. A positions
 * change forwards the positions to the listener and slides the scroll down by the same offset that
 * showPanel later animates back from.
 */
package com.app.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

import com.view.ScrollEventListener;

class ScreeningScrollListener implements ScrollEventListener {
	final ScreeningFragment fragment;
	ScreeningScrollListener(ScreeningFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onScrollStart() {
		this.fragment.listener.openHome();
	}
	
	@Override
	public void onPositionsChanged(float[] positions) {
		this.fragment.listener.onTranslate(positions);
		ObjectAnimator panelAnim = ObjectAnimator.ofFloat(this.fragment.screeningScroll, "translationY", new float[]{0.0f,this.fragment.app.screenHeight/2.0f - this.fragment.app.gapTiny*2.0f + this.fragment.app.gapTiny*0.5f});
		panelAnim.setDuration(150);
		AnimatorSet animatorSet = new AnimatorSet();
    	animatorSet.setInterpolator(new DecelerateInterpolator());
    	animatorSet.play(panelAnim);
    	animatorSet.start();
	}

	@Override
	public void onIndexChanged(int index) {
		this.fragment.listener.onSelect(index);
	}
	
	
	@Override
	public void onItemFocused(int index) {
		// The focused index becomes the start offset, so index 27 makes requestData(true) ask for
		// start=27.
		this.fragment.pageStart = index;
		this.fragment.requestData(true);
	}	
}
