/*
 * Main-thread handler for a task that was queued: msg.what carries the task id, and both fragments
 * receive it.
 */
package com.app;

import android.os.Handler;

class CancelHandler extends Handler {

	final MainActivity activity;

	CancelHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.myFragment.moveToLineUp(inputMessage.what);
		activity.gameFragment.onDownloadStopped(inputMessage.what);
	}
}
