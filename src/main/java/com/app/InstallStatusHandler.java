package com.app;

import android.os.Handler;

/**
 * msg.what is the installed task id; unzip polling is started after the views update.
 */
class InstallStatusHandler extends Handler {

	final MainActivity activity;

	InstallStatusHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.myFragment.setUnpacking(inputMessage.what);
		activity.gameFragment.onDownloadCompleteNeedUnpack(inputMessage.what);
		activity.startUnzipPolling();
	}
}
