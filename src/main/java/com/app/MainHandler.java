/*
 * Every message, whatever it contains, makes the main activity load its start page.
 */
package com.app;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.loadStartPage();
	}
}
