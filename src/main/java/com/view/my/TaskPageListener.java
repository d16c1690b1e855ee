package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Events a task item raises; TaskListListener forwards each to the owning list's
 * TaskActionListener or scroll logic.
 */
public abstract interface TaskPageListener
{
	public abstract void collapse();

	public abstract void selectPage(int paramInt);

	public abstract void showView(View paramView);
	
	public abstract void itemAction(int paramInt);
	
	public abstract void itemChange(int paramInt);

	public abstract boolean handleTask(DownloadInfo paramDownloadInfo);

	public abstract void expand();

	public abstract void swipeBack(int paramInt);
}
