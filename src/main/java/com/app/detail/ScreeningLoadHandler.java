/*
 * Handler that runs requestData(true) on the Looper of the thread that built the fragment, after
 * ScreeningLoadRunnable posts following a failed load-more.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class ScreeningLoadHandler extends Handler {
	final ScreeningFragment fragment;
	ScreeningLoadHandler(ScreeningFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.fragment.requestData(true);
	}
}
