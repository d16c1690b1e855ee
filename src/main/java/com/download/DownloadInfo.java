/*
 * Holds the metadata for one game download and builds its file names and paths. Names are
 * baseName, a dash, versionName and an extension; with "foo" and "1.2" the APK is "foo-1.2.apk".
 * Paths join the directory string straight to the name, so a directory without a trailing
 * separator gives a wrong path, and a null directory gives a path starting with "null".
 */
package com.download;

import com.app.CustomApplication;

public class DownloadInfo {

	public CustomApplication app;
	public int gameId;
	public String gameName;
	public String gameIcon;

	public String[] apkUrls;
	public long apkSize;
	public int versionCode;
	public String versionName;

	// 数据包大小不为0时，代表有数据包，否则代表不用下载数据包。
	public long dataSize;
	public String[] dataUrls;

	public String baseName; // 不加后缀的游戏名
	public String source;
	public boolean dataUnzipped;
	public String apkDir = null;
	public String dataDir = null;
	public String apkMd5 = null;
	public String dataMd5 = null;


	public DownloadInfo(CustomApplication app) {
		this.app = app; 
	}

	public String getDataPath() {
		return dataDir + getDataZipName();
	}

	public void setDataDir(String path) {
		this.dataDir = path;
	}

	public String getDataZipName() {
		return baseName + "-" + versionName + ".zip";
	}

	public void setApkDir(String path) {
		this.apkDir = path;
	}

	public String getApkName() {
		return baseName + "-" + versionName + ".apk";
	}

	public String getApkPath() {
		return apkDir + getApkName();
	}

	/**
	 * Sums the APK size and the data package size; with no data package, dataSize is 0.
	 */
	public long getTotalSize() {
		return this.apkSize + this.dataSize;
	}

}
