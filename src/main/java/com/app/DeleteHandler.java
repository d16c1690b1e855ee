package com.app;

import android.os.Handler;

/**
 * msg.what is the deleted task id; every view drops it and the apk MD5 polling starts.
 */
class DeleteHandler extends Handler {

	final MainActivity activity;

	DeleteHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		activity.gameFragment.onCheckApk(inputMessage.what);
		activity.myFragment.setCheckApk(inputMessage.what);
		activity.upgradeView.onVerifyStart(inputMessage.what);
		activity.startApkMd5Polling();
	}
}
