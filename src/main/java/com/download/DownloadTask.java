/*
 * Runs a segmented, multi-threaded download of a game APK and an optional data package. Segment
 * ranges and progress are saved as ActiveAndroid models so that a later start can resume them.
 * startDownload loads or creates those records and starts one DownloadThread per unfinished APK
 * segment. Data threads are only built there; they run once finishedCount reaches threadNum, via
 * startDataThreads. getDownloadedBytes is polled and also works as a stall watchdog. Pause, queue
 * and restart tear threads down on PauseThread, ResumeThread or RestartThread, while busy and
 * restartScheduled keep these steps from overlapping.
 */
package com.download;

import android.content.Context;
import android.os.Handler;

import com.activeandroid.query.Select;
import com.app.CustomApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadTask {

	public DownloadInfo info;

	public String[] apkUrls;
	private int apkUrlCount = 0;
	public String[] dataUrls;
	private int dataUrlCount = 0;

	public int state = 1; // 1:still, 2:downloading, 3:paused, 5:waiting

	long downloadedBytes = 0; // 已下载的数据量
	private long lastDownloadedBytes = 0;

	int threadNum = 3; // 下载线程的个数
	/**
	 * Set to threadNum, or to twice threadNum when a data package exists.
	 */
	int totalThreads; // 下载线程的个数
	int finishedCount = 0;
	boolean restartScheduled = false;
	boolean completeReported = false;
	boolean dataStarted = false;

	private List apkThreads = new ArrayList();
	private List dataThreads = new ArrayList();
	private List apkRecords = new ArrayList();
	private List dataRecords = new ArrayList();
	/**
	 * TaskHandler reads and appends this list so that each link is requested at most once.
	 */
	List fetchedLinks = new ArrayList();

	private int tickCount = 0;
	int idleCount = 0;
	private int checkTicks = 0;
	private int stallCount = 0;
	boolean busy = false;
	int bufferSize = 1024 * 32;
	/**
	 * Counted in checks, and a check happens on every second getDownloadedBytes call, so the limit
	 * is 240 polls.
	 */
	private int stallLimit = 120; // 下载量连续无增长的检查次数达到此值时重启或重新排队

	Context context;
	CustomApplication app;

	private String gameName;
	public int gameId;
	private long apkSize;
	long dataSize;
	private int versionCode;
	private String versionName;
	private String gameIcon;
	private String fileBase;

	private String dataPackagePath;

	private com.app.model.DownloadUrl tempRecord;
	com.app.model.DownloadTask downloadRecord;

	private String source;

	GameRequester fetcher;

	private boolean hasDataPackage;

	HashMap gameParams = new HashMap();
	public DownloadCallback listener = null;

	/**
	 * Bound to the looper of the thread that constructs the task, so that thread must have one.
	 */
	Handler handler = new TaskHandler(this);

	/**
	 * apkUrls must be non-null because its length is read. dataUrls is only read when dataSize >
	 * 0, so otherwise it stays null with a count of 0.
	 */
	public DownloadTask(Context context, DownloadInfo info) {
		this.context = context;
		this.app = (CustomApplication) context.getApplicationContext();
		this.info = info;

		this.apkUrls = info.apkUrls;
		this.apkUrlCount = this.apkUrls.length;

		this.dataSize = info.dataSize;

		if (this.dataSize > 0) {
			this.dataUrls = info.dataUrls;
			this.dataUrlCount = this.dataUrls.length;
		}

		this.gameIcon = info.gameIcon;
		this.gameName = info.gameName;
		this.gameId = info.gameId;

		this.apkSize = info.apkSize;

		this.versionCode = info.versionCode;
		this.versionName = info.versionName;

		this.fileBase = info.baseName;
		this.dataPackagePath = info.getDataPath();
		this.source = info.source;

		if (this.dataSize == 0) {
			this.hasDataPackage = false;
		} else {
			this.hasDataPackage = true;
		}

		this.fetcher = new GameRequester(this.app);

		this.gameParams.put("game_id", String.valueOf(gameId));
		this.gameParams.put("game_name", gameName);

	}

	/**
	 * Saves one DownloadUrl row per URL, tagged with the record id and the type.
	 */
	private void saveSegments(int urlCount, String[] urls, String type,
			long recordId) {
		for (int i = 0; i < urlCount; i++) {
			tempRecord = new com.app.model.DownloadUrl();
			tempRecord.downloadTaskId = recordId;
			tempRecord.url = urls[i];
			tempRecord.type = type;
			tempRecord.save();
		}
	}

	/**
	 * Splits totalSize into threadNum inclusive byte ranges, and the last range takes the
	 * remainder. With totalSize 10, threadNum 3 and range 3, the ranges are [0,2], [3,5] and
	 * [6,9]. Each range is saved and appended to records.
	 */
	private void splitSegments(long range, long recordId, String type,
			List records, long totalSize) {
		DebugLog.log("ApkSize:" + totalSize);
		DebugLog.log("range:" + range);
		long end = 0;
		for (int i = 0; i < threadNum - 1; i++) {
			end = (i + 1) * range - 1;
			com.app.model.DownloadThread apkThread = new com.app.model.DownloadThread();

			apkThread.downloadTaskId = recordId;
			apkThread.startPos = i * range;
			apkThread.endPos = end;
			apkThread.completeSize = 0;
			apkThread.type = type;
			apkThread.save();
			records.add(apkThread);
		}

		// When threadNum is 1 the loop does not run, so the only segment starts at 0.
		long start = (threadNum == 1) ? 0 : end + 1;
		end = totalSize - 1;
		com.app.model.DownloadThread apkThread = new com.app.model.DownloadThread();
		apkThread.downloadTaskId = recordId;
		apkThread.startPos = start;
		apkThread.endPos = end;
		apkThread.completeSize = 0;
		apkThread.type = type;

		apkThread.save();
		records.add(apkThread);
	}

	/**
	 * Requires downloadRecord to be non-null. Only the threads of the current phase save progress:
	 * the data phase, or the APK for any other value.
	 */
	void setThreadsStopped(boolean stop) {
		if (this.downloadRecord.downloadPhase.equals("data")) {
			int size = this.dataThreads.size();
			for (int i = 0; i < size; i++) {
				DownloadThread thread = (DownloadThread) this.dataThreads
						.get(i);
				if (thread != null) {
					thread.saveProgress(stop);
				}
			}

		} else {
			int size = this.apkThreads.size();
			for (int i = 0; i < size; i++) {
				DownloadThread thread = (DownloadThread) this.apkThreads.get(i);
				if (thread != null) {
					thread.saveProgress(stop);
				}
			}
		}
	}

	final void startDownload() {
		boolean isFirstDownload = false;

		this.restartScheduled = false;
		this.busy = true;

		launchWorker();

		DebugLog.log("让现在正在下载的任务状态改为“排队中”0" + app.downloadService.getRunningTask());
		// Moves another running task into the queue so that only this task runs.
		DownloadTask task = app.downloadService.getRunningTask();
		if (task != this && task != null) {
			DebugLog.log("让现在正在下载的任务状态改为“排队中”1");
			app.downloadService.enqueue(app.downloadService.getRunningTask());
			DebugLog.log("让现在正在下载的任务状态改为“排队中”2");
		}
		this.state = 2;

		// Keyed on game id and version code, so a new version gets a fresh record and fresh
		// segments.
		this.downloadRecord = new Select()
				.from(com.app.model.DownloadTask.class)
				.where("game_id = ?", gameId)
				.and("version_code = ?", this.versionCode).executeSingle();
		int index;
		this.apkRecords = new ArrayList();
		this.dataRecords = new ArrayList();

		if (downloadRecord != null) {
			apkRecords = new Select()
					.from(com.app.model.DownloadThread.class)
					.where("download_task_id = ?", this.downloadRecord.getId())
					.and("type=?", "apk").execute();
		}

		if (this.downloadRecord == null) {
			isFirstDownload = true;

		}

		// 第一次下载

		if (isFirstDownload) {
			DebugLog.log("第一次下载");
			com.analytics.event.EventTracker
					.onEvent(this.context, "StartDownload", this.gameParams);
			// Uses one thread for a small download with no data package and an APK under 10485760
			// bytes, in debug mode, or when checkDirWritable returns 1 for either directory.
			// Setting isDebugMode here is app-wide, so later first downloads also use one thread.
			if ((this.dataSize == 0 && this.apkSize < (10 * 1024 * 1024))
					|| app.isDebugMode || DebugLog.checkDirWritable(info.apkDir) == 1
					|| DebugLog.checkDirWritable(info.dataDir) == 1) {
				app.isDebugMode = true;
				// 如果切换到调试模式，线程数就设置为1
				threadNum = 1;// 如果数据包大小为0并且apk小于10M，则只建立一个线程
				DebugLog.log("单单单单单单单单单单单单线程");
			}

			if (this.dataSize == 0) {
				totalThreads = threadNum;
			} else {
				totalThreads = threadNum * 2;
			}

			// Removes leftover files so that the new segments write into empty files.
			DebugLog.deleteRecursive(new File(this.info.getApkPath()));

			if (hasDataPackage) {
				DebugLog.deleteRecursive(new File(this.info.getDataPath()));
			}

			downloadRecord = new com.app.model.DownloadTask();
			this.downloadRecord.gameId = this.gameId;
			this.downloadRecord.gameName = this.gameName;
			this.downloadRecord.gameIcon = this.gameIcon;
			this.downloadRecord.packageName = this.fileBase;

			// apk的文件大小、数据包大小分开存储
			this.downloadRecord.fileSize = this.apkSize;
			this.downloadRecord.fileSizeData = this.dataSize;

			this.downloadRecord.apkPath = info.apkDir;
			this.downloadRecord.dataPath = info.dataDir;

			this.downloadRecord.versionCode = this.versionCode;
			this.downloadRecord.versionName = this.versionName;

			this.downloadRecord.isDownComplete = false;
			this.downloadRecord.completeSize = 0;
			this.downloadRecord.source = this.source;

			this.downloadRecord.md5Apk = info.apkMd5;
			this.downloadRecord.md5Zip = info.dataMd5;
			this.downloadRecord.save();
			long recordId = this.downloadRecord.getId();

			saveSegments(apkUrlCount, this.apkUrls, "apk", recordId);
			splitSegments(this.apkSize / threadNum, recordId, "apk",
					this.apkRecords, this.apkSize);

			if (hasDataPackage) {
				saveSegments(dataUrlCount, this.dataUrls, "data", recordId);
				splitSegments(this.dataSize / threadNum, recordId,
						"data", this.dataRecords, dataSize);
			}
		}
		// 不是第一次下载
		else {
			DebugLog.log("不是第一次下载");
			if (hasDataPackage) {
				this.dataRecords = new Select()
						.from(com.app.model.DownloadThread.class)
						.where("download_task_id = ?",
								this.downloadRecord.getId())
						.and("type=?", "data").execute();
			}

			// 线程数取已有的apk片段数
			this.threadNum = this.apkRecords.size();
			if (this.dataSize == 0) {
				totalThreads = threadNum;
			} else {
				totalThreads = threadNum * 2;
			}
		}

		// Progress resumes from the saved total, so the watchdog and listeners start from the
		// right count.
		this.downloadedBytes = this.downloadRecord.completeSize;

		// 执行apk片段
		int size = this.apkRecords.size();
		this.finishedCount = 0;
		DownloadThread thread;
		File apkFile = null;

		apkFile = new File(this.info.getApkPath());

		// If the file cannot be created, the error is only printed and the threads still start.
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		for (index = 0; index < size; index++) {
			com.app.model.DownloadThread record = (com.app.model.DownloadThread) this.apkRecords
					.get(index);
			thread = new DownloadThread(this, record, this.apkUrls,
					info.getApkPath(), "apk");
			// A segment counts as finished when start plus completed bytes passes endPos, which is inclusive.
			if (record.startPos + record.completeSize > record.endPos) {
				this.finishedCount++;
			} else {
				this.apkThreads.add(thread);
				thread.start();
				DebugLog.log("apk还没下载完，开始下载apk");
			}
		}

		if (hasDataPackage) {

			int dataSize = this.dataRecords.size();

			File dataFile = new File(this.dataPackagePath);
			if (!dataFile.exists()) {
				try {
					dataFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			for (int i = 0; i < dataSize; i++) {
				com.app.model.DownloadThread record = (com.app.model.DownloadThread) this.dataRecords
						.get(i);
				DownloadThread threadData = new DownloadThread(this, record,
						this.dataUrls, this.dataPackagePath, "dataPackage");
				if (record.startPos + record.completeSize > record.endPos) {
					this.finishedCount++;
				} else {
					// Data threads are collected here but not started.
					this.dataThreads.add(threadData);
				}
			}

			// Finished segments of both types add to finishedCount. With threadNum 3 and all three
			// APK segments done, the count reaches 3 and the data threads start at once.
			if (this.finishedCount >= threadNum) {
				DebugLog.log("apk在一开始就已近下载完成了，开始下载数据包");
				startDataThreads();
			}
		}

	}

	/**
	 * Gives way to waiting tasks. enqueue marks this task queued and starts a PauseThread. The
	 * same teardown also runs here on the calling thread. The service then starts the next queued
	 * task and adds this one back to its queue.
	 */
	final void reschedule() {
		enqueue();

		cancelThreads();
		setThreadsStopped(true);
		pauseThreads();
		cleanAndInterruptThreads();

		app.downloadService.startNextQueued();
		app.downloadService.enqueue(this);

	}

	/**
	 * Saves progress with stop false, tears down the threads and sets restartScheduled.
	 * RestartThread restarts the task only if the flag is still set after its delay. enqueue,
	 * pauseDownload and start clear the flag.
	 */
	final void restartAfterDelay() {
		DebugLog.log("3秒后重启");
		cancelThreads();
		setThreadsStopped(false);
		pauseThreads();
		cleanAndInterruptThreads();

		restartScheduled = true;

		new RestartThread(this).start();
	}

	/**
	 * Only sets the cancelled flag. Interrupting is left to cleanAndInterruptThreads.
	 */
	final void cancelThreads() {
		int size = this.apkThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.apkThreads.get(i)).cancelled = true;
		}

		size = this.dataThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.dataThreads.get(i)).cancelled = true;
		}

	}

	final void startDataThreads() {
		int size = this.dataThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.dataThreads.get(i)).start();
		}
	}

	/**
	 * Closes each thread's file and connection so that blocked reads and writes end.
	 */
	final void pauseThreads() {
		int size = this.apkThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.apkThreads.get(i)).closeFile();
			((DownloadThread) this.apkThreads.get(i)).disconnect();
		}

		size = this.dataThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.dataThreads.get(i)).closeFile();
			((DownloadThread) this.dataThreads.get(i)).disconnect();
		}

	}

	/**
	 * Also empties both lists, so the next startDownload builds new threads and never reuses
	 * stopped ones.
	 */
	final void cleanAndInterruptThreads() {

		DebugLog.log("CleanAndInterruptThread");
		int size = this.apkThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.apkThreads.get(i)).cancelled = true;
			((DownloadThread) this.apkThreads.get(i)).interrupt();
			this.apkThreads.set(i, null);
		}
		this.apkThreads.clear();

		size = this.dataThreads.size();
		for (int i = 0; i < size; i++) {
			((DownloadThread) this.dataThreads.get(i)).cancelled = true;
			((DownloadThread) this.dataThreads.get(i)).interrupt();
			this.dataThreads.set(i, null);
		}
		this.dataThreads.clear();
	}

	public void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	public boolean isDownloading() {
		return this.state == 2;
	}

	public boolean isQueued() {
		return this.state == 5;
	}

	/**
	 * Every 1200 calls, progress is saved without stopping the threads. Every second call compares
	 * progress with the last check; 120 checks in a row with no change trigger recovery, but only
	 * while downloading. If other tasks are waiting, this task yields its place; otherwise it
	 * restarts after a delay.
	 */
	public long getDownloadedBytes() {
		this.tickCount++;
		if (this.tickCount >= 24 * 50) {
			tickCount = 0;
			setThreadsStopped(false);
		}

		this.checkTicks++;
		if (this.checkTicks >= 2) {
			long gap = downloadedBytes - lastDownloadedBytes;
			DebugLog.log("现在下载进度-2秒前下载进度相差:" + gap);
			this.checkTicks = 0;

			if (downloadedBytes == lastDownloadedBytes) {
				stallCount++;
			} else {
				stallCount = 0;
			}

			lastDownloadedBytes = downloadedBytes;

			if (stallCount >= stallLimit) {
				if (state == 2) {
					stallCount = 0;

					DebugLog.log("连续10分钟毫无进展,是时候做点什么了");
					if (app.downloadService.hasWaitingTasks()) {
						reschedule();
					} else {
						restartAfterDelay();
					}

				}
			}
		}

		return this.downloadedBytes;
	}

	/**
	 * Does nothing when the task is already queued (state 5). The teardown runs on a PauseThread,
	 * so the caller does not block.
	 */
	public void enqueue() {
		if (state != 5) {
			DebugLog.log("让现在正在下载的任务状态改为“排队中”6");
			restartScheduled = false;
			idleCount = 0;
			state = 5;
			checkTicks = 0;
			stallCount = 0;

			DebugLog.log("让现在正在下载的任务状态改为“排队中”7");

			new PauseThread(this).start();
		}
	}

	public String pause() {
		return pauseDownload();
	}

	/**
	 * Returns "pause" if the task is already paused and "ok" once a pause has begun. busy stays
	 * set until the ResumeThread finishes the teardown.
	 */
	public String pauseDownload() {
		// "wait" while a start or pause is still running; busy is cleared by WorkerThread or ResumeThread.
		if (busy) {
			return "wait";
		} else if (state == 3) {
			return "pause";
		}
		completeReported = false;
		dataStarted = false;
		restartScheduled = false;
		idleCount = 0;
		busy = true;
		state = 3;
		checkTicks = 0;
		stallCount = 0;
		new ResumeThread(this).start();
		return "ok";
	}

	/**
	 * Returns "wait" while a teardown is running, "downloading" if the task is already active, and
	 * otherwise "ok" after startDownload runs on the caller's thread.
	 */
	public String start() {
		if (busy) {
			return "wait";
		} else if (isDownloading()) {
			return "downloading";
		} else {
			restartScheduled = false;
			startDownload();
			return "ok";
		}
	}

	public void launchWorker() {
		new WorkerThread(this).start();

	}

}
