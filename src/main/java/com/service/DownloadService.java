/*
 * Runs the app's game downloads as a bound service. Clients get the instance through
 * DownloadBinder, call start, pause, enqueue or cancel, and register DownloadCallback objects to
 * hear about task events. Each active DownloadTask lives in tasks, keyed by game id, with a
 * DownloadTaskListener that relays the task's events to the shared callbacks list. Tasks that must
 * wait sit in waitingTasks. Pause, cancel and a completed download each call startNextQueued,
 * which gives one waiting task a chance to start. cancel also deletes the game's files and its
 * database record.
 */
package com.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.activeandroid.query.Select;
import com.analytics.event.EventTracker;
import com.app.CustomApplication;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service{
	
	Map tasks;								//当前的所有在活跃的任务(下载中和排队中的)
	public List taskIds;					//所有任务的ID(按加入顺序)
	List callbacks;							//当前的所有在活跃的回调函数(一类回调可能会有多个)
	/**
	 * startNextQueued takes from the end of the waiting list, so the most recently queued task is
	 * tried first.
	 */
	public List waitingTasks = new ArrayList();					//排队等待下载的任务
	/**
	 * Set to the service itself; used for analytics events and, through DownloadTaskListener, for
	 * the foreground check and the apk install.
	 */
	Context context;
	/**
	 * Assigned in onCreate, so cancel and completed downloads depend on onCreate having run first.
	 */
	CustomApplication application;
	
	/**
	 * One binder per service, created along with the instance and returned from every onBind.
	 */
	private DownloadBinder binder = new DownloadBinder(this);

	public DownloadService() {
		super();
		callbacks = new ArrayList();		
		context = this;
		
		tasks = new HashMap();
		taskIds = new ArrayList();
	}

	
	//开始下载任务
	public String start(DownloadInfo info) {
		final int gameId = info.gameId;
		final int versionCode = info.versionCode;
		
		info.getTotalSize();
		
		// Keys are boxed Integer game ids. An existing task for this game is restarted as it is.
		// Otherwise a new task is built with a listener that captures this gameId and versionCode,
		// so its later events and its completion database lookup use the values from this first
		// call.
		DownloadTask task = (DownloadTask)tasks.get(gameId);
		String result;
		if (task != null) {
			DebugLog.log("还存在");
			result = task.start();
		} else {
			DebugLog.log("不存在");
			task = new DownloadTask(this, info);
			task.setListener(new DownloadTaskListener(this, gameId, versionCode));
			tasks.put(gameId, task);
			// taskIds keeps insertion order; a finished game's id stays there until it is installed,
			// so a game started again is not added a second time.
			if (!this.taskIds.contains(gameId)) {
				this.taskIds.add(gameId);
			}
			result = task.start();
		}

		// The string is whatever task.start returns; startNextQueued treats "wait" from the same
		// call as a task that did not start.
		return result;
	}
	
	public String pause(Integer taskId) {
		DownloadTask task = (DownloadTask)tasks.get(taskId);
		String result;
		// Only an "ok" result from pauseDownload takes the task out of the queue and lets the next
		// waiting task try to start; any other result is returned unchanged. An unknown id counts
		// as already paused and returns "ok".
		if (task != null) {
			result = task.pauseDownload();
			if(result.equals("ok")){
				//从排队列表中移除
				if(waitingTasks.contains(task)){
					waitingTasks.remove(task);
				}
				
				//查看有没有可以开始下载的任务
				startNextQueued();
				EventTracker.onEvent(context, "PauseDownload");	
				result = "ok";
			}
		} else {
			result = "ok";
		}
		return result;
	}

	public void enqueue(DownloadTask downloadTask) {
		DebugLog.log("让现在正在下载的任务状态改为“排队中”3");
		// A null task is ignored. Otherwise the task switches its own state, joins waitingTasks,
		// and every callback gets onTaskQueued with its game id.
		if(downloadTask != null) {
			DebugLog.log("让现在正在下载的任务状态改为“排队中”4");
			downloadTask.enqueue();
			DebugLog.log("让现在正在下载的任务状态改为“排队中”5");
			waitingTasks.add(downloadTask);				//把它加入下载栈
			
			int count = callbacks.size();
			for (int i = 0; i < count; ++i) {
				DownloadCallback callback = (DownloadCallback)callbacks.get(i);
				callback.onTaskQueued(downloadTask.gameId);
			}
		}
	}

	
	//加入回调函数
	public void addCallback(DownloadCallback callback) {
		// Callbacks are notified in registration order; the same callback added twice is notified
		// twice.
		callbacks.add(callback);
	}
	
	//取消下载
	public void cancel(Integer downloadId, boolean tipEvent) {
		DownloadTask task = (DownloadTask)tasks.get(downloadId);
		// When no task for this game is in memory, for example after onComplete removed it, only
		// the queue check and the file and record cleanup below run.
		if (task != null) {
			task.pause();								//暂停
			if(waitingTasks.contains(task)){
				waitingTasks.remove(task);
			}
			tasks.remove(downloadId);
			// downloadId is an Integer, so List.remove(Object) drops the matching id rather than
			// the element at that index; passing an int would select the index overload.
			taskIds.remove(downloadId);
			task = null;
			
			if (tipEvent) {
				EventTracker.onEvent(context, "CancelDownload");	
			}
		}

		
		
		//把现在的正在下载的任务也去掉先
		if(waitingTasks.contains(task)){
			waitingTasks.remove(task);
		}
		
		//查看有没有可以开始下载的任务
		startNextQueued();

		//删除文件/目录
		com.app.model.DownloadTask dbDownloadTask;
		
		// The record is found by game id alone, without the version code that onComplete also
		// matches. It supplies the names and paths needed to rebuild the apk and data locations.
		dbDownloadTask = new Select()
			.from(com.app.model.DownloadTask.class)
			.where("game_id = ?", downloadId)
			.executeSingle();
		
		if(dbDownloadTask != null) {
			DownloadInfo info = new DownloadInfo(application);
			info.versionName = dbDownloadTask.versionName;
			info.gameName = dbDownloadTask.gameName;
			info.baseName = dbDownloadTask.packageName;
			
			info.setApkDir(dbDownloadTask.apkPath);


			DebugLog.log(info.getApkPath());
			DebugLog.deleteRecursive(new File(info.getApkPath()));

			
			// Games with a data package also lose their data directory, plus the package's obb and
			// data folders under the first storage path. Storage is scanned first if no paths are
			// known yet.
			if (dbDownloadTask.dataPath != null) {
				info.setDataDir(dbDownloadTask.dataPath);
				DebugLog.deleteRecursive(new File(info.getDataPath()));
				
				if (this.application.storagePaths.size() == 0) {
					this.application.scanStoragePaths();														
				}
				
				DebugLog.deleteRecursive(new File(this.application.storagePaths.get(0) + "/Android/obb/" +  dbDownloadTask.packageName + "/"));
				DebugLog.deleteRecursive(new File(this.application.storagePaths.get(0) + "/Android/data/" +  dbDownloadTask.packageName + "/"));
				
			}
			// The database record is removed last, after its paths have been read.
			DebugLog.deleteDownloadTask(dbDownloadTask);
		}
	}

	
	public boolean hasWaitingTasks() {
		return (this.waitingTasks.size() > 0);
	}
	
	public boolean hasTask(int gameId) {
		// Only tasks still in the map count, so a completed or cancelled game returns false.
		return tasks.get(gameId) != null;
	}

	public DownloadTask getTask(int gameId) {
		return (DownloadTask)tasks.get(gameId);
	}

	//从排队列表中移除任务
	public void dequeue(DownloadTask downloadTask) {
		if(waitingTasks.contains(downloadTask)){
			waitingTasks.remove(downloadTask);
		}
	}

	
	//当任务停止后，若任务队列中有等待任务，则开始下载
	public boolean startNextQueued() {
		int count = this.waitingTasks.size();
		String result;
		
		// Only one task is tried. If it answers "wait", it stays queued and false is returned.
		// Otherwise callbacks hear onQueuedTaskStarted, the task leaves the queue, and the result
		// is true. An empty queue returns false.
		if(count > 0){
			DownloadTask task = (DownloadTask)this.waitingTasks.get(count - 1);
			result = task.start();
			
			if(!result.equals("wait")){
				int callbackCount = callbacks.size();
				for (int i = 0; i < callbackCount; ++i) {
					DownloadCallback callback = (DownloadCallback)callbacks.get(i);
					callback.onQueuedTaskStarted(task.gameId);
				}
				this.waitingTasks.remove(task);
				return true;
			}
		}
		return false; 


	}
	
	public DownloadTask getRunningTask() {
		Iterator it = this.tasks.entrySet().iterator();
		DownloadTask result = null;
		boolean exists = false;
		
		// Returns the first downloading task in HashMap iteration order, which is unspecified, so
		// with several downloading tasks any of them may come back; returns null when none is
		// downloading.
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry)it.next();
			DownloadTask task = (DownloadTask)pair.getValue();
			if (!task.isDownloading()) {
				continue;
			}
			
			exists = true;
			result = (DownloadTask)pair.getValue();
			break;
		}
		
		return (!exists ? null : result);
	}
	
	public Map getRunningTasks() {
		Map runningTasks = new HashMap();
		Iterator it = this.tasks.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry)it.next();
			
			if (!((DownloadTask)pair.getValue()).isDownloading()) {
				continue;
			}
			
			// Builds a fresh map from game id to downloaded byte count, holding only tasks that
			// report isDownloading.
			runningTasks.put(pair.getKey(), ((DownloadTask)this.tasks.get(pair.getKey())).getDownloadedBytes());
		}

		
		return runningTasks;
	}
	
	//服务销毁时调用
	@Override
	public void onDestroy() {
		//暂停所有下载任务
		Map.Entry pair;
		
		// Every task in the map is paused, whether it is downloading or queued, and one analytics
		// event is logged per task; the maps themselves are left as they are.
		Iterator it = this.tasks.entrySet().iterator();
		while (it.hasNext()) {
			pair = (Map.Entry)it.next();
			
			DownloadTask task = (DownloadTask)pair.getValue();
			task.pauseDownload();
			
			EventTracker.onEvent(this.context, "PauseDownloadOnDestroy");
		}
		
		DebugLog.log("DownloadService onDestroy");
		super.onDestroy();
	}
	
	//绑定服务时把服务实例返回
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	//创建服务时调用(服务运行时只会执行一次)
	@Override
	public void onCreate(){    		
		super.onCreate();
		DebugLog.log("onCreate");
		
		// The application object must be a CustomApplication or this cast throws; cancel and
		// DownloadTaskListener reach storagePaths and pendingApks through this field.
		this.application = (CustomApplication)this.getApplicationContext();    		
	}
	
	//启动服务时执行
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.log("onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
}
