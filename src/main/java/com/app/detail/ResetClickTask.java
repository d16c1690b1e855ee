package com.app.detail;

import java.util.TimerTask;

/**
 * One-shot task that clears the fragment's loadFailed flag.
 */
class ResetClickTask extends TimerTask {
	
	final ImmediateDownloadHandler owner;
	ResetClickTask(ImmediateDownloadHandler handler) {
		this.owner = handler;
	}
	@Override
	public void run() {
		owner.fragment.loadFailed = false;
	}
}
