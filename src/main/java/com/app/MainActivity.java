/*
 * Runs the main screen: a side navigation bar, five fragment containers shared by seven tab
 * indexes (2, 3 and 4 reuse one screening container and fragment), a game-detail overlay, and tip
 * and upgrade popups. Before a game download is queued, checkInstallSpace rebuilds a per-storage
 * free-space map, subtracts what waiting and running tasks still need, reserves install headroom
 * and download room for the new game, then hands it to the download service. onKeyDown sends Back
 * through popups, game detail, screening panel and navigation in that order, restoring the focus
 * saved when each layer opened. Background threads are started with boolean flags that the
 * matching stop methods clear.
 */
package com.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.app.detail.BaseFragment;
import com.app.detail.GameDetailFragment;
import com.app.detail.IndexFragment;
import com.app.detail.MyFragment;
import com.app.detail.RareFragment;
import com.app.detail.ScreeningFragment;
import com.app.detail.SoFragment;
import com.download.DebugLog;
import com.download.DownloadInfo;
import com.download.GameRequester;
import com.gugugame.gugu.R;
import com.app.model.DownloadTask;
import com.analytics.event.EventTracker;
import com.view.HomeNav;
import com.view.MainContainerTip;
import com.view.ManagementTips;
import com.view.ScreeningPanel;
import com.view.SoScroll;
import com.view.TipView;
import com.view.ToastHelper;
import com.view.UpgradeView;
import com.view.my.MyAppTabScroll;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MainActivity extends Activity {
	CustomApplication app;
	
	GameRequester  requester;
	
	private FrameLayout containerSo;
	private FrameLayout containerScreening;
	private FrameLayout containerIndex;
	private FrameLayout containerRare;
	private FrameLayout containerMy;
	MainContainerTip containerTip;
    
    boolean configLoaded = false;
    boolean screeningOpen = false;
    boolean screeningDetailOpen = false;
    boolean indexDetailOpen = false;
    boolean rareDetailOpen = false;

    HomeNav homeNav;
    /**
     * Indexed by tab number and filled in onCreate; entries 2, 3 and 4 are the same screening
     * container, which switchTab relies on to avoid hiding the page it is showing.
     */
    FrameLayout[] containers = new FrameLayout[7];

    /**
     * Parallel to containers, so tabs 2, 3 and 4 all map to the one screening fragment.
     */
    private BaseFragment[] tabPages = new BaseFragment[7];
    ManagementTips managementTips;
    private FrameLayout gameContainer;

    UpgradeView upgradeView;
    ScreeningPanel screeningPanel;
    TipView tipView;
    boolean installPromptShown = false;
    boolean uninstallPromptShown = false;
    View focusBeforeInstall;
    View focusBeforeUninstall;
    private View focusBeforeGame;
    View focusBeforeTip;
    
    ScreeningFragment screeningFragment = new ScreeningFragment();
    IndexFragment indexFragment = new IndexFragment();
    SoFragment soFragment = new SoFragment();
    RareFragment rareFragment = new RareFragment();
    MyFragment myFragment = new MyFragment();
    GameDetailFragment gameFragment = new GameDetailFragment();
    MyAppTabScroll myAppTabScroll;
    Context context = this;

    private boolean menuFromBig;

    boolean[] tabEnabled = {false, false, false, false, false, false, true};
    
	/**
	 * Paired by index with paramValues; buildParamMap only uses them when both arrays have the
	 * same length.
	 */
	String[] paramKeys;
	String[] paramValues;
	
	boolean panelOpen = false;
	boolean gameFragmentShown;
	
	/**
	 * Read by openPanel, which expects a JSONArray stored under each panel type key.
	 */
	Map jsonByType = new HashMap();

	/**
	 * Starts on the index tab (1); callers check for -1 before indexing tabPages, so -1 stands for
	 * no selected page.
	 */
	int currentTab = 1;
	private boolean firstStart = true;
	boolean keyLocked = false;
	
    boolean myDetailOpen = false;
    boolean navRefreshPending = false;

    Map<String, String> downloadAndScore = new HashMap<String, String>();
    /**
     * Rebuilt on each checkInstallSpace call. Insertion order follows app.storagePaths, so
     * findStorageLocation prefers earlier paths, and the first path's entry is where install
     * headroom is reserved.
     */
    private LinkedHashMap<String, Long> storageSurplus = new LinkedHashMap<String, Long>();
    JSONArray gameClasses;
    /**
     * Snapshots taken in checkInstallSpace and reused by the low-space tip and by
     * reportSpaceInsufficient.
     */
    private long surplusTotal = 0;
    private long totalSize = 0;
	/**
	 * Holds gameId plus reason strings already reported; it only grows while the activity lives.
	 */
	private List sentErrors = new ArrayList();

	Handler mapUpdateHandler = new MapUpdateHandler(this);
	private Runnable delayedStartPage = new DelayedMessageSender(this);

	Handler startPageHandler = new MainHandler(this);
	private Thread worker;
	/**
	 * Raised by the start method before its thread begins and lowered by the matching stop method.
	 */
	boolean unzipPolling = true;
	
	boolean apkMd5Polling = true;
	boolean zipMd5Polling = true;
	
	/**
	 * Time of the last Back press on the navigation bar that showed the exit toast.
	 */
	private long lastBackTime = 0;
	Handler statisticsHandler = new StatisticsHandler(this);
	Handler downloadStatusHandler = new DownloadStatusHandler(this);
	Handler installStatusHandler = new InstallStatusHandler(this);
	Handler deleteHandler = new DeleteHandler(this);
	Handler completeHandler = new CompleteHandler(this);
	Handler errorHandler = new ErrorHandler(this);
	Handler phaseHandler = new PhaseHandler(this);
	Handler cancelHandler = new CancelHandler(this);
	
	/**
	 * True until hasPendingTasks runs once.
	 */
	private boolean firstNav = true;
	
	// returns the first storage whose free space exceeds the given size
	private String findStorageLocation(long size) {
		String storageLocation = null;
		for (Map.Entry<String, Long> entry : storageSurplus.entrySet()) {
			String path = entry.getKey();
			long surplus = entry.getValue();
			DebugLog.log(size + "##" + surplus + "##" + path);
			// The test is strict, so a storage with exactly size bytes free is skipped. Example:
			// surplus {A: 100, B: 500}, size 200 gives B; size 600 gives null.
			if (size < entry.getValue()) {
				storageLocation = path;
				break;
			}
		}
		return storageLocation;
	}
	
	/**
	 * Each call starts a new thread for the same delayedStartPage runnable.
	 */
	final void startBackgroundTask() {
		new Thread(delayedStartPage).start();
	}
	
    private void startWorker() {
        // Called once, at the end of onCreate; the thread is kept in worker.
        worker = new Thread(new DownloadStatusPoller(this));
        worker.start();
	}
    
    final void startUnzipPolling(){
    	unzipPolling = true;
    	// The flag is set before the thread starts; stopUnzipPolling lowers it and also resets
    	// DebugLog's unzip byte count.
    	new Thread(new ProgressRefresher(this)).start();
    }

    final void stopUnzipPolling(){
    	unzipPolling = false;
    	DebugLog.resetUnzipBytes();
    }
    
    final void startApkMd5Polling(){
    	apkMd5Polling = true;
    	new Thread(new Md5ProgressPoller(this)).start();
    }
    
    final void stopApkMd5Polling(){
    	apkMd5Polling = false;
    }
    
    final void startZipMd5Polling() {
    	// Clears apkMd5Polling before starting the zip thread, so the apk poll is off while the
    	// zip check runs.
    	apkMd5Polling = false;
    	zipMd5Polling  = true;
    	new Thread(new RefreshRunnable(this)).start();
	}
    
    final void stopZipMd5Polling(){
    	zipMd5Polling = false;
    }

	// reserves room for the apk and the data package on the known storages before the download is queued
	boolean checkInstallSpace(DownloadInfo downloadInfo) {
		// Rescans first so a storage that was removed or inserted since the last call is reflected
		// in storagePaths.
		app.scanStoragePaths();
		
		// no storage path, or for a data package a first one inside the app's own folder, means there is no SD card
		if (downloadInfo.dataSize > 0 || app.storagePaths.size() == 0) {
			// Example: one path that contains the package name is treated as no SD card when
			// dataSize > 0; with no paths at all the check fails even for an apk-only game.
			if (app.storagePaths.size() == 0 || ((String)app.storagePaths.get(0)).contains(getPackageName())) {
				showTipText("设备没有SD卡放游戏数据包，请尝试插入一个U盘或者SD卡",
								"设 备 没 有 SD 卡");
				return false;
			}
		}
			
		// Cleared so reservations from earlier calls never carry over; every figure is rebuilt
		// from live free-space readings.
		storageSurplus.clear();
		
		for (int i = 0, size = app.storagePaths.size(); i < size; i++) {
			storageSurplus.put((String) app.storagePaths.get(i), app.getAvailableBytes((String) app.storagePaths.get(i)));
		}
		// Space still owed to waiting tasks and the running task is subtracted first, so the new
		// download only sees what they will leave behind.
		List taskList = app.downloadService.waitingTasks;
		com.download.DownloadTask task = app.downloadService.getRunningTask();
		if (taskList != null && taskList.size() > 0) {
			for (int i = 0, taskListSize = taskList.size(); i < taskListSize; i++) {
				updateStorageFor((com.download.DownloadTask) taskList.get(i));
			}
		}
		if(task!=null){
			updateStorageFor(task);
		}
		
		// Both totals are taken after queued tasks are deducted but before this game's
		// reservations, and are what the tips and error reports show.
		surplusTotal = sumStorageSurplus();
		totalSize = sumStorageTotals();

		String location = null;

		// A stored record with this game id and version code means a paused download; null means a
		// new task.
		DownloadTask dwTask = new Select().from(DownloadTask.class)
				.where("game_id = ?", downloadInfo.gameId)
				.and("version_code = ?", downloadInfo.versionCode)
				.executeSingle();

		if (dwTask == null) {
			DebugLog.log("全新的任务");
			// Install headroom is 1.5 times the apk size on the first storage. Example: 1000 MB
			// free and a 200 MB apk leaves 700 MB; a 700 MB apk gives -50 MB and the check fails.
			long apkSizeForInstall = (long) (storageSurplus
					.get(app.storagePaths.get(0)) - 1.5 * downloadInfo.apkSize);
			if (apkSizeForInstall < 0) {
				DebugLog.log("android不够空间安装apk包");
				showTip(surplusTotal, totalSize,
						"设备自带存储不足以安装游戏，请清理垃圾或卸载不常用的app。");
				reportSpaceInsufficient(downloadInfo.gameId,
						downloadInfo.gameName, "不够空间安装apk");
				return false;
			} else {
				storageSurplus.put((String) app.storagePaths.get(0),
						apkSizeForInstall);
			}
			// Reduces the figure already lowered for the apk by 1.6 times the data size.
			// Continuing the example, a 100 MB data package leaves 700 - 160 = 540 MB.
			long dataSizeForInstall = (long) (storageSurplus
					.get(app.storagePaths.get(0)) - 1.6 * downloadInfo.dataSize);
			if (dataSizeForInstall < 0) {
				DebugLog.log("android不够空间安装obb包");
				showTip(surplusTotal, totalSize,
						"设备自带存储不足以安装游戏数据包，请清理垃圾或卸载不常用的app。");
				reportSpaceInsufficient(downloadInfo.gameId,
						downloadInfo.gameName, "设备自带存储不足以安装数据包");
				return false;
			} else {
				storageSurplus.put((String) app.storagePaths.get(0),
						dataSizeForInstall);
			}
			// Searched only after the install reservations, so the first storage competes for the
			// data package with its reduced figure.
			location = findStorageLocation(downloadInfo.dataSize);
			if (location == null) {
				DebugLog.log("数据包不够空间暂时存放");
				showTip(surplusTotal, totalSize,
						"存储空间不足以存放游戏数据包，请卸载不常用的app，也可以尝试外接一个U盘或存储卡");
				reportSpaceInsufficient(downloadInfo.gameId,
						downloadInfo.gameName, "不够暂时存放数据包");
				return false;
			} else {
				// The data size is deducted from the chosen storage before the apk search, so both
				// files can land on one storage only if it holds both.
				long storageDataSurplus = storageSurplus.get(location)
						- downloadInfo.dataSize;
				storageSurplus.put(location, storageDataSurplus);
				// Both the bare storage root and the full folder are stored. The resume branch
				// relies on the folder ending in app.dataDirName + "/" so that stripping it
				// gives back the root.
				downloadInfo.dataDir = location;
				// dataDir keeps the bare root, while setDataDir receives root + dataDirName + "/".
				downloadInfo.setDataDir(location
						+ app.dataDirName
						+ "/");
			}

			// Searched after the data package is placed, using the surplus left after that
			// deduction.
			location = findStorageLocation(downloadInfo.apkSize);
			if (location == null) {
				DebugLog.log("Apk不够空间存放");
				showTip(surplusTotal, totalSize,
						"存储空间不足以存放游戏安装包，请卸载不常用的app，也可以尝试外接一个U盘或存储卡");
				reportSpaceInsufficient(downloadInfo.gameId,
						downloadInfo.gameName, "不够暂时存放apk");
				return false;
			} else {
				downloadInfo.apkDir = location;
				downloadInfo.setApkDir(location
						+ app.apkDirName + "/");
			}

		} else {
			DebugLog.log("下载一半的任务");
			// Recovers the storage root by removing apkDirName + "/" from the saved path. Example:
			// root + apkDirName + "/" becomes root, which must match a key in storageSurplus.
			String apkLocation = dwTask.apkPath.replace(
					app.apkDirName + "/", "");
			Long storageApkSurplus = storageSurplus.get(apkLocation);

			// No match means the saved root is not among the paths scanned now.
			if (storageApkSurplus == null) {
				showTip(surplusTotal, totalSize,
						"在游戏暂停过程中设备的存储大小发生了变化，请尝试取消下载后重新点击下载游戏。");
				return false;
			} else {
				String fileName = dwTask.apkPath + dwTask.packageName + "-"
						+ dwTask.versionName + ".apk";
				// Remaining bytes are the full apk size minus the partial file's length. Example:
				// a 300 MB apk with 120 MB on disk needs 180 MB more; a complete file deducts
				// nothing.
				long between_size = downloadInfo.apkSize
						- DebugLog.fileLength(fileName);
				DebugLog.log("apkUnfinished" + between_size);

				if (between_size > 0) {
					storageApkSurplus -= between_size;
					if (storageApkSurplus < 0) {
						DebugLog.log("不够空间存放apk包");
						showTip(surplusTotal, totalSize,
								"在游戏暂停过程中设备的存储大小发生了变化，请尝试取消下载后重新点击下载游戏。");
						return false;
					} else {
						storageSurplus.put(apkLocation, storageApkSurplus);
					}
				}

				// Install headroom still uses 1.5 times the full apk size, whatever has already
				// been downloaded.
				long apkSizeForInstall = (long) (storageSurplus.get(app.storagePaths
						.get(0)) - 1.5 * downloadInfo.apkSize);
				DebugLog.log("apkInstallPathsSizeSurplus"
						+ apkSizeForInstall);
				if (apkSizeForInstall < 0) {
					DebugLog.log("不够空间安装apk包");
					showTip(surplusTotal, totalSize,
							"在游戏暂停过程中设备的存储大小发生了变化，请尝试取消下载后重新点击下载游戏。");
					return false;
				} else {
					storageSurplus.put((String) app.storagePaths.get(0),
							apkSizeForInstall);
				}
			}

			String dataLocation = dwTask.dataPath.replace(
					app.dataDirName + "/", "");
			Long storageDataSurplus = storageSurplus.get(dataLocation);

			if (storageDataSurplus == null) {
				showTip(surplusTotal, totalSize,
						"在游戏暂停过程中设备的存储大小发生了变化，请尝试取消下载后重新点击下载游戏。");
				return false;
			} else {
				String fileName = dwTask.dataPath + dwTask.packageName + "-"
						+ dwTask.versionName + ".zip";
				// Subtracts dataSize minus the partial zip length. Example: a 500 MB package with
				// 200 MB on disk takes 300 MB from that root.
				storageDataSurplus -= downloadInfo.dataSize
						- DebugLog.fileLength(fileName);
				if (storageDataSurplus < 0) {
					DebugLog.log("不够空间存放data包");
					showTip(surplusTotal, totalSize,
							"在游戏暂停过程中设备的存储大小发生了变化，请尝试取消下载后重新点击下载游戏。");
					return false;
				} else {
					storageSurplus.put(dataLocation, storageDataSurplus);
				}
			}

			// As for a new task, 1.6 times the full data size is taken from the first storage
			// after the apk reservation.
			long dataSizeForInstall = (long) (storageSurplus.get(app.storagePaths
					.get(0)) - 1.6 * downloadInfo.dataSize);
			if (dataSizeForInstall < 0) {
				DebugLog.log("不够空间安装data包");
				showTip(surplusTotal, totalSize,
						"在游戏暂停过程中设备的存储大小发生了变化，请尝试取消下载后重新点击下载游戏。");
				return false;
			} else {
				storageSurplus.put((String) app.storagePaths.get(0),
						dataSizeForInstall);
			}
		}

		// "ok" and any other code than "wait" count as success; "wait" shows a slow-down toast and
		// reports failure.
		String code = app.downloadService.start(downloadInfo);
		if (code.equals("ok")) {
			return true;
		} else if (code.equals("wait")) {
			ToastHelper.makeToast(this, "您反应太快，程序跟不上了，请慢点",
					Toast.LENGTH_LONG);
			DebugLog.log("\u4e0d\u8981\u6025\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			return false;
		}
		return true;
	}

	/**
	 * Entries can be negative after deductions, so the sum can fall below the real free space.
	 */
	private long sumStorageSurplus() {
		long size = 0;
		for (Map.Entry<String, Long> entry : storageSurplus.entrySet()) {
			size += entry.getValue();
		}
		return size;
	}
	/**
	 * Reads every scanned path afresh, so it does not depend on storageSurplus.
	 */
	private long sumStorageTotals() {
		long size = 0;
		// Uses getTotalBytes, so this is the total capacity of all storage paths.
		for (int i = 0, storageSize = app.storagePaths.size(); i < storageSize; i++) {
			size += app.getTotalBytes((String) app.storagePaths.get(i));
		}
		return size;
	}

	// subtracts the space a queued download still needs from the storage surplus
	private void updateStorageFor(com.download.DownloadTask downloadTask) {
		DownloadInfo download = downloadTask.info;
		// Without a stored record for the task, nothing is subtracted.
		DownloadTask activeTask = new Select().from(
				DownloadTask.class).where(
				"game_id = ?", download.gameId).and("version_code = ?",
				download.versionCode).executeSingle();
		if (activeTask != null) {
			// The apk remainder is only owed while the task is still in its "apk" phase; the data
			// remainder is deducted in every phase.
			if (activeTask.downloadPhase.equals("apk")) {
				String apkLocation = activeTask.apkPath.replace(
						app.apkDirName + "/", "");
				String fileName = activeTask.apkPath + activeTask.packageName
						+ "-" + activeTask.versionName + ".apk";
				long between_size = download.apkSize
						- DebugLog.fileLength(fileName);
				Long apkSurplus = storageSurplus
						.get(apkLocation);
				// A null lookup means the saved root is no longer scanned, and that deduction is
				// skipped.
				if (apkSurplus != null) {
					apkSurplus -= between_size;
					storageSurplus.put(apkLocation, apkSurplus);
				}
			}
			String dataLocation = activeTask.dataPath.replace(
					app.dataDirName + "/", "");
			String fileName = activeTask.dataPath + activeTask.packageName
					+ "-" + activeTask.versionName + ".zip";
			long between_size = download.dataSize
					- DebugLog.fileLength(fileName);
			Long dataSurplus = storageSurplus
					.get(dataLocation);
			if (dataSurplus != null) {
				dataSurplus -= between_size;
				storageSurplus.put(dataLocation, dataSurplus);
			}
			// The first storage loses the full install headroom, 1.6 × dataSize + 1.5 × apkSize,
			// whatever the progress. Example: 100 MB data and 200 MB apk cost 460 MB.
			// checkInstallSpace has already returned when no path exists, so entry 0 is present.
			storageSurplus.put((String) app.storagePaths.get(0),
					(long) (storageSurplus.get(app.storagePaths
							.get(0))
							- 1.6 * download.dataSize - 1.5 * download.apkSize));
		}
	}

	/**
	 * Sets the view that Back returns focus to when a tip or panel closes.
	 */
	void setFocusView(View view){
		focusBeforeTip = view;
	}

	private void showTip(long surplus, long total, String message) {
		// Focus is saved before the tip takes it, so onKeyDown can hand it back when Back hides
		// the tip.
		focusBeforeTip = getCurrentFocus();
		tipView.showLowSpace(surplus, total, message);
	}

	void showTipText(String message, String warn) {
		focusBeforeTip = getCurrentFocus();
		tipView.showNotice(message, warn);
	}

	// reports each game/reason combination only once
	private void reportSpaceInsufficient(int gameId, String gameName, String message) {
		// The key is the id and reason joined with no separator. Example: game 12 with "不够暂时存放apk"
		// gives "12不够暂时存放apk", sent only the first time.
		String errorString = gameId
				+ message;
		boolean isSameError = false;

		for (int i = 0, errorsSize = sentErrors.size(); i < errorsSize; i++) {
			if (sentErrors.get(i).equals(errorString)) {
				isSameError = true;
				break;
			}
		}

		if (isSameError == false) {
			DebugLog.log("发送错误信息:" + errorString);
			Map data = new HashMap();
			data.put("game_id", String.valueOf(gameId));
			data.put("game_name", gameName);
			data.put("why", message);
			DecimalFormat df = new DecimalFormat("#.##");
			// Bytes become megabytes with at most two decimals. Example: 1572864 bytes is sent as
			// "1.5MB".
			data.put("surplus_size",
					df.format(surplusTotal / (1024 * 1024.0))
							+ "MB");
			data.put("total_size",
					df.format(totalSize / (1024 * 1024.0))
							+ "MB");
			EventTracker.onEvent(this, "SpaceInsufficient", data);
			sentErrors.add(errorString);
		}
	}

	/**
	 * Example: switching to 3 leaves tabs 2 and 4 untouched because they share its container,
	 * calls onHide on page 3 and shows it, and hides tabs 0, 1, 5 and 6. With a negative index
	 * every container is hidden.
	 */
	void switchTab(int i) {
		currentTab = i;
		// The screening panel stays open only for tab 4.
		if (currentTab != 4) {
			screeningPanel.hide();
		}
		for (int j = 0; j < tabPages.length; j++) {
			if (j == i) {
				tabPages[j].onHide();
				showTabPage(j);
			} else if (i < 0 || containers[j] != containers[i]) {
				tabPages[j].markHidden();
				tabPages[j].onRefresh();
				containers[j].setVisibility(View.GONE);
			}
		}
	}

	private void showTabPage(int currentTab){
		// Each event type covers one tab index or a group; tabs 2 to 4 report as screening, and
		// tab 0 has no branch.
		containers[currentTab].setVisibility(View.VISIBLE);
		String type = "";
		if(currentTab == 1){
			type="LookTabPageInIndex";
		}else if(currentTab == 5){
			type="LookTabPageInRare";
		}else if(currentTab == 2 || currentTab == 3 || currentTab == 4){
			type="LookTabPageInScreening";
		}else if(currentTab == 6){
			type="LookTabPageInMy";
		}
		HashMap hashMap = new HashMap();
		hashMap.put("type", type);
		EventTracker.onEvent(this, "LookTabPage", hashMap);
	}

	void enterTabPage(String name) {
		String type = "";
		// Dispatch is by name string; a name with no branch still sends the event without calling
		// onShow on any page.
		if (name.equals("ScreeningFragment")) {
			screeningFragment.onShow();
			type = "EnterScreeningFragment";
		} else if (name.equals("IndexFragment")) {
			indexFragment.onShow();
			type = "EnterTabPageInIndex";
		} else if (name.equals("RareFragment")) {
			rareFragment.onShow();
			type = "EnterTabPageInRare";
		} else if (name.equals("MyFragment")) {
			myFragment.onShow();
			type = "EnterTabPageInMy";
		} else if (name.equals("SoFragment")) {
			soFragment.onShow();
			type = "EnterTabPageInSo";
		} else if (name.equals("ScreeningPanel")) {
			screeningPanel.focusFirst();
			type = "EnterTabPageInScreeningPanel";
		}
		HashMap hashMap = new HashMap();
		hashMap.put("type", type);
		EventTracker.onEvent(this, "EnterTabPage", hashMap);
	}
	
	void openPanel(String type) {
		// Loads the array stored under type and then the type label; a type that was never stored
		// yields a null lookup.
		screeningPanel.put((JSONArray) jsonByType
				.get(type));
		screeningPanel.putTxt(type);
	}
	
	void openGameFragment(int gameId, String statisticsName, int type) {
		// The current page is paused before the overlay covers it; hideGameFragment undoes this
		// with onPausePage and onHide.
		if(currentTab != -1){
			tabPages[currentTab].onResumePage();
			tabPages[currentTab].onRefresh();
		}
		gameContainer.setVisibility(View.VISIBLE);
		gameFragmentShown = true;
		// Detail pages opened from the So list save the list itself, which hideGameFragment casts
		// to SoScroll while tab 0 is current.
		if(statisticsName.equals("OpenTheDetailsInSo")){
			focusBeforeGame = soFragment.soScroll;
		}else{
			focusBeforeGame = getCurrentFocus();
		}
		gameFragment.showGame(gameId, statisticsName, type);
	}
	
	final HashMap buildParamMap() {
		// Keys and values are paired by index; a length mismatch returns an empty map rather than
		// a partial one.
		int paramsLength = paramValues.length;
		HashMap params = new HashMap();
		if (paramsLength == paramKeys.length) {
			for (int i = 0; i < paramsLength; i++) {
				params.put(paramKeys[i], paramValues[i]);
			}
		}
		return params;
	}
	
	final void resetPanels() {
		screeningPanel.makesurebuttonM();
		screeningFragment.showPanel();
	}

	final void refreshNavTips() {
		// Hidden on the My tab and when nothing is pending; otherwise shown in its "down" state.
		if(currentTab == 6 || !hasPendingTasks()){
			managementTips.hide();
		}else{
			managementTips.setState("down");
			managementTips.show();
		}
	}

	// the first check reads the database, later checks use the download service
	private boolean hasPendingTasks() {
		boolean hasTasks;
		if (firstNav){
			// The database is queried only on the very first call, before the download service's
			// list can be relied on. Every later call reads taskIds.
			hasTasks = new Select().from(DownloadTask.class).and("source != ?","Upgrade").execute().size() > 0;
			firstNav = false;
		} else {
			hasTasks = app.downloadService.taskIds.size() > 0;
		}
		return hasTasks;
	}

	final void refreshDownloadedList(){
		List refreshList = new ArrayList();
		// Tasks with source "Update" or "Upgrade" are left out.
		List<DownloadTask> downloadTaskList = new Select().from(DownloadTask.class).where("source != ?", "Update").and("source != ?", "Upgrade").execute();
		for (int i = 0, downloadTaskListSize = downloadTaskList.size(); i < downloadTaskListSize; i++){
			DownloadTask downloadTask = downloadTaskList.get(i);
			// Clearing installTip and saving means each finished game is listed in the install tip
			// only once.
			if(downloadTask.isDownComplete && downloadTask.installTip){
				refreshList.add(downloadTask.gameName);
				downloadTask.installTip = false;
				downloadTask.save();
			}
		}
		managementTips.showInstallTip(refreshList);
	}

	public void loadStartPage(){
		// The reply is handled by StartupRequestHandler.
		requester.request("/StartEntrance-Start2.html?placeholder=pixelbay", null, new StartupRequestHandler(this));
	}
	
	public void onScreeningAction(String action, float[] pos){
		// pos is only read for "Top"; onKeyDown passes null with "Big". Unmatched actions still
		// send the event.
		if(action.equals("Big")){
			screeningPanel.newtolong();
		}else if(action.equals("Small")){
			screeningPanel.long2small();
		}else if(action.equals("Top")){
			screeningPanel.from2long(pos);
		}

		HashMap hashMap = new HashMap();
		hashMap.put("type", action);
		EventTracker.onEvent(this, "LookScreeningPanel", hashMap);
	}
	
	public void loadUpdatePage(){
		// The reply is handled by UpdateRequestHandler.
		requester.request("/UpdateEntrance-Update2.html" + "?data=", null, new UpdateRequestHandler(this));
	}
	protected void pauseCurrentTab(){
		// Called from onStop, so the page is marked hidden while the activity is not visible.
		if(currentTab!=-1){
			tabPages[currentTab].markHidden();
			tabPages[currentTab].onRefresh();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		app = (CustomApplication) getApplication();
		requester = new GameRequester(app);
		containerTip = (MainContainerTip) findViewById(R.id.MainContainerTip);
		homeNav = (HomeNav) findViewById(R.id.HomeNav);
		containerSo = (FrameLayout) findViewById(R.id.MainContainerSo);
		containerScreening = (FrameLayout) findViewById(R.id.MainContainerScreening);
		containerIndex = (FrameLayout) findViewById(R.id.MainContainerIndex);
		containerRare = (FrameLayout) findViewById(R.id.MainContainerRare);
		containerMy = (FrameLayout) findViewById(R.id.MainContainerMy);
		managementTips = (ManagementTips) findViewById(R.id.ManagementTips);
		gameContainer = (FrameLayout) findViewById(R.id.GameFragmentWanp);
		screeningPanel = (ScreeningPanel)findViewById(R.id.ScreeningPanel);
		upgradeView = (UpgradeView) findViewById(R.id.UpgradeView);
		tipView = (TipView)findViewById(R.id.TipView);
		myAppTabScroll = (MyAppTabScroll) findViewById(R.id.MyAppTabScroll);
		
		// Tab index to container: 0 So, 1 Index, 2 to 4 Screening, 5 Rare, 6 My.
		containers[0] = containerSo;
		containers[1] = containerIndex;
		containers[2] = containerScreening;
		containers[3] = containerScreening;
		containers[4] = containerScreening;
		containers[5] = containerRare;
		containers[6] = containerMy;
		
		tabPages[0] = soFragment;
		tabPages[1] = indexFragment;
		tabPages[2] = screeningFragment;
		tabPages[3] = screeningFragment;
		tabPages[4] = screeningFragment;
		tabPages[5] = rareFragment;
		tabPages[6] = myFragment;
        
		containerTip.layoutViews(app.contentWidth, app.screenHeight);
		app.setMenuCallback(new MainMenuCallback(this));
		tipView.setListener(new ActionCallback(this));
		upgradeView.setCallback(new PopupFocusListener(this));
		screeningPanel.setListener(new ScreeningPanelListener(this));
		
		// The nav takes navWidth and the screening container contentWidth, both at full screen
		// height.
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(app.navWidth, app.screenHeight);
		homeNav.setLayoutParams(layoutParams);
		
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(app.contentWidth, app.screenHeight);
        containerScreening.setLayoutParams(params);
		
		indexFragment.setListener(new IndexListener(this));
		rareFragment.setListener(new RareListener(this));
		soFragment.setListener(new ControlListener(this));
		screeningFragment.setListener(new ScreeningDetailListener(this));
		myFragment.setListener(new UnzipListener(this));
		gameFragment.setListener(new UnzipHandler(this));
		FragmentManager fragmentManager = getFragmentManager();
		// Each fragment is committed in its own transaction into its container id.
		fragmentManager.beginTransaction().replace(R.id.MainContainerScreening, screeningFragment).commit();
		fragmentManager.beginTransaction().replace(R.id.MainContainerIndex, indexFragment).commit();
		fragmentManager.beginTransaction().replace(R.id.MainContainerRare, rareFragment).commit();
		fragmentManager.beginTransaction().replace(R.id.MainContainerSo, soFragment).commit();
		fragmentManager.beginTransaction().replace(R.id.MainContainerMy, myFragment).commit();

		fragmentManager.beginTransaction().replace(R.id.GameFragmentWanp, gameFragment).commit();
		homeNav.setListener(new HomeNavListener(this));
		app.packageReceiver.addListener(new InstallListener(this));
		// The start page request goes out before installed apps are loaded and before the nav
		// takes focus.
		loadStartPage();
		app.loadInstalledApps();
		homeNav.requestFocusNow();
		managementTips.hide();
		// The tips are laid out from the nav's measured item sizes, so this must follow the
		// homeNav lookup.
		managementTips.layout(homeNav.menuWidth, homeNav.itemHeight, homeNav.highlightTarget, homeNav.highlightOffset);
		managementTips.setState("down");
		startWorker();
	}
	
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is handled on tabs 2 to 5 when neither the upgrade popup nor game detail is
		// showing; Ok is swallowed while keys are locked or game detail reports no network; Back
		// runs through the chain below.
		String actionName = DebugLog.keyCodeName(keyCode);
		if(actionName == "Menu" && !upgradeView.visible && !gameFragmentShown){
			if (homeNav.selectedIndex == 2 || homeNav.selectedIndex == 3 || homeNav.selectedIndex == 4 || homeNav.selectedIndex == 5){
				// When the panel expands, menuFromBig records whether the nav had hover, so a
				// later Back can return focus there.
				if (screeningOpen || homeNav.selectedIndex == 4){
					if(homeNav.hovered){
						menuFromBig = true;
					}else{
						menuFromBig = false;
					}
					onScreeningAction("Big", null);
				}else if (homeNav.selectedIndex == 5){
					DebugLog.log("####!!!!");
					rareFragment.showMask();
				}
				return true;
			}
		}else if(actionName == "Ok" &&  (keyLocked || (gameFragmentShown && gameFragment.noNetwork))){
			return true;
		}else if (actionName == "Back"){
			if (upgradeView.visible){
				if (upgradeView.dismiss()){
					focusBeforeTip.requestFocus();
				}
				return true;
			}else if (gameFragmentShown){
				if (panelOpen){
					tipView.hide();
					focusBeforeTip.requestFocus();
					myAppTabScroll.hide();
					panelOpen = false;
					return true;
				}
				if (tipView.shown){
					focusBeforeTip.requestFocus();
					tipView.hide();
					return true;
				}
				// The overlay closes only when the fragment reports it has nothing left to go back
				// through.
				if (gameFragment.onBackPressed()){
					hideGameFragment();
				}
				return true;
			} else if (tipView.shown) {
				focusBeforeTip.requestFocus();
				tipView.hide();
				myAppTabScroll.hide();
				panelOpen = false;
				return true;
			} else if (screeningPanel.show) {
				// On tab 4 with the panel's state set, Back only moves focus to the nav and leaves
				// the panel open.
				if (homeNav.selectedIndex == 4 && screeningPanel.state){
					homeNav.requestFocusNow();
					return true;
				}else {
					if (homeNav.selectedIndex == 0){
						soFragment.soScroll.requestFocusIfVisible();
					} else if(menuFromBig)
						homeNav.requestFocusNow();
					else {
						screeningFragment.onShow();
					}
				}
				// When makesure is set, Back resets the panel and screening page instead of hiding
				// the panel.
				if (screeningPanel.makesure) {
					resetPanels();
					return true;
				}
				screeningPanel.hide();
				return true;
			} else if (homeNav.hovered) {
				// a second Back within two seconds exits the app
				if ((System.currentTimeMillis() - lastBackTime) > 2000){
					ToastHelper.makeToast(this, "再按一次退出程序", Toast.LENGTH_LONG);
					lastBackTime = System.currentTimeMillis();
					return true;
				}
				EventTracker.onKillProcess(this);
		        this.finish();
	            System.exit(0);
	            return true;
			}
			// Any other Back outside these layers returns focus to the navigation bar.
			homeNav.requestFocusNow();
			return true;
		} 
		// Keys not handled above go to default processing.
		return false;
	}
 
	@Override 	
	public void onPause() 	
	{			
		super.onPause();
		EventTracker.onPause(this);

	} 	
 
	@Override 	
	public void onResume() 	
	{			
		super.onResume();
		EventTracker.onResume(this);
	}

	@Override
	protected void onStart() {
		// A return from the install prompt takes precedence and also clears uninstallPromptShown, so
		// focusBeforeUninstall is only used when no install prompt was shown.
		if (installPromptShown) {
			if (gameFragmentShown){
				gameFragment.focusShownButton();
			} else {
				if (currentTab == 6) {
					myFragment.onShow();
				} else if (upgradeView.visible) {
					upgradeView.resetFinishButton();
				}else {
					focusBeforeInstall.requestFocus();
				}
			}
			installPromptShown = false;
			uninstallPromptShown = false;
		}
		if (uninstallPromptShown && !installPromptShown) {
			uninstallPromptShown = false;
			focusBeforeUninstall.requestFocus();
		}
		// Pending-task tips and downloaded apks are checked on every start, including the first.
		refreshNavTips();
		app.checkDownloadedApks();
		// The first start skips onHide; later starts call it on the current page before
		// super.onStart, pairing with pauseCurrentTab in onStop.
		if (firstStart){
			firstStart = false;
			super.onStart();
		}else{
			if(currentTab!=-1){
				tabPages[currentTab].onHide();
			}
			super.onStart();
		}
	}

	
	@Override
	protected void onStop() {
		// Pauses the current page before the activity stops.
		pauseCurrentTab();
		super.onStop();
	}
	
	private void hideGameFragment() {
		// Reverses openGameFragment: the overlay goes, focus returns to the saved view, and the
		// current page gets onPausePage and onHide.
		gameContainer.setVisibility(View.GONE);
		gameFragmentShown = false;
		// On tab 0 the saved view is taken to be the So list and focused only if visible.
		if (currentTab == 0) {
			((SoScroll) focusBeforeGame).requestFocusIfVisible();
		} else {
			focusBeforeGame.requestFocus();
		}
		if (currentTab != -1) {
		tabPages[currentTab].onPausePage();
		tabPages[currentTab].onHide();
		}
		refreshNavTips();
	}
	
}
