package com.app.detail;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot task that clears the fragment's startPending flag and cancels its Timer.
 */
class ResetClickTask extends TimerTask {
	
	final ImmediateDownloadHandler owner;
	final Timer timer;
	ResetClickTask(ImmediateDownloadHandler handler, Timer timer) {
		this.owner = handler;
		this.timer = timer;
	}
	@Override
	public void run() {
		owner.fragment.startPending = false;
		timer.cancel();
	}
}
