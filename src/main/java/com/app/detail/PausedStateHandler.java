/*
 * Runs when a queued download actually starts: it swaps the continue button for the pause button
 * and starts the progress view's calculation on the handler's thread.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class PausedStateHandler extends Handler {
	final GameDetailFragment fragment;

	PausedStateHandler(GameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.showPauseButton();
		fragment.pauseButton.setAnimationEnabled(false);
		fragment.hideContinueButton();
		fragment.aboutView.startCalculating();
	}
}
