/*
 * Events the download service relays to registered callbacks, each naming the game id of the
 * affected task.
 */
package com.service;

public interface DownloadCallback {
	public void onTaskQueued(int gameId);		//下载队列中
	public void onUnzipStarted(int gameId);
	public void onDataCheckStarted(int gameId);		//开始校验数据包
	public void onQueuedTaskStarted(int gameId);
	public void onTaskFailed(int gameId);
	public void onApkCheckStarted(int gameId);
	public void onTaskRemoved(int gameId);
}
