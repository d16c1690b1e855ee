/*
 * Callbacks that MyFragment's host implements for the tab view's refresh, selection, press, expand
 * and removal events; onTaskPress returns a boolean.
 */
package com.app.detail;

import android.view.View;

import com.download.DownloadInfo;

public interface MyFragmentCallback {
	public abstract void onRefresh();
	public abstract void onSelect(int gameId);
	public abstract void onViewPress(View view);
	public abstract boolean onTaskPress(DownloadInfo info);
	public abstract void onExpand();
	public abstract void onRemove(int gameId);

}
