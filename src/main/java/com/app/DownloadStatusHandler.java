/*
 * Main-thread handler that marks task msg.what as finished in both fragments, then refreshes the
 * activity's navigation tips.
 */
package com.app;

import android.os.Handler;

class DownloadStatusHandler extends Handler {

	final MainActivity activity;

	DownloadStatusHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.myFragment.onDownloadComplete(inputMessage.what);
		activity.gameFragment.onDownloadComplete(inputMessage.what);
		activity.refreshNavTips();
	}
}
