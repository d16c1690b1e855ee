/*
 * Holds one installed package's label, name, version, apk path, size, icon and selection flag. The
 * constructor sets strings to empty and numbers to zero, so only icon starts null.
 */
package com.app;

import android.graphics.drawable.Drawable;

public class AppInfo {

	final CustomApplication app;

	public AppInfo(CustomApplication app) {
		this.app = app;
		appName = "";
		packageName = "";
		versionName = "";
		apkPath = "";
		versionCode = 0;
		dataSize = 0;
		icon = null;
		checked = false;
	}

	public String appName;

	public String packageName;

	public String versionName;

	public String apkPath;

	public int versionCode;

	public long dataSize;

	public Drawable icon;

	public boolean checked;
}
