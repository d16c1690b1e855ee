/*
 * Handler that calls fetchRareData on the thread that created it, whenever RareDelayRunnable posts
 * to it.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class RareDelayHandler extends Handler {
	final RareFragment fragment;
	RareDelayHandler(RareFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.fragment.fetchRareData();
	}
	
}
