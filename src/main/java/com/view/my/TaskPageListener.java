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

	public abstract void selectPage(int index);

	public abstract void showView(View view);
	
	public abstract void itemAction(int gameId);
	
	public abstract void itemChange(int gameId);

	public abstract boolean handleTask(DownloadInfo downloadInfo);

	public abstract void expand();

	public abstract void swipeBack(int index);
}
