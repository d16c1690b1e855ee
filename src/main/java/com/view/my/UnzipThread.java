/*
 * Background thread that unpacks a row's data archive into the Android folder of the first storage
 * path. It then deletes the archive, saves the unzipped flag, tells the row's listener, and starts
 * installing the apk.
 */
package com.view.my;

import com.download.DebugLog;
import com.download.DownloadInfo;

import java.io.File;

class UnzipThread extends Thread
	{
		final TaskItemView item;

		UnzipThread(TaskItemView item)
		{
			this.item = item;
		}

		public void run()
		{
			// A scan is run when no storage path is known yet, so that get(0) can return an entry.
			if ((this.item.app.storagePaths.size() == 0)){
				this.item.app.scanStoragePaths();
			}
			// The obb and data folders are created before unpacking starts.
			DebugLog.ensureDirectory(this.item.app.storagePaths.get(0) + "/Android/obb");
			DebugLog.ensureDirectory(this.item.app.storagePaths.get(0) + "/Android/data");
			DebugLog.log("有数据包，解压数据包" + this.item.app.storagePaths.get(0));
			File dataFile = new File(this.item.task.getDataPath());
			try
			{
				DownloadInfo task = this.item.task;
				DebugLog.unzip(dataFile, this.item.app.storagePaths.get(0) + "/Android",task.dataSize, task.gameId);
				DebugLog.deleteRecursive(dataFile);
				DebugLog.log("解压数据包完成");
				// The record is saved before the listener is told and before the installer starts.
				// If the unzip throws, the archive is kept, neither flag is set, and only the
				// stack trace is printed.
				this.item.download.dataIsUnzip = true;
				this.item.download.save();
				this.item.listener.itemChange(this.item.task.gameId);
				DebugLog.installApk(this.item.context,this.item.task.getApkPath());
				this.item.task.dataUnzipped =true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
