/*
 * Turns system package install and removal broadcasts into calls on every registered
 * PackageChangeListener, in registration order, passing the bare package name.
 */
package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.download.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {

	public PackageChangeListener listener = null;
	private List listeners; 

	public PackageChangeReceiver() {
		super();
		listeners = new ArrayList();
	}
	public void addListener(PackageChangeListener listener) {
		this.listeners.add(listener);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		int count;
		
		if(intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form "package:<name>", and substring(8) drops that
			// eight-character scheme prefix.
			String packageName = intent.getDataString().substring(8);
			DebugLog.log("安装了:" + packageName + "包名的程序");
			
			
			count = this.listeners.size();
			for(int i = 0; i < count; i++) {
				PackageChangeListener listener = (PackageChangeListener)this.listeners.get(i);
				listener.onPackageAdded(packageName);
			}
		}
		
		// Checked separately rather than as an else-if. An app update on Android sends both a
		// removal and an addition broadcast, and the replacing extra is not read here, so
		// listeners may see both for one package.
		if(intent.getAction().equals(android.content.Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString().substring(8);
			DebugLog.log("卸载了:" + packageName + "包名的程序");
			
			//卸载成功时
			count = this.listeners.size();
			for(int i = 0; i < count; i++) {
				PackageChangeListener listener = (PackageChangeListener)this.listeners.get(i);
				listener.onPackageRemoved(packageName);
			}
			return;
		}

	}
}
