/*
 * Scrolling list of download task rows built from stored DownloadTask records. rebuildList calls
 * loadTasks to sort the records by state, then appends one TaskItemView per record. Later status
 * calls find the row by game id or package key and forward to it. scrollToItem moves the focused
 * row and scrolls so the row stays within viewportHeight.
 */
package com.view.my;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.app.AppInfo;
import com.app.CustomApplication;
import com.app.model.DownloadTask;
import com.app.model.DownloadUrl;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.gugugame.gugu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskListView extends ScrollerScrollView {

	protected Context context;
	protected int itemWidth;
	protected int itemHeight;
	/**
	 * Set by rebuildList. refreshTask and markUninstalled check this flag, while the gameId
	 * lookups check tasks for null instead.
	 */
	protected boolean initialized = false;
	/**
	 * Number of records read by the last loadTasks, including the ones it deleted, so it can
	 * exceed the number of rows.
	 */
	protected int taskCount;
	protected LinearLayout container;
	protected TextView emptyView;
	/**
	 * Index in tasks of the focused row. Only scrollToItem changes it.
	 */
	protected int currentIndex;
	/**
	 * TaskItemView rows in the order they were appended to container. It is null until the first
	 * rebuildList and is replaced on each rebuild.
	 */
	protected ArrayList tasks;
	List downloadingTasks;
	List completedTasks;
	List stoppedTasks;
	List queuedTasks;
	protected int viewportHeight;
	protected CustomApplication app;
	/**
	 * scrollToItem and TaskListListener call this without checking for null, so it must be set
	 * before rows receive input.
	 */
	public TaskActionListener listener = null;

	public TaskListView(Context context, int viewportHeight) {
		super(context);
		this.context = context;
		this.app = ((CustomApplication) context.getApplicationContext());
		this.viewportHeight = viewportHeight;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Example: contentWidth 1000 and gapTiny 20 give itemWidth 960 and itemHeight 147.
		this.itemWidth = (this.app.contentWidth - this.app.gapTiny * 2);
		this.itemHeight = ((int) (this.itemWidth / 6.5F));
		this.container = new LinearLayout(context);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		this.container.setOrientation(LinearLayout.VERTICAL);
		this.container.setLayoutParams(containerParams);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				3 * this.itemHeight);

		this.emptyView = new TextView(context);
		this.emptyView.setLayoutParams(params);
		// The size is in pixels, so the empty-list text scales with item height.
		this.emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.itemHeight / 6);
		this.emptyView.setTextColor(getResources().getColor(R.color.lightWhite));
		this.emptyView.setGravity(Gravity.CENTER);
		this.emptyView.setText("没 有 下 载 任 务 ~~~");
		// Only container goes into the scroll view. rebuildList adds emptyView to container when
		// it makes no rows.
		addView(this.container);
	}
	
	/**
	 * 下载完成
	 * 
	 * @param gameId
	 *            游戏ID
	 */
	public void onDownloadComplete(int gameId) {
		DebugLog.log("DownlComplete-gameId" + gameId);
		// Like every gameId lookup below, this stops at the first row with that taskId. It does
		// nothing for an unknown id or before the first rebuild.
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).setDownloadComplete();
					break;
				}
			}
		}
	}

	/**
	 * 下载过程中更新进度
	 * 
	 * @param gameId
	 *            游戏ID
	 * @param progress
	 *            下载进度
	 */
	public void updateProgress(int gameId, int progress) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).postProgressMessage(gameId,
							progress);
					break;
				}
			}
		}
	}

	/**
	 * Moves focus by offset rows, or to row 0 when resetIndex is true, then passes index to that
	 * row's setFocusIndex. A move above row 0 returns early and calls onDismiss only when offset
	 * is -1. A move past the last row returns without any change.
	 */
	protected void scrollToItem(int offset, int index, boolean resetIndex) {
		if (resetIndex == true) {
			this.currentIndex = 0;
		} else {
			if (this.currentIndex + offset < 0) {
				if (offset == -1) {
					this.listener.onDismiss();
				}
				return;
			}
			if (this.currentIndex + offset >= this.tasks.size()) {
				return;
			}
			this.currentIndex += offset;
		}
		// Scrolls only when the row's bottom is below the viewport or its top is above it.
		// Example: with itemHeight 147, viewportHeight 400 and scrollOffset 0, focusing row 2
		// gives rowBottom 441, so the list scrolls by 41. Going back to row 0 then gives a top of
		// 0, which is above 41, so the list scrolls by -41.
		int rowBottom = (this.currentIndex + 1) * this.itemHeight;
		if (rowBottom - this.scrollOffset - this.viewportHeight > 0) {
			quickScrollBy(rowBottom - this.scrollOffset - this.viewportHeight);
		} else if (rowBottom - this.itemHeight < this.scrollOffset) {
			quickScrollBy(rowBottom - this.itemHeight - this.scrollOffset);
		}
		((TaskItemView) this.tasks.get(this.currentIndex)).setFocusIndex(index);
	}

	protected void addTask(DownloadTask task, String state) {

		// A record's URLs are stored as DownloadUrl rows keyed by download_task_id and split by
		// type into apk and data. Either array may be empty.
		List apkUrlRows = new Select().from(DownloadUrl.class)
				.where("download_task_id = ?", task.getId())
				.and("type = ?", "apk").execute();
		int apkCount = apkUrlRows.size();
		String[] apkStrings = new String[apkCount];
		for (int i = 0; i < apkCount; i++) {
			apkStrings[i] = ((DownloadUrl) apkUrlRows.get(i)).url;
		}
		List dataUrlRows = new Select().from(DownloadUrl.class)
				.where("download_task_id = ?", task.getId())
				.and("type = ?", "data").execute();
		int dataCount = dataUrlRows.size();
		String[] zipStrings = new String[dataCount];
		for (int i = 0; i < dataCount; i++) {
			zipStrings[i] = ((DownloadUrl) dataUrlRows.get(i)).url;
		}
		DownloadInfo downinfo = new DownloadInfo(this.app);
		downinfo.gameName = task.gameName;
		downinfo.gameId = task.gameId;
		downinfo.gameIcon = task.gameIcon;
		downinfo.apkUrls = apkStrings;
		downinfo.dataUrls = zipStrings;
		downinfo.versionCode = task.versionCode;
		downinfo.versionName = task.versionName;
		downinfo.setDataDir(task.dataPath);
		downinfo.baseName = task.packageName;
		downinfo.apkSize = task.fileSize;
		downinfo.dataSize = task.fileSizeData;
		downinfo.dataUnzipped = task.dataIsUnzip;
		downinfo.apkMd5 = task.md5Apk;
		downinfo.dataMd5 = task.md5Zip;
		downinfo.setApkDir(task.apkPath);
		TaskItemView item = new TaskItemView(
				this.context, this.itemWidth, this.itemHeight, downinfo, task,
				state);
		// Appending to container and to tasks together keeps each index in tasks equal to the
		// row's position in container.
		this.container.addView(item);
		this.tasks.add(item);
		bindItem(item);

	}

	protected void bindItem(TaskItemView item) {
		item.setListener(new TaskListListener(this));
	}

	/**
	 * Finds the row by packageKey and marks it installed. It then sets focus index 0 on the first
	 * row of the list.
	 */
	public void refreshTask(String key) {
		if (this.initialized) {
			int count = this.tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) this.tasks.get(i)).packageKey.equals(key)) {
					((TaskItemView) this.tasks.get(i)).setInstallComplete();
					((TaskItemView) this.tasks.get(0)).setFocusIndex(0);
					break;
				}
			}
		}
	}

	public void setUnpacking(int gameId) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).setUnpacking();
					break;
				}
			}
		}
	}

	public void updateZipProgress(int gameId, int progress) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					DebugLog.log("MyTaskTabScroll@GetMd5ZipProgress");
					((TaskItemView) tasks.get(i)).postZipMd5Progress(gameId,
							progress);
					break;
				}
			}
		}
	}

	/**
	 * Matches on packageKey and shows the uninstalled text on the first matching row. Nothing
	 * happens before the first rebuild.
	 */
	public void markUninstalled(String key) {
		if (initialized) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).packageKey.equals(key)) {
					((TaskItemView) tasks.get(i)).showDeletedMessage("已　卸　载");
					break;
				}
			}
		}

	}

	/**
	 * 下载校验
	 * 
	 * @param gameId
	 *            游戏ID
	 */
	public void setCheckApk(int gameId) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).setCheckApk();
					break;
				}
			}
		}
	}

	public void updateMd5Progress(int gameId, int progress) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					DebugLog.log("MyTaskTabScroll@GetMd5Progress");
					((TaskItemView) tasks.get(i)).postMd5Progress(gameId,
							progress);
					break;
				}
			}
		}
	}

	/**
	 * With any rows, focus goes back to row 0 and the list scrolls up by scrollOffset when that is
	 * above zero. An empty list returns false. rebuildList must have run first.
	 */
	@Override
	public boolean scrollToTop() {
		if (this.tasks.size() > 0) {
			scrollToItem(0, 0, true);
			return true;
		}
		return false;
	}

	/**
	 * Reads every stored record except those with source Update or Upgrade, deletes the ones it
	 * drops, and refills the four state lists on each call.
	 */
	public List loadTasks() {
		this.downloadingTasks = new ArrayList();
		this.completedTasks = new ArrayList();
		this.stoppedTasks = new ArrayList();
		this.queuedTasks = new ArrayList();
		List storedTasks = new Select().from(DownloadTask.class)
				.where("source != ?", "Update")
				.and("source != ?", "Upgrade").execute();
		this.taskCount = storedTasks.size();
		for (int i = 0; i < this.taskCount; i++) {
			DownloadTask currentTask = (DownloadTask) storedTasks.get(i);
			// Example: apkPath /sdcard/dl/, package a.b and version 1.2 give
			// /sdcard/dl/a.b-1.2.apk.
			String apkFilePath = currentTask.apkPath + currentTask.packageName + "-"
					+ currentTask.versionName + ".apk";
			String zipFilePath = currentTask.dataPath + currentTask.packageName
					+ "-" + currentTask.versionName + ".zip";
			AppInfo installedApp = null;
			// installedApps is keyed by package name. A record counts as installed only when that
			// entry has the same versionCode.
			if (this.app.installedApps != null) {
				installedApp = (AppInfo) this.app.installedApps
						.get(currentTask.packageName);
			}
			boolean isInstall = false;
			if ((installedApp != null)
					&& (installedApp.versionCode == currentTask.versionCode)) {
				isInstall = true;
			}
			// An already installed version keeps its task only when its data package was unpacked
			boolean keepTask;
			// In the data phase, the archive must exist for a version that is not installed. In
			// any other phase, the apk file must exist and the version must not be installed.
			if (currentTask.downloadPhase.equals("data")) {
				keepTask = (!isInstall && DebugLog.fileExists(zipFilePath))
						|| (currentTask.dataIsUnzip);
			} else {
				keepTask = (!isInstall) && (DebugLog.fileExists(apkFilePath));
				DebugLog.log("apkPathapkPathapkPathapkPath" + apkFilePath);
			}
			if (!keepTask) {
				// A dropped record loses both files and its stored row, and it goes into no list.
				DebugLog.deleteRecursive(new File(apkFilePath));
				if (zipFilePath != null) {
					DebugLog.deleteRecursive(new File(zipFilePath));
				}
				DebugLog.deleteDownloadTask(currentTask);
			} else {

				com.download.DownloadTask downTask = this.app.downloadService
						.getTask(currentTask.gameId);
				// The checks run in order: the service has the task downloading or running, then
				// isDownComplete, then isDownStop, split by whether the service has the task
				// queued. A record the service holds in some other state goes into no list and
				// gets no row.
				if (((downTask != null) && (downTask.isDownloading()))
						|| ((downTask != null) && (downTask == this.app.downloadService
								.getRunningTask()))) {
					this.downloadingTasks.add(currentTask);
				} else if (currentTask.isDownComplete) {
					// 下载完成
					this.completedTasks.add(currentTask);
				} else if (currentTask.isDownStop) {
					if (downTask == null || !downTask.isQueued()) {
						this.stoppedTasks.add(currentTask);
					} else {
						this.queuedTasks.add(currentTask);
					}
				} else if (!this.app.downloadService.hasTask(currentTask.gameId)) {
					this.stoppedTasks.add(currentTask);
					// The stopped flag is saved, so the next load sorts this record through the
					// isDownStop branch.
					currentTask.isDownStop = true;
					currentTask.save();
				}
			}
		}
		return this.completedTasks;
	}

	public void setCheckZip(int gameId) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).setCheckZip();
					break;
				}
			}
		}
	}

	public void cancelTask(int gameId) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).markDeleted();
					break;
				}
			}
		}
	}

	/**
	 * Clears every row, including the placeholder. It appends rows as downloading, queued,
	 * stopped, then completed, each with the state string the row starts in. It returns true only
	 * when it made at least one row.
	 */
	public boolean rebuildList() {
		boolean result = false;
		loadTasks();
		this.container.removeAllViews();
		this.tasks = new ArrayList();
		int size = this.downloadingTasks.size();
		for (int i = 0; i < size; i++) {
			addTask((DownloadTask) this.downloadingTasks.get(i), "DownlIng");
		}
		size = this.queuedTasks.size();
		for (int i = 0; i < size; i++) {
			addTask((DownloadTask) this.queuedTasks.get(i), "DownlLineUp");
		}
		size = this.stoppedTasks.size();
		for (int i = 0; i < size; i++) {
			addTask((DownloadTask) this.stoppedTasks.get(i), "DownlStop");
		}
		size = this.completedTasks.size();
		for (int i = 0; i < size; i++) {
			addTask((DownloadTask) this.completedTasks.get(i), "DownlComplete");
		}
		this.initialized = true;
		if ((this.downloadingTasks.size() > 0) || (this.stoppedTasks.size() > 0)
				|| (this.completedTasks.size() > 0)
				|| (this.queuedTasks.size() > 0)) {
			result = true;
		} else {
			this.container.addView(this.emptyView);
		}
		return result;
	}

	public void startLineUp(int gameId) {
		DebugLog.log("lineUpStartDownload-gameId" + gameId);
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).setDownloading();
					break;
				}
			}
		}
	}

	public void moveToLineUp(int gameId) {
		DebugLog.log("DownloadingChangesToLineUpHandler-gameId" + gameId);
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).taskId == gameId) {
					((TaskItemView) tasks.get(i)).setLineUp();
					break;
				}
			}
		}
	}

	/**
	 * Unlike the lookups above, this passes the same map to every row in the DownlIng state
	 * instead of matching a single id.
	 */
	public void setCompleteSize(Map map) {
		if (tasks != null) {
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				if (((TaskItemView) tasks.get(i)).state.equals("DownlIng")) {
					((TaskItemView) tasks.get(i)).setCompleteSize(map);
				}
			}
		}
	}

	public void setonClick(TaskActionListener onClick) {
		this.listener = onClick;
	}
}
