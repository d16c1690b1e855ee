/*
 * Receives the id of a queued task that has started, in msg.what, and passes it to both fragments.
 */
package com.app;

import android.os.Handler;

class PhaseHandler extends Handler {
	final MainActivity activity;

	PhaseHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.myFragment.startLineUp(inputMessage.what);
		activity.gameFragment.onLineUpStart(inputMessage.what);
	}
}
