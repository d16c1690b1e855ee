/*
 * Runs when a task is removed, with its id in msg.what. It updates both fragments and the upgrade
 * view, refreshes the navigation tips, then sends the statistics request.
 */
package com.app;

import android.os.Handler;

class StatisticsHandler extends Handler {

	final MainActivity activity;

	StatisticsHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		activity.myFragment.onDownloadComplete(msg.what);
		activity.upgradeView.onDownloadFinished(msg.what);
		activity.gameFragment.onDownloadComplete(msg.what);
		activity.refreshNavTips();

		String url = "/DownloadStatisticsEntrance-DownloadStatistics1.html";
		// For example, id 42 gives /DownloadStatisticsEntrance-DownloadStatistics1.html?id=42.
		url += "?id=" + msg.what;
		activity.requester.request(url, null, new StatisticsCallback(this));
	}
}
