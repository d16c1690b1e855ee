/*
 * Adapts download service callbacks to the activity's handlers, so the work runs on each handler's
 * thread. Each callback wraps the task id in a pooled Message's what field and sends it to one
 * handler. Removal goes to statisticsHandler, queued start to phaseHandler, queuing to
 * cancelHandler, and unzip start to installStatusHandler. Apk check goes to deleteHandler, data
 * check to completeHandler, and failure to errorHandler.
 */
package com.app;

import android.os.Message;

import com.service.DownloadCallback;

class ServiceListenerAdapter implements DownloadCallback {

	final MainMenuCallback parent;

	ServiceListenerAdapter(MainMenuCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onTaskRemoved(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.statisticsHandler.sendMessage(msg);
	}

	@Override
	public void onQueuedTaskStarted(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.phaseHandler.sendMessage(msg);

	}

	@Override
	public void onTaskQueued(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.cancelHandler.sendMessage(msg);

	}

	@Override
	public void onUnzipStarted(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.installStatusHandler.sendMessage(msg);

	}

	@Override
	public void onApkCheckStarted(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.deleteHandler.sendMessage(msg);

	}

	@Override
	public void onDataCheckStarted(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.completeHandler.sendMessage(msg);

	}

	@Override
	public void onTaskFailed(int id) {
		Message msg = Message.obtain();
		msg.what = id;
		parent.activity.errorHandler.sendMessage(msg);

	}

}
