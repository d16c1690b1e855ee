/*
 * Adapts one DownloadTask's com.download.DownloadCallback events into the service's
 * com.service.DownloadCallback notifications, tagging each with the game id fixed at construction.
 * It reads the service's callbacks, tasks, context and application fields directly. On completion
 * it drops the task from the service and either installs the apk now or parks its database record
 * for later. It then lets the next queued task try to start.
 */
package com.service;

import com.activeandroid.query.Select;
import com.download.DebugLog;
import com.download.DownloadInfo;

class DownloadTaskListener implements com.download.DownloadCallback {
	private final int gameId;										//当前任务的ID
	final DownloadService service;
	private final int versionCode;									//当前的版本号
	
	DownloadTaskListener(DownloadService service, int taskId, int versionCode) {
		this.service = service;
		gameId = taskId;
		this.versionCode = versionCode;
	}
	
	
	@Override
	public void onUnzipStart() {
		int count = this.service.callbacks.size();
		for (int i = 0; i < count; ++i) {
			DownloadCallback callback = (DownloadCallback)this.service.callbacks.get(i);
			callback.onUnzipStarted(gameId);
		}
	}


	@Override
	public void onDataCheckStart(DownloadInfo info) {
		int count = this.service.callbacks.size();
		for (int i = 0; i < count; ++i) {
			DownloadCallback callback = (DownloadCallback)this.service.callbacks.get(i);
			callback.onDataCheckStarted(gameId);
		}
	}


	@Override
	public boolean onComplete(DownloadInfo info) {
		// Callbacks hear onTaskRemoved before the task leaves the map; taskIds keeps the id.
		int count = this.service.callbacks.size();
		int i = 0;
		for (; i < count; ++i) {
			DownloadCallback callback = (DownloadCallback)this.service.callbacks.get(i);
			callback.onTaskRemoved(gameId);
		}
		
		//在tasks里面删除对应的task实例
		if (this.service.tasks.get(gameId) != null) {
			this.service.tasks.remove(gameId);
		}
		
		//根据本次下载任务的gameId和versionCode在数据库里筛选合适的记录
		com.app.model.DownloadTask dbDownloadTask = new Select()
			.from(com.app.model.DownloadTask.class)
			.where("game_id = ?", gameId)
			.and("version_code = ?", versionCode)
			.executeSingle();
			
		//若当前程序在前台就直接调用安装接口，若不在前台需要接管安装
		boolean result;
		// true means the installer was launched now and installTip was saved on the record; false
		// means the record waits in the application's pendingApks list.
		if (DebugLog.isAppForeground(this.service.context) == true) {
			//直接调用安装接口
			DebugLog.installApk(service.context, info.getApkPath());			//安装程序
			
			dbDownloadTask.installTip = true;						//提示安装
			dbDownloadTask.save();
			
			DebugLog.log("程序在前台，提示安装");
			result = true;
		} else {
			this.service.application.pendingApks.add(dbDownloadTask);	//把它加入待安装列表
			DebugLog.log("程序不在前台，暂不安装");
			result = false;
		}
		
		// Runs for both outcomes, after the task is already gone from the map.
		service.startNextQueued();									//查看有没有可以开始下载的任务
		return result;
	}
	
	@Override
	public void onApkCheckStart(DownloadInfo info) {
		int count = this.service.callbacks.size();
		for (int i = 0; i < count; ++i) {
			DownloadCallback callback = (DownloadCallback)this.service.callbacks.get(i);
			callback.onApkCheckStarted(gameId);
		}
	}

	@Override
	public void onFail(DownloadInfo info) {
	    // Failure only notifies callbacks: the task stays in the service's map and no queued task
	    // is started here.
	    int count = this.service.callbacks.size();
	    for (int i = 0; i < count; ++i) {
	    	DownloadCallback callback = (DownloadCallback)this.service.callbacks.get(i);
	    	callback.onTaskFailed(gameId);
	    }
	}
}
