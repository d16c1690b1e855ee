/*
 * Handler that restores the detail fragment's download button after a start attempt. If the
 * listener refuses the download, it reports a click on the download button, returns the layout to
 * its idle state and resets downloadPhase to 0. Either way it relabels the button and schedules a
 * ResetClickTask to clear startPending.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class ImmediateDownloadHandler extends Handler {

	final GameDetailFragment fragment;
	ImmediateDownloadHandler(GameDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		if(!this.fragment.listener.canDownload(this.fragment.downloadInfo)) {
			this.fragment.listener.onViewClick(this.fragment.downloadButton);
			this.fragment.showDownloadButton();
			this.fragment.showAboutView();
			this.fragment.hidePauseButton();
			this.fragment.hideCancelButton();
			this.fragment.showStarsAndAbout();
			this.fragment.aboutView.resetProgress();
			this.fragment.downloadPhase = 0;
		}
		this.fragment.downloadButton.setText("立　即　下　载");
		// Clears startPending about 100 ms later on a Timer thread, not on the handler's thread.
		Timer timer = new Timer();
		timer.schedule(new ResetClickTask(this, timer),100);
		
		super.handleMessage(msg);
	}
	
}
