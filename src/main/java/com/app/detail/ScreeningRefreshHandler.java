/*
 * Handler that runs requestData(false) again, resetting paging and the scroll, when
 * ScreeningRefreshRunnable posts after a failed first-page load.
 */
package com.app.detail;

import android.os.Handler;
import android.os.Message;

class ScreeningRefreshHandler extends Handler {
	final ScreeningFragment fragment;
	ScreeningRefreshHandler(ScreeningFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.fragment.requestData(false);
	}
}
