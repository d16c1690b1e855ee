/*
 * Receives the binder once bindService connects, takes the download service from it and stores it
 * in the application. It then hands the service to the current menu callback, which must already
 * be set.
 */
package com.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.service.DownloadBinder;

class DownloadServiceConnection implements ServiceConnection {

	final CustomApplication app;

	DownloadServiceConnection(CustomApplication app) {
		this.app = app;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {

		DownloadBinder binder = (DownloadBinder) service;
		app.downloadService = binder.getService();

		app.menuCallback.onServiceReady(app.downloadService);
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}
}
