/*
 * Callbacks for unzip start and end, view clicks, and asking whether a given download may start.
 */
package com.app.detail;

import android.view.View;

import com.download.DownloadInfo;

public interface ActionListener {
	
	public abstract void onUnzipStart(int gameId);
	public abstract void onViewClick(View view);

	public abstract boolean canDownload(DownloadInfo downloadInfo);

	public abstract void onUnzipDone(int gameId);
}
