/*
 * Handler that, on any message, shows the detail fragment's queued state. It gives the continue
 * button its queue label with animation off, marks the about view as queued and hides the pause
 * button.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class QueueDownloadHandler extends Handler {
	final GameDetailFragment fragment;
	QueueDownloadHandler(GameDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		this.fragment.continueButton.setText("插队下载");
		this.fragment.aboutView.queue();
		this.fragment.showContinueButton();
		this.fragment.continueButton.setAnimationEnabled(false);
		this.fragment.hidePauseButton();
	}
}
