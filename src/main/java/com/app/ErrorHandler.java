/*
 * Handles a failed task whose id is in msg.what. It shows a fixed corrupted-download alert and
 * resets the task in each view that is currently visible. It then cancels the task in the download
 * service.
 */
package com.app;

import android.os.Handler;
import android.view.View;

class ErrorHandler extends Handler {

	final MainActivity activity;

	ErrorHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(android.os.Message inputMessage) {
		super.handleMessage(inputMessage);
		String alertContent = "下载的文件已经损坏或者被 网络劫持 替换了，请重新下载！";
		String alertTitle = "文 件 已 损 坏";
		activity.showTipText(alertContent, alertTitle);
		if (activity.upgradeView.visible) {
			activity.upgradeView.resetDownload(inputMessage.what);
		}
		if (activity.gameFragmentShown) {
			activity.gameFragment.onMd5Mismatch(inputMessage.what);
		}
		if (activity.containers[6].getVisibility() == View.VISIBLE) {
			activity.myFragment.cancelTask(inputMessage.what);
		}
		// Runs whether or not any view was updated, so the service side is always cancelled.
		activity.app.downloadService.cancel(inputMessage.what, false);
	}
}
