package com.service;

/**
 * Every callback receives only the game id, so listeners must look up the task state themselves.
 */
public interface DownloadCallback {
	public void onTaskQueued(int gameId);		//下载队列中
	public void onTaskStarted(int gameId);
	public void onTaskUpdated(int gameId);		//下载进度更新时调用
	public void onTaskPaused(int gameId);
	public void onTaskFinished(int gameId);
	public void onTaskStopped(int gameId);
	public void onTaskRemoved(int gameId);
}
