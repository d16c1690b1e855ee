package com.app.detail;

import android.os.Handler;
import android.os.Message;

/**
 * Runs when the download starts after waiting in line: it shows pause instead of continue and
 * starts the progress calculation.
 */
class PausedStateHandler extends Handler {
	final GameDetailFragment activity;

	PausedStateHandler(GameDetailFragment activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.showPauseButton();
		activity.pauseButton.setAnimationEnabled(false);
		activity.hideContinueButton();
		activity.aboutView.startCalculating();
	}
}
