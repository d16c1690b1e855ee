package com.view.my;

import android.view.View;

import com.download.DownloadInfo;

/**
 * Callbacks the task list sends to whoever hosts it, set through TaskListView.setonClick.
 */
public abstract interface TaskActionListener
{
	public abstract void onDismiss();

	public abstract void onViewTap(View view);

	public abstract boolean onTaskTap(DownloadInfo downloadInfo);
	
	public abstract void onTabChange(int gameId);
	
	public abstract void onShow();
	
	public abstract void onTabRemove(int gameId);
	
	public abstract void onFinish();

}
