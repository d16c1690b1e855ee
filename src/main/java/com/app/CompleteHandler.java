package com.app;

import android.os.Handler;

/**
 * msg.what is the finished task id; zip MD5 polling starts once the views are told.
 */
class CompleteHandler extends Handler {

	final MainActivity activity;

	CompleteHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.gameFragment.onCheckZip(inputMessage.what);
		activity.myFragment.setCheckZip(inputMessage.what);
		activity.startZipMd5Polling();
	}
}
