package com.app;

import android.os.Handler;

/**
 * msg.what is the finished task id; update checking restarts once the views are told.
 */
class CompleteHandler extends Handler {

	final MainActivity activity;

	CompleteHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.gameFragment.onComplete(inputMessage.what);
		activity.myFragment.onComplete(inputMessage.what);
		activity.startUpdateCheck();
	}
};
