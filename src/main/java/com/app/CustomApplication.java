/*
 * Holds process-wide state: screen metrics, writable storage roots, a map of installed third-party
 * packages, pending apk install tasks and the bound download service. onCreate runs a database
 * column step, initializes ActiveAndroid and the image loader, and derives layout sizes from a
 * 16:9 height. It then binds the download service and registers a package add/remove receiver.
 * scanStoragePaths probes candidate roots by comparing free space and writing a test file, then
 * creates the apk, data and video folders under them. Service readiness and install prompts are
 * passed to menuCallback, so setMenuCallback must be called before either fires.
 */
package com.app;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.util.SQLiteUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.download.CompatibilityFilter;
import com.download.DebugLog;
import com.analytics.event.EventTracker;
import com.app.model.DownloadTask;
import com.service.DownloadService;
import com.service.PackageChangeReceiver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CustomApplication extends Application {

	public String extraInfo;

	public int timeoutMillis = 3000;
	// apk保存目录名称
	public String apkDirName = "/gugugame/apk";
	// 数据包保存目录名称
	public String dataDirName = "/gugugame/datapackage";
	// 视频保存目录名称
	private String videoDirName = "/gugugame/video";

	// 视频根路径
	public String rootPath = null;
	// 屏幕宽高比
	public double aspectRatio = 9d / 16d;

	// 下载服务
	public DownloadService downloadService;
	// 设备名称
	public String deviceName = Build.DEVICE;
	// 型号名称
	public String modelName = Build.MODEL;
	public String sdkVersion = Build.VERSION.SDK;
	public String displayName = Build.DISPLAY;

	// 屏幕宽度,高度,底部button宽度,中间文字部分宽度,底部小button宽度
	public int screenWidth, screenHeight, navWidth, contentWidth, gapTiny, borderWidth;

	/**
	 * Shared ImageLoader singleton; it stays null until onCreate has configured it.
	 */
	public ImageLoader imageLoader;
	public View placeholderView = null;
	// 特殊设备
	public boolean isSpecialDevice = false;

	/*
	 * 已经挂载的可写存储设备路径
	 */
	public List storagePaths = new ArrayList();
	// 已安装应用信息，key为包名
	public Map installedApps = new HashMap();
	/**
	 * Makes loadInstalledApps scan only once per process; after that, this class changes the map
	 * only through loadAppInfo and removeAppInfo.
	 */
	private boolean appsScanned = false;
	// 保存需要提示安装的下载任务
	public List pendingApks = new ArrayList();
	// 监听应用安装和卸载
	public PackageChangeReceiver packageReceiver;
	public CompatibilityFilter dbHelper;
	/**
	 * Set in onCreate when the model name contains the MagicBox marker.
	 */
	public boolean isMagicBox = false;
	public boolean isDebugMode = false;

	/**
	 * When true, buildImageUrl replaces every occurrence of https in the image address with http.
	 */
	public boolean useHttpImages = false;

	private HashMap unusedCache = new HashMap();

	// 菜单回调
	public MenuCallback menuCallback = null;
	// *************************************************************************************
	// 开始一些初始化相关方法
	// *************************************************************************************
	private List errorMessages = new ArrayList();

	/**
	 * Deletes any leftover probe file, creates a fresh one and deletes it again; the answer
	 * depends only on whether createNewFile throws an IOException.
	 */
	private boolean canWriteDirectory(String dir) {

		// 向目录写一个测试文件，如果可以创建，则使用这个目录
		String testFilePath = dir + File.separator + "guguTest.txt";
		File testFile = new File(testFilePath);
		// 如果已经存在，则删除
		if (testFile.exists()) {
			testFile.delete();
		}
		// 判断是否可以创建文件，如果可以，就说明可以进行写的操作了
		boolean isPathUse = true;
		try {
			testFile.createNewFile();
			DebugLog.log(dir + "目录可用@@@@@@@@@@@@@@@@@");
		} catch (IOException e) {
			isPathUse = false;
			DebugLog.log(dir + "目录不可用@@@@@@@@@@@@@@@@@");
			e.printStackTrace();
		}
		// Removes the probe so no test file stays behind in a root that will be used.
		if (testFile.exists()) {
			testFile.delete();
		}
		return isPathUse;
	}

	/**
	 * Stores the download service in downloadService once bindService connects.
	 */
	private ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);

	private HashMap extraMap = null;

	/**
	 * Binds by action name restricted to this package, and BIND_AUTO_CREATE creates the service if
	 * it is not running.
	 */
	private void bindDownloadService() {
		// 绑定服务
		Intent intent = new Intent();
		intent.setAction("gugugame.DOWNLOAD_SERVICE");
		intent.setPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
	}

	private void registerPackageReceiver() {
		packageReceiver = new PackageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// ACTION_PACKAGE_ADDED在安装完成后才触发
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package add and remove broadcasts carry a package: URI, so a filter without this data
		// scheme would not match them.
		filter.addDataScheme("package");
		this.registerReceiver(packageReceiver, filter);
	}

	/**
	 * 生成指定宽高的图片地址，useHttpImages为true时把https替换为http
	 */
	public String buildImageUrl(int w, int h, String image, String format) {
		if (useHttpImages) {
			image = image.replace("https", "http");
		}

		image = image + "@" + w + "w_" + h + "h" + "." + format;
		DebugLog.log(image);
		return image;
	}

	/**
	 * 查找可用的存储设备挂载目录
	 */
	public void scanStoragePaths() {
		// 先清空一下
		storagePaths.clear();

		// PathExternalStorageDirectory为手机默认存储设备的挂载路径
		String PathExternalStorageDirectory = Environment
				.getExternalStorageDirectory().getPath();
		// PathDataDirectory为应用在内部存储的数据目录
		String PathDataDirectory = getApplicationContext().getFilesDir()
				.getAbsolutePath();

		// 查看可用空间大小
		long externalAvailable = getAvailableBytes(PathExternalStorageDirectory);
		long internalAvailable = getAvailableBytes(PathDataDirectory);

		DebugLog.log("PathExternalStorageDirectory:"
				+ PathExternalStorageDirectory);
		DebugLog.log("PathDataDirectory:" + PathDataDirectory);

		// 默认存储设备不在自己包名目录下且可写时，则使用之
		if (!PathExternalStorageDirectory.contains(getPackageName())
				&& canWriteDirectory(PathExternalStorageDirectory)) {
			storagePaths.add(PathExternalStorageDirectory);
		}

		// 如果和手机默认存储设备可用大小相同，那极有可能是它自己，则不加入到列表中
		if (externalAvailable != internalAvailable) {
			// 列表为空或者data目录不在自己包名下时才加入data目录
			if (storagePaths.size() == 0
					|| !PathDataDirectory.contains(getPackageName())) {
				if (canWriteDirectory(PathDataDirectory)) {
					storagePaths.add(PathDataDirectory);
				}
			}
		}

		// 查找其他可用的存储设备挂载路径
		StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		try {
			// getVolumePaths and getVolumeState are called by reflection; any reflection failure
			// is printed, and the roots accepted before it are kept.
			String[] paths = (String[]) storageManager.getClass()
					.getMethod("getVolumePaths", new Class[] {})
					.invoke(storageManager, new Object[] {});

			for (int i = 0; i < paths.length; i++) {
				// 不把自己包名下的目录选进去
				boolean isMounted = ((String) storageManager
						.getClass()
						.getMethod("getVolumeState", new Class[] { String.class })
						.invoke(storageManager, new Object[] { paths[i] }))
						.equals(Environment.MEDIA_MOUNTED);
				// Unreadable paths report 0 bytes, so an unreadable volume equals any earlier root
				// that also reported 0 and is skipped.
				long available = getAvailableBytes(paths[i]);
				// Equal free space is taken to mean the same device. For example, a volume
				// reporting exactly the external root's free bytes is skipped even if its path
				// differs.
				if (isMounted && available != externalAvailable
						&& available != internalAvailable
						&& !paths[i].equals(PathExternalStorageDirectory)
						&& !paths[i].equals(PathDataDirectory)
						&& !paths[i].contains(getPackageName())
						&& canWriteDirectory(paths[i])) {
					storagePaths.add(paths[i]);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// Every accepted root gets apk and data package folders; only the first root also gets the
		// video folder that becomes rootPath.
		int count = storagePaths.size();
		for (int i = 0; i < count; i++) {
			DebugLog.ensureDirectory(storagePaths.get(i) + apkDirName);
			DebugLog.ensureDirectory(storagePaths.get(i) + dataDirName);
		}
		
		// With no writable path found, rootPath keeps its last value.
		if (count > 0) {
			rootPath = storagePaths.get(0) + videoDirName;
			DebugLog.ensureDirectory(rootPath);
		}
	}

	public void setMenuCallback(MenuCallback callback) {
		this.menuCallback = callback;
	}

	/**
	 * Matches by exact string equality against every message sent so far; the list only grows, so
	 * each distinct message is reported once per process.
	 */
	public void reportError(String info) {
		// 本次生命周期不重复发送相同的错误信息
		boolean found = false;
		int count = errorMessages.size();
		for (int i = 0; i < count; i++) {
			if (((String) errorMessages.get(i)).equals(info)) {
				found = true;
				break;
			}
		}
		if (!found) {
			DebugLog.log("发送错误信息:" + info);
			errorMessages.add(info);
			EventTracker.reportError(this, info);
		}
	}

	/**
	 * Free blocks times block size, computed in long; for example, 1000000 blocks of 4096 bytes
	 * gives 4096000000. Any exception, such as a path StatFs rejects, yields 0.
	 */
	public long getAvailableBytes(String path) {
		long result = 0;
		try {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			result = availableBlocks * blockSize;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 扫描已经安装的第三方apk
	 */
	public void loadInstalledApps() {
		// Apps from the system image and this app itself are skipped, and kept entries get no icon
		// and a data size of 0.
		if (!appsScanned) {
			appsScanned = true;

			PackageManager packageManager = getPackageManager();
			List installedPackages = packageManager.getInstalledPackages(0);

			AppInfo storageAppInfo = null;
			int count = installedPackages.size();
			for (int i = 0; i < count; i++) {
				PackageInfo packageInfo = (PackageInfo) installedPackages
						.get(i);
				// the apk path comes from this package's own application info
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				storageAppInfo = new AppInfo(this);
				storageAppInfo.packageName = packageInfo.packageName;

				// 不加入自己
				if (!storageAppInfo.packageName.equals(getPackageName())) {
					// 不加入系统非第三方应用
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						// 获取app名称
						storageAppInfo.appName = packageInfo.applicationInfo
								.loadLabel(packageManager).toString();
						// 获取版本名称
						storageAppInfo.versionName = packageInfo.versionName;
						// 获取版本号
						storageAppInfo.versionCode = packageInfo.versionCode;
						// 获取apk路径
						storageAppInfo.apkPath = applicationInfo.publicSourceDir;
						// 保存
						installedApps.put(storageAppInfo.packageName,
								storageAppInfo);
					}
				}
			}
		}
	}

	/**
	 * Same arithmetic over all blocks but without a catch, so a path StatFs rejects throws to the
	 * caller.
	 */
	public long getTotalBytes(String path) {
		StatFs stat = new StatFs(path);
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		return blockCount * blockSize;
	}

	/**
	 * The apk name is apkPath + packageName + - + versionName + .apk, so apkPath needs its
	 * trailing separator; for example, /sdcard/gugugame/apk/, com.a and 1.2 give
	 * /sdcard/gugugame/apk/com.a-1.2.apk.
	 */
	public void checkDownloadedApks() {
		int count = pendingApks.size();
		for (int i = 0; i < count; i++) {
			DownloadTask downloadTask = (DownloadTask) pendingApks.get(i);
			// 检查apk是否存在，存在则提示安装
			String apkPath = downloadTask.apkPath + downloadTask.packageName
					+ "-" + downloadTask.versionName + ".apk";
			File file = new File(apkPath);
			if (file.exists()) {
				DebugLog.log("apk存在,提示安装");
				DebugLog.installApk(this, apkPath);
			} else {
				DebugLog.log("apk不存在");
			}
			// installTip is cleared and saved whether or not the file exists, and the list is then
			// emptied, so each task is prompted at most once.
			downloadTask.installTip = false;
			downloadTask.save();
		}
		pendingApks.clear();
	}

	/**
	 * 获取本机APK的版本号
	 **/
	public int getVersionCode() {
		// Returns this app's own versionCode, or 0 when the lookup throws NameNotFoundException.
		int versionCode = 0;
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 加载单个appInfo，并加入到已经安装列表中
	 */
	public AppInfo loadAppInfo(String packageName) {
		// Unlike the bulk scan, this also loads the icon and does not skip system apps. It
		// overwrites any entry with the same package name, and it returns null with the map
		// unchanged when the package is not found.
		AppInfo appInfo = null;
		try {
			ApplicationInfo applicationInfo = getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					packageName,
					PackageManager.GET_META_DATA);
			appInfo = new AppInfo(this);
			appInfo.appName = packageInfo.applicationInfo.loadLabel(
					getPackageManager()).toString();
			appInfo.packageName = packageInfo.packageName;
			appInfo.versionName = packageInfo.versionName;
			appInfo.versionCode = packageInfo.versionCode;
			appInfo.apkPath = applicationInfo.publicSourceDir;
			appInfo.icon = packageInfo.applicationInfo
					.loadIcon(getPackageManager());
			
			DebugLog.log(appInfo.appName+"###################");
			installedApps.put(appInfo.packageName, appInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Calls straight into menuCallback, which must already be set.
	 */
	public void notifyInstallPrompt() {
		menuCallback.onInstallPrompt();
	}

	public void removeAppInfo(String packageName) {
		installedApps.remove(packageName);
	}

	public void notifyUninstallPrompt() {
		menuCallback.onUninstallPrompt();
	}

	

	public JSONArray cachedJson = null;
	// 启动配置下发的关于页图片地址和单线程下载机型
	public String aboutImgUrl;
	public JSONArray singleThreadModel;

	// *************************************************************************************
	// 开始声明生命周期
	// *************************************************************************************

	@Override
	public void onCreate() {
		super.onCreate();
		
	    try
	    {
	        ApplicationInfo appInfo = this.getPackageManager()
	                .getApplicationInfo(getApplicationContext().getPackageName(),
	                        PackageManager.GET_META_DATA);
	        Bundle bundle = appInfo.metaData;
	        // Bundle.getInt returns 0 for a missing key, which keeps the column step below from
	        // running.
	        int dbVersion =bundle.getInt("AA_DB_VERSION");
	        bundle.getInt("AA_DB_VERSION_UGLINESS");
	        // Runs before ActiveAndroid.initialize; when the column is already there or the
	        // database is not open yet, the failure is printed and the start goes on.
	        if(dbVersion>=18)
	        {
	            try {
	                SQLiteUtils.execSql("alter table XXXX ADD COLUMN YYYY TEXT;");
	            } catch (RuntimeException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        e.printStackTrace();
	    }
		
		// Must come before any Model such as DownloadTask is saved or queried.
		ActiveAndroid.initialize(this);

		// Images are cached on disk only and decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(false).cacheOnDisk(true).considerExifParams(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Three loader threads; the memory cache is capped at 13 percent of available memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3).threadPriority(5).memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(defaultOptions).build();
		imageLoader = ImageLoader.getInstance(); // 单例
		imageLoader.init(config);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Height is recomputed from the width at 16:9 and replaces the display height; for
		// example, width 1280 gives 720.
		screenHeight = (int) (screenWidth / 1.77777777778);
		// For width 1920, navWidth is 320 and contentWidth is 1600.
		navWidth = screenWidth / 6;
		contentWidth = screenWidth - navWidth;
		gapTiny = screenWidth / 35;
		// Integer division comes first, so for width 1920, gapTiny is 54 and borderWidth is 9.
		borderWidth = (int) (gapTiny / 6f);

		// This flag checks the device name, while isMagicBox below checks the model name for the
		// same marker.
		if (deviceName.indexOf("MagicBox") != -1) {
			isSpecialDevice = true;
		}

		// 绑定服务
		bindDownloadService();
		// 监听app安装
		registerPackageReceiver();

		DebugLog.log("型号" + modelName);

		if (modelName.contains("MagicBox")) {
			isMagicBox = true;
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Android calls onTerminate only in emulated process environments, never on a production
		// device.
		ActiveAndroid.dispose();
	}
}
